/*
 * An action going to a page with a parameter expression.
 */
package renberel.compile.ui;

import renberel.compile.expressions.Expression;

public interface GotoAction extends Action {

	public Page getPage();

	public Expression getParam();

}
