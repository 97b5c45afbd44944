/*
 * A possibility editing a path through a widget page, under a label.
 */
package renberel.compile.ui;

import renberel.compile.expressions.Path;

public interface Edit extends Possibility {

	public Page getWidget();

	public Path getWhat();

	public Label getLabel();

}
