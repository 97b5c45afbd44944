/*
 * Where a page part sits. Each constant passes a choose text and a display text to its option
 * delegate and keeps an onPage prefix for sentences; ON's prefix is empty. The two arrays list
 * which placements pages and widgets offer.
 */
package renberel.compile.ui;

import renberel.edit.AlternativeEd;
import renberel.edit.ui.PagePartEd;

public enum Placement implements AlternativeEd.Option<PagePartEd, Placement> {

	HEADER("In the header", "In the header of", "in the header, "), MENU("In the menu", "In the menu of", "in the menu, "), TOP("At the top", "At the top of", "at the top, "), ON("On", "On", ""), BOTTOM("At the bottom", "At the bottom of", "at the bottom, "),
	FOOTER("In the footer", "In the footer of", "in the footer, ");

	private Placement(String chooseText, String displayText, String onPage) {
		this.delegate = new AlternativeEd.NoDataOptionDelegate<PagePartEd, Placement>(chooseText, displayText);
		this.onPage = onPage;
	}

	@Override
	public AlternativeEd.OptionDelegate<PagePartEd, Placement> getDelegate() {
		return this.delegate;
	}

	public final AlternativeEd.OptionDelegate<PagePartEd, Placement> delegate;

	public final String onPage;

	/**
	 * Pages allow all six placements.
	 */
	public final static Placement[] PAGE_PLACEMENTS = new Placement[] {
			HEADER, MENU, TOP, ON, BOTTOM, FOOTER };

	/**
	 * Widgets allow only top, plain and bottom, with no header, menu or footer.
	 */
	public final static Placement[] WIDGET_PLACEMENTS = new Placement[] { TOP, ON, BOTTOM };

}
