/*
 * An action calling a function with one parameter expression.
 */
package renberel.compile.ui;

import renberel.compile.expressions.Expression;
import renberel.compile.functions.Function;

public interface FunctionCall extends Action {

	public Function getFunction();

	public Expression getParam();

}
