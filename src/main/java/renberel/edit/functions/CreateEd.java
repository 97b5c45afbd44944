/*
 * Swing editor for a create statement: one row holds the keyword, a structure name, an optional
 * destination path and the start label of a list of initializers, each pairing a free expression
 * with an attribute name. save writes these parts, load reads them back in the same order,
 * appendNormalized rebuilds them as text and loadFrom fills them from a parsed CreateAn.
 * doSolveNames first resolves the structure into the shared struc field, then passes this editor
 * to every initializer so each can look up its attribute in that structure; if any step returns
 * true, the caller is asked for another trial.
 */
package renberel.edit.functions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JPanel;

import renberel.compile.Noun;
import renberel.compile.expressions.Path;
import renberel.compile.functions.Create;
import renberel.compile.functions.Function;
import renberel.compile.functions.Statement;
import renberel.compile.functions.StatementKeyword;
import renberel.compile.types.Attribute;
import renberel.compile.types.Struc;
import renberel.compile.types.Type;
import renberel.compile.types.TypeKind;
import renberel.compile.ui.Role;
import renberel.edit.EdImpl;
import renberel.edit.IdentifierEd;
import renberel.edit.ListEd;
import renberel.edit.OptionalEd;
import renberel.edit.SyntaxError;
import renberel.edit.Version;
import renberel.edit.expressions.FreeExpressionEd;
import renberel.edit.expressions.PathEd;
import renberel.parse.SentenceAn;
import renberel.parse.SentenceNormalizer;
import renberel.parse.functions.CreateAn;
import renberel.parse.functions.StatementAn;
import renberel.parse.types.TypeUse;
import renberel.ui.ArrayIterator;
import renberel.ui.EasyLabel;
import renberel.ui.EasyLayout;

public class CreateEd extends StatementEd implements Create {

	/**
	 * One "value as its attribute" row of the initializer list; it keeps the attribute it found
	 * between trials and reads the enclosing statement's structure through the CreateEd given to
	 * solveNames.
	 */
	public static class InitializerEd extends EdImpl implements Initializer {

		public InitializerEd() {
			super(EasyLayout.X);
			add(value);
			add(new EasyLabel(" as its "));
			add(attributeName);
		}

		private final FreeExpressionEd value = new FreeExpressionEd();

		/**
		 * An attribute name may be a keyword only if TypeUse lists it as an allowed single or list
		 * identifier; any other keyword is refused.
		 */
		private final IdentifierEd attributeName = new IdentifierEd() {
			@Override
			protected boolean allowsKeyword(String keyword) {
				if (TypeUse.ALLOWED_SINGLE_IDENTIFIERS.contains(keyword)
						|| TypeUse.ALLOWED_LIST_IDENTIFIERS.contains(keyword))
					return true;
				return false;
			}
		};

		@Override
		public void save(PrintWriter out) {
			// Writes the value before the attribute name; load reads them back in the same order,
			// so the two methods must change together.
			value.save(out);
			attributeName.save(out);
		}

		@Override
		public void load(BufferedReader in, Version version) throws IOException {
			value.load(in, version);
			attributeName.load(in, version);
		}

		@Override
		public void appendNormalized(SentenceNormalizer buf) {
			buf.append(value);
			buf.append(" as its ");
			buf.append(attributeName);
		}

		/**
		 * Cached result of solveNames; once set, later trials return false at once until a first
		 * trial clears it.
		 */
		private Attribute attribute = null;

