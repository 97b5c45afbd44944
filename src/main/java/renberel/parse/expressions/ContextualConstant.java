package renberel.parse.expressions;

import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

/**
 * A constant value expression, which gets values from the context.
 */
public class ContextualConstant extends Constant {

	/** The possible simple values. The normalized form is set while construction. */
	public static enum Value {
		HIMSELF, IT, THEM;

		/** Creates a new Value. */
		private Value() {
			normalized = name().toLowerCase();
		}

		/** The fixed normalized representation of the Value. */
		public final String normalized;
	}

	/**
	 * Initialization of the sub-rule definitions. Internal method, do not call
	 * from application code.
	 */
	public static void initSubs() {
		ParseRule.PREDEFINED_SUBS.put("contextualConstant", new ParseRule<ContextualConstant>(
				"'himself|it|them'=value") {
			@Override
			protected ContextualConstant makeAnalysis(final Parser p, final int begin, final int end,
				final ParseResult res) {
				// The matched word is uppercased to reach the enum constant, so "it" becomes IT.
				return new ContextualConstant(p.makeLocation(begin, end), Value.valueOf(res.getString("value").toUpperCase()));
		}});
	}
	
	/* Expression implementation. */

	@Override
	public ExpressionKind getKind() {
		return ExpressionKind.CONTEXTUAL_CONSTANT;
	}

	/* Own constructor and methods. */

	/** The used value, never null. */
	public final Value value;

	/**
	 * Creates a new ContextualConstant.
	 * @param location the location locating this in the sentence
	 * @param value the used Value, never null
	 */
	public ContextualConstant(final SentencePart location, final Value value) {
		super(location);
		this.value = value;
	}

	@Override
	public void appendNormalized(final SentenceNormalizer buf) {
		// The output is the lowercase constant name, which is the same as the parsed word.
		buf.append(value.normalized);
	}
}
