/*
 * Edits an attribute clause of one fixed simple kind, shown as a label followed by an optional
 * name. Only the name is saved, loaded and normalized. The kind comes from the constructor, and
 * doCreateStructures maps it to a SimpleType with no parameters.
 */
package renberel.edit.types;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.types.SimpleType;
import renberel.compile.types.Struc;
import renberel.compile.types.Type;
import renberel.edit.IdentifierEd;
import renberel.edit.OptionalEd;
import renberel.edit.Version;
import renberel.parse.SentenceNormalizer;
import renberel.parse.types.HadAn;
import renberel.ui.EasyLabel;

/**
 * Has are like "Has a URL".
 */
public class SimpleTypeHadEd extends HadEd {

	public final AttributeKind kind;

	public SimpleTypeHadEd(AttributeKind kind) {
		super();
		this.kind = kind;
		// The label shows the kind's display text and is not an editor, so the kind cannot change
		// after construction.
		add(new EasyLabel(this.kind.getDelegate().displayText));
		add(name);
	}

	@Override
	public void save(PrintWriter out) {
		// The kind is not written, so the loader must build this editor with the right kind before
		// calling load.
		name.save(out);
	}

	@Override
	public void load(BufferedReader in, Version version) throws IOException {
		name.load(in, version);
	}

	@Override
	public AttributeKind getKind() {
		return kind;
	}

	private final OptionalEd.ComponentOptionalEd<IdentifierEd> name = makeName();

	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		buf.append(kind.getDelegate().displayText);
		buf.append(name);
	}

	@Override
	protected boolean doCreateStructures(Struc owner, boolean ref) {
		Type baseType = null;
		switch (kind) {
		case BOOLEAN:
			baseType = SimpleType.BOOLEAN;
			break;
		case DATE:
			baseType = SimpleType.DATE;
			break;
		case TIMESTAMP:
			baseType = SimpleType.TIMESTAMP;
			break;
		case EMAIL_ADDRESS:
		// The single and plural email kinds both map to the same EMAIL base type.
		case EMAIL_ADDRESSES:
			baseType = SimpleType.EMAIL;
			break;
		case URL:
			baseType = SimpleType.URL;
			break;
		default:
			// A kind with no case here is caught only when structures are created, not when the
			// editor is built.
			throw new RuntimeException("Unknown SimpleTypeKind: " + kind.name());
		}
		createAttribute(owner, ref, name.getComponent(), baseType.name,
				baseType, null);
		return false;
	}

	@Override
	public void loadFrom(HadAn an) {
		if (an.name == null) {
			name.setPresent(false);
		} else {
			name.setPresent(true);
			name.getComponent().setText(an.name);
		}
	}

}
