/*
 * Edits an attribute clause whose type is named by the user, made of a kind label, a type name and
 * an optional name. doCreateStructures looks the type name up as a noun, singular or plural
 * according to the kind's isList, and creates the attribute even when no type is known yet.
 * doSolveNames then retries the lookup and, on trials below CREATE_MISSING_TYPES, creates a new
 * Struc for the noun. typeNoun and baseType carry the result from the first call to the second.
 */
package renberel.edit.types;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import renberel.compile.Noun;
import renberel.compile.types.Struc;
import renberel.compile.types.Type;
import renberel.edit.IdentifierEd;
import renberel.edit.OptionalEd;
import renberel.edit.Version;
import renberel.parse.SentenceAn;
import renberel.parse.SentenceNormalizer;
import renberel.parse.types.HadAn;
import renberel.ui.EasyLabel;

public class StrucOrNomenHadEd extends HadEd {

	public final AttributeKind kind;

	public StrucOrNomenHadEd(AttributeKind kind) {
		super();
		this.kind = kind;
		add(new EasyLabel(this.kind.getDelegate().displayText));
		add(typeName);
		add(name);
	}

	@Override
	public void save(PrintWriter out) {
		typeName.save(out);
		name.save(out);
	}

	@Override
	public void load(BufferedReader in, Version version) throws IOException {
		typeName.load(in, version);
		name.load(in, version);
	}

	@Override
	public AttributeKind getKind() {
		return kind;
	}

	/**
	 * Keywords that may still be used as type names: the singular set for single kinds, the plural
	 * set for list kinds.
	 */
	final static Set<String> ALLOWED_KEYWORDS_SINGULAR = new HashSet<>(Arrays
			.asList("user", "admin", "email address", "address", "image", "file",
					"boolean", "short string", "text", "password",
					"whole number", "number", "date", "timestamp", "url"));
	
	final static Set<String> ALLOWED_KEYWORDS_PLURAL = new HashSet<>(Arrays
			.asList("users", "admins", "email addresses", "addresses",
					"images", "files"));

	private final IdentifierEd typeName = new IdentifierEd() {

		@Override
		protected boolean allowsKeyword(String keyword) {
			// The set is chosen by isList, so a list kind accepts "images" but not "image".
			return (kind.isList ? ALLOWED_KEYWORDS_PLURAL
					: ALLOWED_KEYWORDS_SINGULAR).contains(keyword);
		}

	};

	private final OptionalEd.ComponentOptionalEd<IdentifierEd> name = makeName();

	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		buf.append(kind.getDelegate().displayText);
		buf.append(typeName);
		buf.append(name);
	}

	private Noun typeNoun = null;

	private Type baseType = null;

	@Override
	protected boolean doCreateStructures(Struc owner, boolean ref) {
		// Both fields are reset so that results from an earlier run do not carry over. If the type
		// name has errors they stay null, no attribute is created, and doSolveNames then does
		// nothing.
		typeNoun = null;
		baseType = null;
		if (typeName.getErrorCount() > 0) {
			return false;
		}

		typeNoun = getKind().isList ? //
				Noun.getByPlural(typeName.getText(), true) : //
				Noun.getBySingular(typeName.getText(), true);
		// The lookup is null when no type is known yet for the noun.
		baseType = Type.INSTANCES_BY_NAME.get(typeNoun);

		createAttribute(owner, ref, name.getComponent(), typeNoun, baseType,
				null);
		// Returns true exactly when the type is still unresolved after the attribute is created.
		if (baseType == null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected boolean doSolveNames(int trial) {
		// Acts only while the type is unresolved and an attribute exists, and otherwise reports
		// nothing pending.
		if (baseType == null && getAttribute() != null) {
			baseType = Type.INSTANCES_BY_NAME.get(typeNoun);
			// Only trials below CREATE_MISSING_TYPES create a new structure for an unknown noun;
			// later trials leave it unresolved.
			if (baseType == null && trial < SentenceAn.CREATE_MISSING_TYPES) {
				// Define the type as a new structure when it is not known
				baseType = new Struc(typeNoun);
			}
			if (baseType != null) {
				// Set the owned type if possible
				getAttribute().setOwned(baseType);
				return false;
			} else {
				// The type is still unknown on this trial.
				return true;
			}
		}
		return false;
	}

	@Override
	public void loadFrom(HadAn an) {
		// Only the type name text is restored. The kind stays as it was when the editor was
		// constructed.
		typeName.setText(an.type.name);
		if (an.name == null) {
			name.setPresent(false);
		} else {
			name.setPresent(true);
			name.getComponent().setText(an.name);
		}
	}

}
