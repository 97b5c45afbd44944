/*
 * Abstract base for constant expressions, whose initSubs registers the grammar sub-rules of each
 * constant kind and then a "constant" rule that tries those alternatives and returns whichever
 * matched.
 */
package renberel.parse.expressions;

import renberel.compile.expressions.Expression;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;

/**
 * A constant value expression.
 */
public abstract class Constant extends ExpressionAn {

	/**
	 * Initialization of the sub-rule definitions. Internal method, do not call
	 * from application code.
	 */
	public static void initSubs() {
		Parenthesis.initSubs();
		LiteralConstant.initSubs();
		NumericConstant.initSubs();
		StringConstant.initSubs();
		SimpleConstant.initSubs();
        StrucConstant.initSubs();
        ContextualConstant.initSubs();
        NomenclatureElementUse.initSubs();
        NotificationTest.initSubs();
		ParseRule.PREDEFINED_SUBS.put("constant", new ParseRule<Expression>(
				 "[<parenthesis>=exp|<literal>=exp|<number>=exp|<string>=exp|<simpleConstant>=exp|<strucConstant>=exp|<contextualConstant>=exp|<nomen>=exp|<notificationTest>=exp]") {
			@Override
			protected Expression makeAnalysis(final Parser p, final int begin, final int end, final ParseResult res) {
				// Every alternative binds its result to exp, so the matched analysis is returned
				// as is, without a Constant wrapper.
				return res.getAnalysis("exp");
		}});
	}
	
	/**
	 * Only subclasses construct instances; the location goes on to the analysis base.
	 */
	protected Constant(final SentencePart location) {
		super(location);
	}
}
