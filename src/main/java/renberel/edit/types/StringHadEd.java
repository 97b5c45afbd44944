/*
 * Edits a text attribute clause made of a chooser among short string, text and password, an
 * optional maximum length, and an optional name. Save, load and normalization all take the three
 * parts in that order. The length editor checks its value against the current kind, and
 * doCreateStructures wraps a valid length in StringParameters for the chosen string type.
 */
package renberel.edit.types;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.types.SimpleType;
import renberel.compile.types.StringParameters;
import renberel.compile.types.Struc;
import renberel.compile.types.Type;
import renberel.edit.AlternativeEd;
import renberel.edit.IdentifierEd;
import renberel.edit.IntEd;
import renberel.edit.OptionalEd;
import renberel.edit.SyntaxError;
import renberel.edit.Version;
import renberel.parse.SentenceNormalizer;
import renberel.parse.types.HadAn;

public class StringHadEd extends HadEd {

	public StringHadEd(AttributeKind kind) {
		super();
		// The initial kind goes straight to the chooser because no other editor depends on where
		// this one is placed.
		kindChooser = makeKindChooser(KINDS, kind);
		add(kindChooser);
		add(maxLength);
		add(name);
	}

	@Override
	public void save(PrintWriter out) {
		kindChooser.save(out);
		maxLength.save(out);
		name.save(out);
	}

	@Override
	public void load(BufferedReader in, Version version) throws IOException {
		kindChooser.load(in, version);
		maxLength.load(in, version);
		name.load(in, version);
	}

	private final static AttributeKind[] KINDS = new AttributeKind[] {
			AttributeKind.SHORT_STRING, AttributeKind.TEXT,
			AttributeKind.PASSWORD };

	private final AlternativeEd<HadEd, AttributeKind> kindChooser;

	private final OptionalEd.TwoComponentsOptionalEd<IntEd> maxLength = new OptionalEd.TwoComponentsOptionalEd<IntEd>() {

		@Override
		protected String getPresentText() {
			return " (max length ";
		}

		@Override
		protected String getAdditionalText() {
			return " characters)";
		}

		@Override
		protected IntEd makeComponent() {
			return new IntEd() {

				@Override
				public void parse() {
					// super.parse sets value, and the checks below may clear it again, so later
					// code sees null for a rejected length.
					super.parse();
					// Check value
					if (value != null) {
						int maxl = value.intValue();
						// Lengths below 1 are rejected and the value is cleared.
						if (maxl < 1) {
							SyntaxError.make(this, SyntaxError.ErrorKind.PARSE,
									"max length must be at least 1");
							value = null;
						}
						// The upper limit uses the kind chosen when parse runs. The limit of 30
						// applies to SHORT_STRING and PASSWORD, while TEXT has none, so 31 fails
						// for a password but passes for text.
						if (getKind() == AttributeKind.SHORT_STRING) {
							if (maxl > 30) {
								SyntaxError
										.make(this,
												SyntaxError.ErrorKind.PARSE,
												"max length for short string cannot be greater than 30");
								value = null;
							}
						} else if (getKind() == AttributeKind.PASSWORD) {
							if (maxl > 30) {
								SyntaxError
										.make(this,
												SyntaxError.ErrorKind.PARSE,
												"max length for password cannot be greater than 30");
								value = null;
							}
						}

					}
				}

			};
		}

	};

	private final OptionalEd.ComponentOptionalEd<IdentifierEd> name = makeName();

	@Override
	public AttributeKind getKind() {
		return kindChooser.getChosen();
	}

	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		buf.append(kindChooser);
		buf.append(maxLength);
		buf.append(name);
	}

	@Override
	protected boolean doCreateStructures(Struc owner, boolean ref) {
		Type baseType = null;
		switch (getKind()) {
		case SHORT_STRING:
			baseType = SimpleType.SHORT_STRING;
			break;
		case TEXT:
			baseType = SimpleType.TEXT;
			break;
		case PASSWORD:
			baseType = SimpleType.PASSWORD;
			break;
		default:
			throw new RuntimeException("Unknown StringTypeKind: "
					+ getKind().name());
		}
		// There is no length when the component is missing or when validation cleared its value,
		// and in both cases no parameters are passed.
		Long maxl = maxLength.getComponent() == null ? null : maxLength
				.getComponent().getValue();
		createAttribute(owner, ref, name.getComponent(), baseType.name,
				baseType, maxl == null ? null : new StringParameters(maxl
						.intValue()));
		return false;
	}

	@Override
	public void loadFrom(HadAn an) {
		if (an.type.parameters == null) {
			maxLength.setPresent(false);
		} else {
			maxLength.setPresent(true);
			// The cast assumes that parsed parameters for these kinds are StringParameters.
			maxLength.getComponent().setText(
					"" + ((StringParameters) an.type.parameters).maxLength);
		}
		if (an.name == null) {
			name.setPresent(false);
		} else {
			name.setPresent(true);
			name.getComponent().setText(an.name);
		}
	}

}