		/**
		 * Returns true while the attribute is still unresolved so the caller retries on a later
		 * trial; trial 9 clears a previous result, and the last trial also reports an error.
		 */
		public boolean solveNames(int trial, CreateEd create) {
			if (trial == SentenceAn.FIRST_TRIAL)
				attribute = null;
			// An attribute already found, a name with its own errors or a structure not yet
			// resolved all end the lookup with false, so none of them causes a retry.
			if (attribute != null)
				return false;
			if (attributeName.getErrorCount() > 0)
				return false;
			if (create.struc == null)
				return false;
			// The text is tried first as a singular noun and then as a plural against the
			// structure's attributes; a name known only as a plural skips this block and is
			// matched in the next one.
			Noun ns = Noun.getBySingular(attributeName.getText(), false);
			if (ns != null) {
				attribute = create.struc.getAttributeByName(null, ns, false);
				if (attribute != null)
					return false;
			}
			Noun np = Noun.getByPlural(attributeName.getText(), false);
			if (np != null) {
				attribute = create.struc.getAttributeByName(null, np, false);
				if (attribute != null)
					return false;
			}
			// if the structure is a role, also look at the attributes of the other role structures
			Role r = Role.getByName(create.struc.name, false);
			// The other structures are searched only when the structure's name is also a role
			// name; each role's type is checked, the statement's own structure and types that are
			// not structures are skipped, and the first match wins.
			if (r != null) {
				int n = Role.INSTANCES.size();
				for (int i = 0; i < n; i++) {
					r = Role.INSTANCES.get(i);
					Type t = Type.INSTANCES_BY_NAME.get(r.name);
					if (t != null && t != create.struc && t.kind == TypeKind.STRUC) {
						attribute = ((Struc) t).getAttributeByName(null, ns, false);
						if (attribute != null)
							return false;
						attribute = ((Struc) t).getAttributeByName(null, np, false);
						if (attribute != null)
							return false;
					}
				}
			}
			// Only the last trial reports the unknown attribute; other trials stay silent so
			// that a later trial can still succeed.
			if (trial <= SentenceAn.LAST_TRIAL)
				SyntaxError.make(attributeName, SyntaxError.ErrorKind.COMPILE,
						"Unknown attribute of " + create.struc.name.singular + ": " + attributeName.getText());
			// Reaching this point means no attribute was found, so true asks the caller for
			// another trial.
			return true;
		}

		@Override
		public Attribute getAttribute() {
			return attribute;
		}

		@Override
		public String getAttributeName() {
			return attributeName.getText();
		}

		@Override
		public FreeExpressionEd getValue() {
			return value;
		}

		/**
		 * Copies the parsed value and attribute name; the attribute itself stays unresolved until
		 * solveNames runs.
		 */
		public void loadFrom(CreateAn.InitializerAn an) {
			value.loadFrom(an.getValue());
			attributeName.setText(an.getAttributeName());
		}
	}

	/**
	 * Stacks two parts vertically: a row with the keyword, structure name, optional destination
	 * and the list's start label " with:", and below it the list of initializers.
	 */
	public CreateEd() {
		super(EasyLayout.Y);
		JPanel p = new JPanel(EasyLayout.X);
		p.setOpaque(false);
		add(p);
		p.add(new EasyLabel(StatementKeyword.CREATE.displayText));
		p.add(strucName);
		p.add(dest);
		initializers.start.setText(" with:");
		p.add(initializers.start);
		add(initializers);
	}

	/**
	 * The order of these calls is the stored format; load must read strucName, dest and
	 * initializers in the same sequence.
	 */
	@Override
	public void save(PrintWriter out) {
		strucName.save(out);
		dest.save(out);
		initializers.save(out);
	}

	@Override
	public void load(BufferedReader in, Version version) throws IOException {
		strucName.load(in, version);
		dest.load(in, version);
		initializers.load(in, version);
	}

	@Override
	public StatementKeyword getKeyword() {
		return StatementKeyword.CREATE;
	}

	/**
	 * The only keywords accepted as a structure name are "user" and "admin"; any other keyword is
	 * refused.
	 */
	private final IdentifierEd strucName = new IdentifierEd() {
		@Override
		protected boolean allowsKeyword(String keyword) {
			if ("user".equals(keyword) || "admin".equals(keyword))
				return true;
			return false;
		}
	};

