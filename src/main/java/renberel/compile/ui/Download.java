/*
 * A possibility offering an expression for download under a label.
 */
package renberel.compile.ui;

import renberel.compile.expressions.Expression;

public interface Download extends Possibility {

	public Expression getWhat();

	public Label getLabel();

}
