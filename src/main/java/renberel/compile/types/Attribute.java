/*
 * Describes one attribute of a structured type: its name, the type it holds, whether it is a list,
 * whether it refers to or owns its value, optional type parameters, and a cached English
 * description. Built-in attributes of the user, file and image structures use the private
 * constructor, which sets every property at once. Attributes that come from user definitions start
 * with only a definition and a name and get their owner and type later through the setters. Every
 * setter that affects the description clears the cached text, so getDisplayTextInType builds it
 * again.
 */
package renberel.compile.types;

import renberel.compile.Noun;

public class Attribute {
	/**
	 * These built-in attributes pass a null ref, so their descriptions start with "has". Only the
	 * roles attribute is a list.
	 */
	public static final Attribute	USERS_USERNAME	= new Attribute( true, Struc.USER, Noun.getBySingular( "username", true ), SimpleType.SHORT_STRING, Boolean.FALSE, null, null );
	public static final Attribute	USERS_PASSWORD	= new Attribute( true, Struc.USER, Noun.getBySingular( "password", true ), SimpleType.PASSWORD, Boolean.FALSE, null, null );
	public static final Attribute	USERS_ROLES		= new Attribute( true, Struc.USER, Noun.getByPlural( "roles", true ), Nomenclature.ROLE, Boolean.TRUE, null, null );

	public static final Attribute	FILES_FILENAME		= new Attribute( true, Struc.FILE, Noun.getBySingular( "filename", true ), SimpleType.SHORT_STRING, Boolean.FALSE, null, null );
	public static final Attribute	FILES_TYPE			= new Attribute( false, Struc.FILE, Noun.getBySingular( "type", true ), SimpleType.SHORT_STRING, Boolean.FALSE, null, null );
	public static final Attribute	FILES_SIZE			= new Attribute( false, Struc.FILE, Noun.getBySingular( "size", true ), SimpleType.INT, Boolean.FALSE, null, new IntParameters( "B" ) );
	public static final Attribute	FILES_UPLOAD_TIME	= new Attribute( false, Struc.FILE, Noun.getBySingular( "upload_time", true ), SimpleType.TIMESTAMP, Boolean.FALSE, null, null );

	public static final Attribute	IMAGES_FILENAME		= new Attribute( true, Struc.IMAGE, Noun.getBySingular( "filename", true ), SimpleType.SHORT_STRING, Boolean.FALSE, null, null );
	public static final Attribute	IMAGES_SIZE			= new Attribute( false, Struc.IMAGE, Noun.getBySingular( "size", true ), SimpleType.INT, Boolean.FALSE, null, new IntParameters( "px" ) );
	public static final Attribute	IMAGES_WIDTH		= new Attribute( false, Struc.IMAGE, Noun.getBySingular( "width", true ), SimpleType.INT, Boolean.FALSE, null, new IntParameters( "px" ) );
	public static final Attribute	IMAGES_HEIGHT		= new Attribute( false, Struc.IMAGE, Noun.getBySingular( "height", true ), SimpleType.INT, Boolean.FALSE, null, new IntParameters( "px" ) );
	public static final Attribute	IMAGES_UPLOAD_TIME	= new Attribute( false, Struc.IMAGE, Noun.getBySingular( "upload_time", true ), SimpleType.TIMESTAMP, Boolean.FALSE, null, null );

	public final boolean settable;

	private final Had definition;
	public final Noun name;

	/**
	 * Owner, owned type, list flag and ref stay null until the setters fill them. While owned is
	 * null, the description says "something called its".
	 */
	public Attribute( Had definition, Noun name ) {
		this.settable	= true;

		this.definition	= definition;
		this.name		= name;
	}

	/**
	 * Java runs the field initializers declared further down, such as owner = null, before this
	 * body, so these assignments are not overwritten. Owner and owned are assigned directly rather
	 * than through the setters, so no links are made back into the Struc here.
	 */
	private Attribute( boolean settable, Struc owner, Noun name, Type owned, Boolean isList, Boolean ref, TypeParameters parameters ) {
		this.settable		= settable;

		this.definition		= null;
		this.name			= name;

		this.owner			= owner;
		this.owned			= owned;
		this.setIsList( isList );
		this.setRef( ref );
		this.setParameters( parameters );
	}

