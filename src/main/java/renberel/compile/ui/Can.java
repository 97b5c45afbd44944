/*
 * A rule in a role's list, with display text, a test, its role and indexed possibilities.
 */
package renberel.compile.ui;

import renberel.compile.expressions.Test;
import renberel.parse.Analysis;

public interface Can extends Analysis {

	public String getDisplayTextInRole();

	public Test getTest();

	public Role getRole();

	public int getPossibilityCount();

	public Possibility getPossibilityAt(int index);

}
