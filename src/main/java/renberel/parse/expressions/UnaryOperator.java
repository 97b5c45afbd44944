/*
 * Registers the "unary" rule, which reads a filter or a constant, optionally preceded by "the
 * length of" or "the count of". Without the prefix the operand is returned as is. With it, a
 * UnaryOperator wraps the operand, and appendNormalized writes the prefix phrase and then the
 * operand.
 */
package renberel.parse.expressions;

import renberel.compile.expressions.Expression;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

public class UnaryOperator extends ExpressionAn {

	public static void initSubs() {

		ParseRule.PREDEFINED_SUBS.put("unary", new ParseRule<Expression>("('the' 'length|count'=op 'of')? [<filter>=exp|<constant>=exp]") {

			@Override
			protected Expression makeAnalysis(Parser p, int begin, int end, ParseResult res) {

				final Expression exp = res.getAnalysis("exp");
				final String op = res.getString("op");
				// The op word is upper-cased to pick the enum constant, e.g. "count" gives COUNT.
				return op == null ? exp : new UnaryOperator(p.makeLocation(begin, end), Operator.valueOf(op.toUpperCase()), exp);
			}
		});
	}

	public static enum Operator {
		LENGTH, COUNT;

		/**
		 * Built from the enum name, e.g. LENGTH gives "the length of ", with a trailing space
		 * before the operand.
		 */
		public final String normalized = "the " + name().toLowerCase() + " of ";

	}

	public final Operator operator;
	public final Expression operand;

	@Override
	public ExpressionKind getKind() {
		return ExpressionKind.UNARY;
	}

	public UnaryOperator(SentencePart location, final Operator operator, final Expression operand) {

		super(location);

		this.operator = operator;
		this.operand = operand;
	}

	@Override
	public void appendNormalized(SentenceNormalizer buf) {

		buf.append(operator.normalized);

		operand.appendNormalized(buf);
	}
}
