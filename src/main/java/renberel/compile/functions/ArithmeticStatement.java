/*
 * Statement holding a value expression and a destination path.
 */
package renberel.compile.functions;

import renberel.compile.expressions.Expression;
import renberel.compile.expressions.Path;

public interface ArithmeticStatement
extends Statement
{
	Expression getWhat();
	
	Path getDest();
}
