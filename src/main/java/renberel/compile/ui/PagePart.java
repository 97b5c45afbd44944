/*
 * A sentence placed on a page, with its placement, page display text and indexed rules.
 */
package renberel.compile.ui;

import renberel.parse.Sentence;

public interface PagePart extends Sentence {

	public String getDisplayTextInPage();

	public Placement getPlacement();

	public int getCanCount();

	public Can getCanAt(int index);

}
