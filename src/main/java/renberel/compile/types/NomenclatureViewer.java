/*
 * Shows the elements of one selected Nomenclature in a single shared titled list. It switches the
 * title and the model when the selection changes and opens the nomenclature's editor on a
 * double-click.
 */
package renberel.compile.types;

import renberel.ui.EasyListModel;
import renberel.ui.TitledList;

public class NomenclatureViewer extends TitledList<String> {
	/**
	 * This is declared before INSTANCE so that the shared empty model exists when the constructor
	 * runs.
	 */
	private static final EasyListModel<String> EMPTY_MODEL = new EasyListModel<String>();

	public static final NomenclatureViewer INSTANCE = new NomenclatureViewer();

	private NomenclatureViewer() {
		super( "«no enum selected»", EMPTY_MODEL );
	}

	private Nomenclature current = null;

	public void setCurrent( Nomenclature current ) {
		if( this.current == current ) return;

		this.current = current;
		if( this.current == null ) {
			this.setTitle( "«no enum selected»" );
			this.setModel( EMPTY_MODEL );
		} else {
			this.setTitle( "a " + this.current.name.singular + " is one of" );
			// The nomenclature's own element model is shown directly, so elements added to it
			// later appear in the list.
			this.setModel( this.current.elements );
		}
	}

	@Override
	protected String getDisplayText( String element ) {
		return element;
	}

	@Override
	protected void clicked( String selected, boolean dbl ) {
		// The editor opens only on a double-click on an actual element while a nomenclature is
		// selected.
		if( selected != null && dbl && this.current != null )
			this.current.edit();
	}
}
