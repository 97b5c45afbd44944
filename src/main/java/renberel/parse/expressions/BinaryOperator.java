package renberel.parse.expressions;

import java.util.List;

import renberel.compile.expressions.Expression;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

/**
 * A binary calculation operator.
 */
public class BinaryOperator extends ExpressionAn {

	/** The possible operators. */
	public static enum Operator {
		PLUS(" + "), MINUS(" - "), MULTIPLY(" * "), DIVIDE(" / ");

		private Operator(final String s) {
			normalized = s;
		}

		/** The fixed normalized representation of the Operator. */
		public final String normalized;
	}

	/**
	 * Initialization of the sub-rule definitions. Internal method, do not call
	 * from application code.
	 */
	public static void initSubs() {
		ParseRule.PREDEFINED_SUBS.put("multiplication", new ParseRule<Expression>(
				"<unary>=left <'*|/'=ops unary>?=rights") {
			@Override
			protected Expression makeAnalysis(final Parser p, final int begin, final int end, final ParseResult res) {
				Expression result = res.getAnalysis("left");
				List<Expression> rights = res.getAnalysisList("rights");
				// A null rights list means no operator followed, so the plain operand is returned
				// without any wrapping.
				if (rights == null) return result;
				List<String> ops = res.getStringList("ops");
				for (int i = 0, n = rights.size(); i < n; ++i) {
					Expression right = rights.get(i);
					// The loop folds to the left, so "a / b * c" becomes (a / b) * c. Any op other
					// than "*" maps to DIVIDE.
					result = new BinaryOperator(p.makeLocation(begin, right.getSentencePart()), result,
							"*".equals(ops.get(i)) ? Operator.MULTIPLY : Operator.DIVIDE, right);
				}
				return result;
		}});
		ParseRule.PREDEFINED_SUBS.put("addition", new ParseRule<Expression>(
				"<multiplication>=left <'+|-'=ops multiplication>?=rights") {
			@Override
			protected Expression makeAnalysis(final Parser p, final int begin, final int end, final ParseResult res) {
				Expression result = res.getAnalysis("left");
				List<Expression> rights = res.getAnalysisList("rights");
				if (rights == null) return result;
				List<String> ops = res.getStringList("ops");
				for (int i = 0, n = rights.size(); i < n; ++i) {
					Expression right = rights.get(i);
					// Any op other than "+" maps to MINUS, and the result folds to the left in the
					// same way as multiplication.
					result = new BinaryOperator(p.makeLocation(begin, right.getSentencePart()), result,
							"+".equals(ops.get(i)) ? Operator.PLUS : Operator.MINUS, right);
				}
				return result;
		}});
	}
	
	/* Expression implementation. */

	@Override
	public ExpressionKind getKind() {
		return ExpressionKind.BINARY;
	}

	/* Own constructor and methods. */

	/** The left expression, never null. */
	public final Expression left;

	/** The used operator, never null. */
	public final Operator operator;

	/** The right expression, never null. */
	public final Expression right;

	/**
	 * Creates a new BinaryOperator.
	 * @param location the location locating this in the sentence
	 * @param left the left part, never null
	 * @param operator the used operator, never null
	 * @param right the right part, never null
	 */
	public BinaryOperator(final SentencePart location, final Expression left, final Operator operator,
			final Expression right) {
		super(location);
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	@Override
	public void appendNormalized(final SentenceNormalizer buf) {
		left.appendNormalized(buf);
		// No parentheses are emitted here, and the normalized operator already carries its
		// surrounding blanks.
		buf.append(operator.normalized);
		right.appendNormalized(buf);
	}
}
