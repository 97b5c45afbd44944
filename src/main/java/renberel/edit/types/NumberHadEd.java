/*
 * Edits a numeric attribute clause made of a chooser between whole number and number, an optional
 * unit, an optional count of decimals for numbers only, and an optional name. The chooser's
 * setChosen override inserts or detaches the decimals editor, so the child editors, and the fields
 * that are saved, loaded and normalized, depend on the current kind. doCreateStructures turns a
 * usable unit and decimals count into int or float type parameters and skips any part with errors.
 * loadFrom fills the editors back in from a parsed clause.
 */
package renberel.edit.types;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.types.FloatParameters;
import renberel.compile.types.IntParameters;
import renberel.compile.types.SimpleType;
import renberel.compile.types.Struc;
import renberel.compile.types.Type;
import renberel.compile.types.TypeParameters;
import renberel.edit.AlternativeEd;
import renberel.edit.IdentifierEd;
import renberel.edit.IntEd;
import renberel.edit.OptionalEd;
import renberel.edit.SyntaxError;
import renberel.edit.TextFieldEd;
import renberel.edit.Version;
import renberel.parse.SentenceNormalizer;
import renberel.parse.types.HadAn;
import renberel.ui.EasyLayout;

public class NumberHadEd extends HadEd {

	public NumberHadEd(AttributeKind kind) {
		super();
		// The chooser starts with no choice, and the kind is set only after unit and name are
		// added, because choosing NUMBER inserts the decimals editor at a position computed from
		// unit's index in this container.
		kindChooser = makeKindChooser(KINDS, null);
		add(kindChooser);
		add(unit);
		add(name);
		kindChooser.setChosen(kind);
	}

	@Override
	public void save(PrintWriter out) {
		kindChooser.save(out);
		unit.save(out);
		// Decimals are written only for NUMBER, so the stream order is kind, unit, decimals if
		// NUMBER, then name, and load must follow exactly this order.
		if (getKind() == AttributeKind.NUMBER) {
			decimals.save(out);
		}
		name.save(out);
	}

	@Override
	public void load(BufferedReader in, Version version) throws IOException {
		kindChooser.load(in, version);
		unit.load(in, version);
		// Mirrors save: whether a decimals entry is read depends on the kind loaded just above.
		if (getKind() == AttributeKind.NUMBER) {
			decimals.load(in, version);
		}
		name.load(in, version);
	}

	private final static AttributeKind[] KINDS = new AttributeKind[] { AttributeKind.WHOLE_NUMBER, AttributeKind.NUMBER };

	/**
	 * Kind of attribute: number or whole number.
	 */
	AlternativeEd<HadEd, AttributeKind> kindChooser;

	@Override
	protected AlternativeEd<HadEd, AttributeKind> makeKindChooser(
			final AttributeKind[] kinds, AttributeKind kind) {
		return new AlternativeEd<HadEd, AttributeKind>(kind) {
			@Override
			protected HadEd getOwner() {
				return NumberHadEd.this;
			}

			@Override
			protected AttributeKind[] getOptions() {
				return kinds;
			}

			@Override
			public void setChosen(AttributeKind chosen) {
				super.setChosen(chosen);
				// On the first choice of WHOLE_NUMBER, decimals is still null, and if it is not
				// attached to a parent there is nothing to detach, so both cases are skipped.
				if (chosen == AttributeKind.WHOLE_NUMBER) {
					if (decimals != null && decimals.getParent() != null) {
						// Switching it off first takes its field and label away with it.
						decimals.setPresent(false);
						decimals.getParent().remove(decimals);
					}
				} else {
					// The decimals editor is built once and kept; switching to whole number switches
					// it off and detaches it, so a later switch back reuses the same editor and its
					// content.
					if (decimals == null) {
						decimals = new OptionalEd.TwoComponentsOptionalEd<IntEd>() {
							@Override
							protected String getPresentText() {
								return " with ";
							}

							@Override
							protected String getAdditionalText() {
								return " decimals";
							}

							@Override
							protected IntEd makeComponent() {
								return new IntEd();
							}
						};
					}
					// A present unit takes one more slot after its own index. If unit sits at
					// index 1, decimals goes to index 3 when the unit is present and to index 2
					// when it is not.
					NumberHadEd.this.add(decimals, EasyLayout.indexInParent(unit)
							+ (unit.getPresent() ? 2 : 1));
				}
			}
		};
	}

	@Override
	public AttributeKind getKind() {
		return kindChooser.getChosen();
	}

