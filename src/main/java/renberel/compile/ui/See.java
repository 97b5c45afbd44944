/*
 * A possibility that shows a view; the generic getView lets callers pick the View type.
 */
package renberel.compile.ui;

public interface See extends Possibility {

	public View.ViewKind getViewKind();

	public <V extends View<?>> V getView();

}
