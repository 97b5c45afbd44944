/*
 * An action opening a URL expression in a named target.
 */
package renberel.compile.ui;

import renberel.compile.expressions.Expression;

public interface Open extends Action {

	public Expression getUrl();

	public String getTarget();

}
