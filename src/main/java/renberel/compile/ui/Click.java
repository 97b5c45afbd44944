/*
 * A possibility that runs an action, with text, a confirm flag, a question and a password
 * expression.
 */
package renberel.compile.ui;

import renberel.compile.expressions.Expression;
import renberel.compile.expressions.Placeholding;

public interface Click extends Possibility {

	public Action.ActionKind getActionKind();

	public <A extends Action> A getAction();

	public String getText();

	public boolean getConfirm();

	public Placeholding getQuestion();

	public Expression getPassword();

}
