package renberel.parse.expressions;

import renberel.compile.expressions.Expression;
import renberel.edit.SentencePart;
import renberel.parse.AnalysisImpl;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;

/**
 * The abstract implementation base of an analysis expression.
 */
public abstract class ExpressionAn extends AnalysisImpl implements Expression {

	/**
	 * Initialization of the sub-rule definitions. Internal method, do not call
	 * from application code.
	 */
	public static void initSubs() {
		// Constant and the other operand rules are registered before "expression", which refers to
		// "or" by name.
		Constant.initSubs();
		ContextAttributeUse.initSubs();
		AttributeUse.initSubs();
		UnaryOperator.initSubs();
		BinaryOperator.initSubs();
		Comparison.initSubs();
		LogicalOperator.initSubs();
		Filter.initSubs();
		PlaceholdingAn.initSubs();
		ParseRule.PREDEFINED_SUBS.put("expression", new ParseRule<Expression>(
				 "<or>=exp") {
			@Override
			protected Expression makeAnalysis(final Parser p, final int begin, final int end, final ParseResult res) {
				return res.getAnalysis("exp");
		}});
	}
	
	/** Creates a new abstract ExpressionAn. */
	protected ExpressionAn(final SentencePart location) {
		super(location);	
	}

	@Override
	public <E extends Expression> E getSpecific() {
		// This is an unchecked cast, and the caller's chosen type E must match the actual
		// subclass.
		return (E)this;
	}
}
