/*
 * A shared list view of the selected role's rules; double-clicking a rule opens its editor.
 */
package renberel.compile.ui;

import renberel.ui.EasyListModel;
import renberel.ui.TitledList;

public class RoleViewer extends TitledList<Can> {

	private RoleViewer() {
		super("«no role selected»", RoleViewer.EMPTY_MODEL);
	}

	@Override
	protected String getDisplayText(Can element) {
		return element.getDisplayTextInRole();
	}

	@Override
	protected void clicked(Can selected, boolean dbl) {
		if (selected != null && dbl) {
			selected.edit();
		}
	}

	private final static EasyListModel<Can> EMPTY_MODEL = new EasyListModel<Can>();

	private Role current = null;

	/**
	 * Reselecting the same role does nothing. Null shows a placeholder; otherwise the title reads
	 * like "a visitor can" above the role's live possibilities.
	 */
	public void setCurrent(Role current) {
		if (this.current == current) {
			return;
		}
		this.current = current;
		if (this.current == null) {
			this.setTitle("«no role selected»");
			this.setModel(RoleViewer.EMPTY_MODEL);
		} else {
			this.setTitle("a " + current.name.singular + " can");
			this.setModel(this.current.possibilities);
		}
	}

	public final static RoleViewer INSTANCE = new RoleViewer();

}
