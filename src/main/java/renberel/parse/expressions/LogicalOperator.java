/*
 * Builds left-associative chains of "and" and "or" from parsed comparisons. The or rules take
 * and-results as operands, so "and" binds tighter than "or". The Nois variants repeat the same
 * shape over comparisonNois. Each makeAnalysis folds its list of right operands into nested
 * LogicalOperator nodes, and appendNormalized writes left, the padded keyword and right back out
 * recursively.
 */
package renberel.parse.expressions;

import java.util.List;

import renberel.compile.expressions.Expression;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

public class LogicalOperator extends ExpressionAn {

	public static void initSubs() {

		ParseRule.PREDEFINED_SUBS.put("and", new ParseRule<Expression>("<comparison>=left <'and' comparison>?=rights") {

			@Override
			protected Expression makeAnalysis(Parser p, int begin, int end, ParseResult res) {

				Expression result = res.getAnalysis("left");
				final List<Expression> rights = res.getAnalysisList("rights");
				// A single operand with no 'and' tail is returned as is, so no node wraps it.
				if (rights == null || rights.isEmpty())
					return result;

				// Folds to the left: for "a and b and c" the first pass gives (a and b) and the
				// second ((a and b) and c). Each node's location runs from the start of the chain
				// to the end of that node's right operand.
				for (Expression right : rights)
					result = new LogicalOperator(p.makeLocation(begin, right.getSentencePart()), result, Operator.AND, right);

				return result;
			}
		});

		// The operands of the or rule are and-chains, which makes 'and' bind tighter: "a or b and
		// c" becomes a or (b and c).
		ParseRule.PREDEFINED_SUBS.put("or", new ParseRule<Expression>("<and>=left <'or' and>?=rights") {

			@Override
			protected Expression makeAnalysis(Parser p, int begin, int end, ParseResult res) {

				Expression result = res.getAnalysis("left");
				final List<Expression> rights = res.getAnalysisList("rights");
				if (rights == null || rights.isEmpty())
					return result;

				for (Expression right : rights)
					result = new LogicalOperator(p.makeLocation(begin, right.getSentencePart()), result, Operator.OR, right);

				return result;
			}
		});

		// Same as the and rule, but over comparisonNois operands.
		ParseRule.PREDEFINED_SUBS.put("andNois", new ParseRule<Expression>("<comparisonNois>=left <'and' comparisonNois>?=rights") {

			@Override
			protected Expression makeAnalysis(Parser p, int begin, int end, ParseResult res) {

				Expression result = res.getAnalysis("left");
				final List<Expression> rights = res.getAnalysisList("rights");
				if (rights == null || rights.isEmpty())
					return result;

				for (Expression right : rights)
					result = new LogicalOperator(p.makeLocation(begin, right.getSentencePart()), result, Operator.AND, right);

				return result;
			}
		});

		// Same as the or rule, but built on andNois.
		ParseRule.PREDEFINED_SUBS.put("orNois", new ParseRule<Expression>("<andNois>=left <'or' andNois>?=rights") {

			@Override
			protected Expression makeAnalysis(Parser p, int begin, int end, ParseResult res) {

				Expression result = res.getAnalysis("left");
				final List<Expression> rights = res.getAnalysisList("rights");
				if (rights == null || rights.isEmpty())
					return result;

				for (Expression right : rights)
					result = new LogicalOperator(p.makeLocation(begin, right.getSentencePart()), result, Operator.OR, right);

				return result;
			}
		});

	}

	public static enum Operator {
		OR, AND;

		/**
		 * The keyword in lower case with a space on each side, e.g. " and ", so the operands stay
		 * separated when normalized.
		 */
		public final String normalized = " " + name().toLowerCase() + " ";
	}

	public final Expression left, right;
	public final Operator operator;

	@Override
	public ExpressionKind getKind() {
		return ExpressionKind.LOGICAL_OPERATOR;
	}

	public LogicalOperator(SentencePart location, final Expression left, final Operator operator, final Expression right) {

		super(location);

		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	@Override
	public void appendNormalized(SentenceNormalizer buf) {

		// No parentheses are written, so the nesting shows only in the tree, not in the normalized
		// text.
		left.appendNormalized(buf);

		buf.append(operator.normalized);

		right.appendNormalized(buf);
	}
}
