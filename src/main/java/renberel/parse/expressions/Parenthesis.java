/*
 * Registers the "parenthesis" rule, which wraps a parsed addition in a node that keeps the
 * brackets explicit. The node normalizes as the inner expression between '(' and ')'.
 */
package renberel.parse.expressions;

import renberel.compile.expressions.Expression;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

public class Parenthesis extends ExpressionAn {

	public static void initSubs() {

		ParseRule.PREDEFINED_SUBS.put("parenthesis", new ParseRule<Expression>("'(' <addition> ')'") {

			@Override
			protected Expression makeAnalysis(Parser p, int begin, int end, ParseResult res) {

				// The wrapping node is kept rather than returning the inner expression, so the
				// brackets survive normalization.
				return new Parenthesis(p.makeLocation(begin, end), res.getAnalysis("addition"));
			}
		});
	}

	public final Expression content;

	public Parenthesis(SentencePart location, Expression content) {

		super(location);

		this.content = content;
	}

	@Override
	public ExpressionKind getKind() {
		return ExpressionKind.PARENTHESIS;
	}

	@Override
	public void appendNormalized(SentenceNormalizer buf) {

		buf.append('(');

		// The content is handed to the normalizer as an expression, not written through its own
		// appendNormalized.
		buf.append(content);

		buf.append(')');
	}
}
