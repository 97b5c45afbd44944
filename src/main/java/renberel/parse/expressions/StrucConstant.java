/*
 * Registers the rule for "the application", "the session" and "the user" and stores which one
 * matched as a Value; the class also serves as a Path. appendNormalized writes the phrase back,
 * derived from the enum name.
 */
package renberel.parse.expressions;

import renberel.compile.expressions.Path;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

/**
 * One of the structural constants 'the application', 'the session' or 'the user'.
 */
public class StrucConstant extends Constant implements Path {

	public static void initSubs() {
		ParseRule.PREDEFINED_SUBS.put("strucConstant", new ParseRule<StrucConstant>("'the' 'application|session|user'=value") {

			@Override
			protected StrucConstant makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				// The word is prefixed with "THE_" and upper-cased, e.g. "session" gives
				// THE_SESSION.
				return new StrucConstant(p.makeLocation(begin, end), Value.valueOf("THE_" + res.getString("value").toUpperCase()));
			}
		});
	}

	public static enum Value {
		THE_APPLICATION,
		THE_SESSION,
		THE_USER;

		public final String normalized;

		Value() {
			// Reverses that naming, e.g. THE_USER gives "the user".
			normalized = name().toLowerCase().replace('_', ' ');
		}

	}

	@Override
	public ExpressionKind getKind() {
		return ExpressionKind.STRUC_CONSTANT;
	}

	/**	The type. */
	public final Value value;

	public StrucConstant(SentencePart location, Value value) {

		super(location);

		this.value = value;
	}

	@Override
	public void appendNormalized(SentenceNormalizer buf) {

		buf.append(value.normalized);
	}
}
