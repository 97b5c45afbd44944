/*
 * A View whose subject is an Expression, adding nothing.
 */
package renberel.compile.ui;

import renberel.compile.expressions.Expression;

public interface ExpressionView extends View<Expression> {

}
