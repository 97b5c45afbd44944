package renberel.parse.expressions;

import renberel.compile.expressions.Expression;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

/**
 * A filtered list expression.
 */
public class Filter extends ExpressionAn {

	/**
	 * Initialization of the sub-rule definitions. Internal method, do not call
	 * from application code.
	 */
	public static void initSubs() {
		ParseRule.PREDEFINED_SUBS.put("filter", new ParseRule<Expression>(
				"<path>=exp ('having' <orNois>=condition)?") {
			@Override
			protected Expression makeAnalysis(final Parser p, final int begin, final int end, final ParseResult res) {
				Expression result = res.getAnalysis("exp");
				Expression condition = res.getAnalysis("condition"); 
				return condition == null ? result : new Filter(p.makeLocation(begin, end), result, condition);
		}});
	}
	
	/* Expression implementation. */

	@Override
	public ExpressionKind getKind() {
		return ExpressionKind.FILTER;
	}

	/* Own constructor and methods. */

	/** The list expression, never null. */
	public final Expression list;

	/** The used filter condition, never null. */
	public final Expression condition;

	/**
	 * Creates a new Filter.
	 * @param location the location locating this in the sentence
	 * @param list the list expression, never null
	 * @param condition the used filter condition, never null
	 */
	public Filter(final SentencePart location, final Expression list, final Expression condition) {
		super(location);
		this.list = list;
		this.condition = condition;
	}

	@Override
	public void appendNormalized(final SentenceNormalizer buf) {
		list.appendNormalized(buf);
		// " having " is written with blanks on both sides, so the text matches the filter rule
		// syntax.
		buf.append(" having ");
		condition.appendNormalized(buf);
	}
}
