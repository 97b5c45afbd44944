/*
 * Registers the rule for the keywords null, false and true, and represents each as a constant
 * whose expression kind comes from its Value. appendNormalized writes the keyword in lower case.
 */
package renberel.parse.expressions;

import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

public class SimpleConstant extends Constant {

	public static void initSubs() {
		ParseRule.PREDEFINED_SUBS.put("simpleConstant", new ParseRule<SimpleConstant>("'null|false|true'=value") {

			@Override
			protected SimpleConstant makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				// The matched word is upper-cased to find the enum constant, e.g. "true" gives
				// TRUE.
				return new SimpleConstant(p.makeLocation(begin, end), Value.valueOf(res.getString("value").toUpperCase()));
			}
		});
	}

	/**
	 * NULL maps to kind NULL, and both booleans map to BOOLEAN, so getKind depends on the value.
	 */
	public static enum Value {
		NULL(ExpressionKind.NULL),
		FALSE(ExpressionKind.BOOLEAN),
		TRUE(ExpressionKind.BOOLEAN);

		public final ExpressionKind kind;
		public final String normalized;

		Value(ExpressionKind kind) {

			this.kind = kind;
			// The lower-case enum name, which is the keyword as the grammar matches it.
			normalized = name().toLowerCase();
		}

	}

	@Override
	public ExpressionKind getKind() {
		return value.kind;
	}

	public final Value value;

	public SimpleConstant(SentencePart location, Value value) {

		super(location);

		this.value = value;
	}

	@Override
	public void appendNormalized(SentenceNormalizer buf) {

		buf.append(value.normalized);
	}
}