	/**
	 * The unit's text field lexes its text itself: it trims and compacts the text in place and
	 * reports a LEX error for empty text or forbidden punctuation.
	 */
	OptionalEd.ComponentOptionalEd<TextFieldEd> unit = new OptionalEd.ComponentOptionalEd<TextFieldEd>() {

		@Override
		protected String getPresentText() {
			return " in ";
		}

		@Override
		protected TextFieldEd makeComponent() {
			return new TextFieldEd() {

				@Override
				protected boolean doLex() {
					String t = getText();
					int len = t.length();
					// An empty field fails right away, before charAt(0) is reached.
					if (len <= 0) {
						SyntaxError.make(this, SyntaxError.ErrorKind.LEX, "Missing unit");
						return false;
					}
					// Trimming happens only when an end is whitespace, and the trimmed text is
					// written back. A field holding only spaces becomes empty and fails below.
					if (Character.isWhitespace(t.charAt(0))
							|| Character.isWhitespace(t.charAt(len - 1))) {
						t = t.trim();
						setText(t);
						len = t.length();
						if (len <= 0) {
							SyntaxError.make(this, SyntaxError.ErrorKind.LEX,
									"Missing unit");
							return false;
						}
					}
					// The first character is checked on its own because the loop below stops at
					// index 1, and only here are + * - / rejected.
					if (",;:.+*-/".indexOf(t.charAt(0)) >= 0) {
						SyntaxError.make(this, SyntaxError.ErrorKind.LEX,
								"Unit may not start with ,;:.+*-/");
						return false;
					}
					// Compress units with space and check for other problematic
					// characters
					for (int i = len - 1; i > 0; i--) {
						// The loop walks from the end down, so removing a space at i leaves
						// earlier indices valid. For example, "km / h" becomes "km/h".
						if (Character.isWhitespace(t.charAt(i))) {
							t = t.substring(0, i) + t.substring(i + 1);
							setText(t);
						} else if (",;:.".indexOf(t.charAt(i)) >= 0) {
							// After the first character only , ; : . are rejected, so units such
							// as "m/s" or "m-2" pass.
							SyntaxError.make(this, SyntaxError.ErrorKind.LEX,
									"Unit may not contain ,;:.");
							return false;
						}
					}
					return true;
				}

				@Override
				protected String getEmptyDisplayText() {
					return "«missing unit»";
				}
			};
		}

	};

	/**
	 * Stays null until NUMBER is first chosen, so code that reads it checks for NUMBER first.
	 */
	OptionalEd.TwoComponentsOptionalEd<IntEd> decimals = null;

	private final OptionalEd.ComponentOptionalEd<IdentifierEd> name = makeName();

	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		buf.append(kindChooser);
		buf.append(unit);
		if (getKind() == AttributeKind.NUMBER) {
			buf.append(decimals);
		}
		buf.append(name);
	}

	@Override
	protected boolean doCreateStructures(Struc owner, boolean ref) {
		Type baseType = null;
		TypeParameters parameters = null;
		TextFieldEd ut = unit.getComponent();
		// A unit with lex errors counts as absent, so the attribute is still created without it.
		if (ut != null && ut.getErrorCount() > 0) {
			ut = null;
		}
		if (getKind() == AttributeKind.WHOLE_NUMBER) {
			baseType = SimpleType.INT;
			// Allow empty parameters for integers
			if (ut != null) {
				// With no usable unit the parameters stay null and the integer type has no
				// parameters.
				parameters = new IntParameters(ut.getText());
			}
		} else {
			baseType = SimpleType.FLOAT;
			// Allow empty parameters for floats
			IntEd d = decimals.getComponent();
			// A decimals count with errors is dropped the same way as a faulty unit.
			if (d != null && d.getErrorCount() > 0) {
				d = null;
			}
			// Parameters are made when either part is usable. A unit "kg" with a faulty count
			// gives FloatParameters("kg", null).
			if (ut != null || d != null) {
				parameters = new FloatParameters( //
						ut == null ? null : ut.getText(), //
						d == null ? null : d.getValue() //
				);
			}
		}
		createAttribute(owner, ref, name.getComponent(), baseType.name,
				baseType, parameters);
		return false;
	}

	@Override
	public void loadFrom(HadAn an) {
		// No parameters means both unit and decimals are switched off.
		if (an.type.parameters == null) {
			unit.setPresent(false);
			if (getKind() == AttributeKind.NUMBER) {
				decimals.setPresent(false);
			}
		} else {
			if (getKind() == AttributeKind.NUMBER) {
				// The cast follows the editor's current kind, so the kind must match the parsed
				// type before this call.
				FloatParameters p = (FloatParameters) an.type.parameters;
				if (p.unit == null) {
					unit.setPresent(false);
				} else {
					unit.setPresent(true);
					unit.getComponent().setText(p.unit);
				}
				if (p.decimals == null) {
					decimals.setPresent(false);
				} else {
					decimals.setPresent(true);
					// The number is written back as text for the IntEd to parse again.
					decimals.getComponent().setText("" + p.decimals);
				}
			} else {
				unit.setPresent(true);
				unit.getComponent().setText(
						((IntParameters) an.type.parameters).unit);
			}
		}
		// An absent name switches the optional name editor off rather than leaving it empty.
		if (an.name == null) {
			name.setPresent(false);
		} else {
			name.setPresent(true);
			name.getComponent().setText(an.name);
		}
	}

}
