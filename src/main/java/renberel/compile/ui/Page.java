/*
 * Named pages and widgets, kept in an ordered list and a name map, each holding its parts.
 * getByName finds or creates one, and clearAll keeps only the two built-ins with their parts
 * emptied.
 */
package renberel.compile.ui;

import java.util.HashMap;

import renberel.ui.EasyListModel;

public class Page {

	private Page(String name) {
		this.name = name;
		// A name starting with a double quote is a page and anything else a widget, so the quoted
		// Home name is a page while "any page" counts as a widget.
		this.isWidget = !name.startsWith("\"");
		this.register();
	}

	private void register() {
		this.parts.clear();
		Page.INSTANCES.addElement(this);
		Page.INSTANCES_BY_NAME.put(this.name, this);
	}

	public final EasyListModel<PagePart> parts = new EasyListModel<PagePart>();

	public final static EasyListModel<Page> INSTANCES = new EasyListModel<Page>();

	private final static HashMap<String, Page> INSTANCES_BY_NAME = new HashMap<String, Page>();

	public static void clearAll() {
		Page.INSTANCES_BY_NAME.clear();
		Page.INSTANCES.clear();
		Page.ANY_PAGE.register();
		Page.HOME_PAGE.register();
	}

	public static Page getByName(String name, boolean create) {
		Page result = Page.INSTANCES_BY_NAME.get(name);
		if (result == null && create) {
			result = new Page(name);
		}
		return result;
	}

	public final static Page ANY_PAGE = new Page("any page");

	public final static Page HOME_PAGE = new Page("\"Home\"");

	public final String name;

	public boolean isWidget;

}
