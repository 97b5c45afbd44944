package renberel.edit.ui;

import renberel.compile.ui.Page;
import renberel.edit.IdentifierEd;
import renberel.edit.OptionalEd;

/**
 * Use of a widget.
 */
public class WidgetUseEd extends OptionalEd.ComponentOptionalEd<IdentifierEd> {

	@Override
	protected String getPresentText() {
		return " using a ";
	}//getPresentText()

	@Override
	protected IdentifierEd makeComponent() {
		return new IdentifierEd();
	}//makeComponent()

	/**
	 * Chosen widget.
	 */
	private Page widget = null;

	/**
	 * @return chosen widget.
	 */
	public Page getWidget() {
		return widget;
	}//getWidget()

	/**
	 * Looks up the chosen widget by its name, if present and free of errors.
	 */
	public void createStructures(PagePartEd pagePart, PossibilityEd possibility) {
		// Looked up only when the use is present and its identifier has no errors; otherwise the
		// widget is cleared to null.
		widget = (getPresent() && (getComponent().getErrorCount() <= 0)) ? Page.getByName(getComponent().getText(), true) : null;
	}//createStructures(PagePartEd, PossibilityEd)

	/**
	 * Loads this from given widget name.
	 * @param widgetName given widget name or NULL to delete the use
	 */
	public void loadFrom(String widgetName) {
		// Null clears the use; any other name turns it on and fills the identifier.
		if (widgetName == null) {
			setPresent(false);
		} else {
			setPresent(true);
			getComponent().setText(widgetName);
		}
	}//loadFrom(String)

}//WidgetUseEd
