/*
 * Represents an enumerated type: a named list of string elements kept in a UI list model, with an
 * optional source definition that can be edited. Each instance calls register when it is
 * constructed, and its doRegister adds it to INSTANCES. clearAll empties that list and registers
 * the built-in ROLE again. createAnonymous picks a name that is not yet in Type.INSTANCES_BY_NAME.
 */
package renberel.compile.types;

import renberel.compile.Noun;
import renberel.parse.types.NomenclatureDefinition;
import renberel.ui.EasyListModel;

public class Nomenclature extends Type {
	public static final EasyListModel<Nomenclature> INSTANCES = new EasyListModel<Nomenclature>();

	public static void clearAll() {
		INSTANCES.clear();
		ROLE.register();
	}

	/**
	 * This is declared after INSTANCES so that the list already exists when the constructor
	 * registers ROLE.
	 */
	public static final Nomenclature ROLE	= new Nomenclature( null, Noun.getBySingular( "role", true ) );

	private final NomenclatureDefinition definition;

	public Nomenclature( NomenclatureDefinition definition, Noun name ) {
		super( TypeKind.NOMENCLATURE, name );

		this.definition = definition;

		this.register();
	}

	public static Nomenclature createAnonymous( NomenclatureDefinition definition, String nameBase ) {
		// A base name with no space gets " 1" appended; a base that contains a space is tried as
		// it is. On a clash, numbers from 2 upward are tried, so "color" with "color 1" taken
		// tries "color 2", then "color 3".
		Noun name = Noun.getBySingular( nameBase.indexOf( ' ' ) >= 0 ? nameBase : nameBase + " 1", true );
		int k = 2;
		while( Type.INSTANCES_BY_NAME.containsKey( name ) ) {
			name = Noun.getBySingular( nameBase + ' ' + k, true );
			k++;
		}
		return new Nomenclature( definition, name );
	}

	@Override protected void doRegister() { INSTANCES.addElement( this ); }

	public void edit() {
		if( this.definition != null )
			this.definition.edit();
	}

	public final EasyListModel<String> elements = new EasyListModel<String>();

	public boolean hasElement( String e ) {
		return this.elements.contains( e );
	}
	public void addElement( String e ) {
		this.elements.addElement( e );
	}

	public int getElementCount() {
		return this.elements.size();
	}
	public String getElementAt( int i ) {
		return this.elements.get( i );
	}
}
