/*
 * Lists the expression kinds, each tagged with two fixed flags: whether it counts as a path and
 * whether it counts as a condition.
 */
package renberel.parse.expressions;

/**
 * The possible kinds of Expressions.
 */
public enum ExpressionKind {
	/**
	 * For example, COMPARISON is (false, true), so it is a condition but not a path, while MISSING
	 * and UNPARSEABLE set both flags.
	 */
	MISSING(true, true), UNPARSEABLE(true, true), LOGICAL_OPERATOR(false, true), COMPARISON(false, true),
	PARENTHESIS(false, false), BINARY(false, false), UNARY(false, false), FILTER(false, false), NUMBER(false, false),
	DATE(false, false), TIMESTAMP(false, false), EMAIL(false, false), URL(false, false),
	STRING(false, false), PLACEHOLDING(false, false), NULL(false, false), BOOLEAN(false, true), NOTIFICATION_TEST(false, true),
	STRUC_CONSTANT(true, false), CONTEXTUAL_CONSTANT(false, false), NOMEN(false, false), CONTEXT_ATTRIBUTE(true, false), ATTRIBUTE(true, false);

	private ExpressionKind(final boolean isPath, final boolean isCondition) {
		this.isPath = isPath;
		this.isCondition = isCondition;
	}

	public final boolean isPath;
	public final boolean isCondition; 
}
