/*
 * Control statement with a condition and a flag for an else that has no preceding if.
 */
package renberel.compile.functions;

import renberel.compile.expressions.Expression;

public interface ConditionalStatement
extends ControlStatement
{
	boolean elseWithoutIf();
	
	Expression getCondition();
}