	/**
	 * Optional destination path, shown after " into " when present; getDest returns its component.
	 */
	private final OptionalEd.ComponentOptionalEd<PathEd> dest = new OptionalEd.ComponentOptionalEd<>() {
		@Override
		protected String getPresentText() {
			return " into ";
		}

		@Override
		protected PathEd makeComponent() {
			return new PathEd();
		}

	};

	@Override
	public Path getDest() {
		return dest.getComponent();
	}

	/**
	 * List of initializer editors; doCreateElement builds new rows and loadElementFrom fills each
	 * one from a parsed InitializerAn.
	 */
	private final ListEd<CreateAn.InitializerAn, InitializerEd> initializers = new ListEd<>() {

		@Override
		protected InitializerEd doCreateElement() {
			return new InitializerEd();
		}

		@Override
		protected void loadElementFrom(InitializerEd element, CreateAn.InitializerAn an) {
			element.loadFrom(an);
		}

	};

	@Override
	public int getInitializerCount() {
		return initializers.getElementCount();
	}

	@Override
	public Initializer getInitializerAt(int index) {
		return initializers.getElementAt(index);
	}

	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		buf.append(StatementKeyword.CREATE.displayText);
		buf.append(strucName);
		buf.append(dest);
		// " with" and the initializers are appended only when the list has at least one element,
		// so a create without initializers normalizes without that word.
		if (initializers.getElementCount() > 0) {
			buf.append(" with");
			buf.append(initializers, false);
		}
	}

	/**
	 * Structure resolved by doSolveNames and read by every InitializerEd during its own lookup; it
	 * is null until resolved and stays null while the name has errors.
	 */
	Struc struc = null;

	@Override
	public Struc getStruc() {
		return struc;
	}

	@Override
	protected boolean doSolveNames(int trial, Function.FunctionDefinition def, Function.Morph morph,
			Statement previous) {
		boolean result = false;
		// On a first trial the structure is cleared, so it is looked up again from the current
		// name.
		if (trial == SentenceAn.FIRST_TRIAL)
			struc = null;
		if (struc == null && strucName.getErrorCount() <= 0) {
			Noun n = Noun.getBySingular(strucName.getText(), true);
			Type t = Type.INSTANCES_BY_NAME.get(n);
			// For an unknown name after trial CREATE_MISSING_TYPES, no structure is made and
			// result becomes true, so a later trial is asked for.
			if (t == null) {
				// early trials declare an unknown structure implicitly
				if (trial <= SentenceAn.CREATE_MISSING_TYPES)
					struc = new Struc(n);
				else
					result = true;
			} else if (t.kind != TypeKind.STRUC) {
				// A name bound to a type that is not a structure reports a compile error and
				// leaves struc null, and result stays false, so this failure by itself causes no
				// retry.
				SyntaxError.make(strucName, SyntaxError.ErrorKind.COMPILE,
						strucName.getText() + " can't be created (not a structure).");
			} else
				struc = (Struc) t;
		}
		if (initializers != null) {
			int n = initializers.getElementCount();
			// Every initializer is solved, even after an earlier one has asked for a retry; the
			// result is true if any of them returns true.
			for (int i = 0; i < n; i++)
				if (initializers.getElementAt(i).solveNames(trial, this))
					result = true;
		}
		return result;
	}

	@Override
	public void loadFrom(StatementAn an) {
		// The unchecked cast means this method accepts only a CreateAn; any other StatementAn
		// throws ClassCastException.
		CreateAn ca = (CreateAn) an;
		strucName.setText(ca.strucName);
		// A null destination hides the optional part; otherwise the part is shown and its path is
		// filled from the parsed one.
		if (ca.dest == null)
			dest.setPresent(false);
		else {
			dest.setPresent(true);
			dest.getComponent().loadFrom(ca.dest);
		}
		initializers.loadFrom(new ArrayIterator<>(ca.initializers));
	}
}
