/*
 * An editor that is itself an expression and can be filled from an existing expression of type A.
 */
package renberel.edit.expressions;

import renberel.compile.expressions.Expression;
import renberel.edit.Saveable;
import renberel.edit.SentencePart;

public interface ExpressionEd<A extends Expression>  extends Saveable, SentencePart, Expression {

	void loadFrom(A expression);
}
