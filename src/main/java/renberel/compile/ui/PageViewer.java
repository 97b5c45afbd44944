/*
 * A shared list view of the parts on the selected page; double-clicking a part opens its editor.
 */
package renberel.compile.ui;

import renberel.ui.EasyListModel;
import renberel.ui.TitledList;

public class PageViewer extends TitledList<PagePart> {

	private PageViewer() {
		super("«no page selected»", PageViewer.EMPTY_MODEL);
	}

	@Override
	protected String getDisplayText(PagePart element) {
		return element.getDisplayTextInPage();
	}

	@Override
	protected void clicked(PagePart selected, boolean dbl) {
		if (selected != null && dbl) {
			selected.edit();
		}
	}

	private final static EasyListModel<PagePart> EMPTY_MODEL = new EasyListModel<PagePart>();

	private Page current = null;

	/**
	 * Reselecting the same page does nothing. For titles, "any page" gives "on any page", the
	 * quoted Home name gives on the "Home" page, and an unquoted name X gives "on the X".
	 */
	public void setCurrent(Page current) {
		if (this.current == current) {
			return;
		}
		this.current = current;
		if (this.current == null) {
			this.setTitle("«no page selected»");
			this.setModel(PageViewer.EMPTY_MODEL);
		} else {
			this.setTitle("any page".equals(this.current.name) ? "on any page" : "on the " + (!this.current.name.startsWith("\"") ? this.current.name : this.current.name + " page"));
			this.setModel(this.current.parts);
		}
	}

	public final static PageViewer INSTANCE = new PageViewer();

}
