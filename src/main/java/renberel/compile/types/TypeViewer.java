/*
 * A single shared list view that shows the attributes of the selected type; double-clicking a row
 * opens its editor.
 */
package renberel.compile.types;

import renberel.ui.EasyListModel;
import renberel.ui.TitledList;

public class TypeViewer extends TitledList<Attribute> {

	private TypeViewer() {
		super("«no type selected»", TypeViewer.EMPTY_MODEL);
	}

	@Override
	protected String getDisplayText(Attribute element) {
		return element.getDisplayTextInType();
	}

	@Override
	protected void clicked(Attribute selected, boolean dbl) {
		if (selected != null && dbl) {
			selected.edit();
		}
	}

	private final static EasyListModel<Attribute> EMPTY_MODEL = new EasyListModel<Attribute>();

	private Type current = null;

	/**
	 * Selecting the same type again does nothing. Null shows a placeholder. Otherwise the title is
	 * "a " plus the singular noun, e.g. "a user". Only a Struc supplies its live attribute list;
	 * other kinds show the shared empty model.
	 */
	public void setCurrent(Type current) {
		if (this.current == current) {
			return;
		}
		this.current = current;
		if (this.current == null) {
			this.setTitle("«no type selected»");
			this.setModel(TypeViewer.EMPTY_MODEL);
		} else {
			this.setTitle("a " + this.current.name.singular);
			this.setModel(this.current.kind == TypeKind.STRUC ? ((Struc) this.current).attributes : TypeViewer.EMPTY_MODEL);
		}
	}

	public final static TypeViewer INSTANCE = new TypeViewer();

}
