/*
 * The common base of what a role can do: a test and a kind.
 */
package renberel.compile.ui;

import renberel.compile.expressions.Test;
import renberel.parse.ui.PossibilityKind;

public interface Possibility {

	public Test getTest();

	public PossibilityKind getKind();

}
