/*
 * Statement holding a single expression, returned by getWhat.
 */
package renberel.compile.functions;

import renberel.compile.expressions.Expression;

public interface Delete
extends Statement
{
	Expression getWhat();
}