	/**
	 * Opens the editor of the source definition. Built-in attributes have no definition, so for
	 * them nothing happens.
	 */
	public void edit() {
		if( this.definition != null )
			this.definition.edit();
	}

	private Struc owner = null;

	public void setOwner( Struc owner ) {
		// Setting the same owner again does nothing. Setting a different owner once one is set
		// throws, so ownership is fixed after it is first assigned.
		if( this.owner == owner ) return;

		if( this.owner != null )
			throw new RuntimeException( "Attribute " + this.name + " can't change owner from " + this.owner.name + " to " + owner.name );

		this.owner = owner;
		// Adds this attribute to the new owner's attribute list, so the Struc learns about the
		// attribute when it is assigned.
		if( this.owner != null ) this.owner.addAttribute( this );
		this.displayTextInType = null;
	}
	public Type getOwner() {
		return this.owner;
	}

	private Boolean isList = null;

	public void setIsList( Boolean isList ) {
		this.isList = isList;
		this.displayTextInType = null;
	}
	public Boolean getIsList() {
		return this.isList;
	}

	private Type owned = null;

	public void setOwned( Type owned ) {
		// Like setOwner, this can be set only once. Repeating the same value does nothing.
		if( this.owned == owned ) return;

		if( this.owned != null )
			throw new RuntimeException( "Attribute " + this.name + " can't change type from " + this.owned.name + " to " + owned.name );

		this.owned = owned;
		// Only Struc-typed values record this attribute as one of their owners, which gives the
		// Struc a back-link to the attributes that hold it.
		if( this.owned.kind == TypeKind.STRUC )
			((Struc) this.owned).addOwner( this );
		this.displayTextInType = null;
	}
	public Type getOwned() {
		return this.owned;
	}

	private TypeParameters parameters = null;

	public void setParameters( TypeParameters parameters ) {
		this.parameters = parameters;
	}
	public TypeParameters getParameters() {
		return this.parameters;
	}

	private Boolean ref = null;

	public void setRef( Boolean ref ) {
		this.ref = ref;
		this.displayTextInType = null;
	}
	public Boolean getRef() {
		return this.ref;
	}

	private String displayTextInType = null;

	public String getDisplayTextInType() {
		if( this.displayTextInType == null ) {
			// The verb encodes ref: null gives "has", true gives "knows" and false gives "owns".
			StringBuffer buf = new StringBuffer( this.ref == null ? "has " : (this.ref.booleanValue() ? "knows " : "owns ") );
			// When isList is null, the Noun's toString form is used; true uses the plural and
			// false the singular. The "called its" clause is added only when the attribute's Noun
			// is a different object from the owned type's Noun, since they are compared by
			// reference. For example, FILES_SIZE (ref null, isList false, owned INT) gives "has a
			// whole number called its size".
			if( this.isList == null ) {
				if( this.owned == null ) {
					buf.append( "something called its " );
					buf.append( this.name.toString() );
				} else {
					buf.append( "a " );
					buf.append( this.owned.name.toString() );
					if( this.owned.name != this.name ) {
						buf.append( " called its " );
						buf.append( this.name.toString() );
					}
				}
			} else if( this.isList.booleanValue() ) {
				buf.append( "a list of " );
				if( this.owned == null ) {
					buf.append( "something called its " );
					buf.append( this.name.plural );
				} else {
					buf.append( this.owned.name.plural );
					if( this.owned.name != this.name ) {
						buf.append( " called its " );
						buf.append( this.name.plural );
					}
				}
			} else {
				if( this.owned == null ) {
					buf.append( "something called its " );
					buf.append( this.name.singular );
				} else {
					buf.append( "a " );
					buf.append( this.owned.name.singular );
					if( this.owned.name != this.name ) {
						buf.append( " called its " );
						buf.append( this.name.singular );
					}
				}
			}
			this.displayTextInType = buf.toString();
		}
		return this.displayTextInType;
	}
}
