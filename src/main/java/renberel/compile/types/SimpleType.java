/*
 * Defines the fixed built-in scalar types. Each is named by a Noun and mapped to an AttributeKind,
 * except NULL, which has none. Constructing each constant adds its names to the parser's keyword
 * set. clearAll empties INSTANCES and registers all eleven constants again in declaration order.
 */
package renberel.compile.types;

import renberel.compile.Noun;
import renberel.edit.types.AttributeKind;
import renberel.parse.ParseRule;
import renberel.ui.EasyListModel;

public class SimpleType extends Type {
	public static final EasyListModel<SimpleType> INSTANCES = new EasyListModel<SimpleType>();

	public static void clearAll() {
		INSTANCES.clear();
		NULL.register();
		SHORT_STRING.register();
		BOOLEAN.register();
		DATE.register();
		TIMESTAMP.register();
		INT.register();
		FLOAT.register();
		TEXT.register();
		PASSWORD.register();
		URL.register();
		EMAIL.register();
	}

	/**
	 * The body is empty; calling it makes Java initialize the class, so the constants and their
	 * parser keywords exist before they are needed.
	 */
	public static void init() {}

	public static final SimpleType NULL			= new SimpleType( "null", null );
	public static final SimpleType SHORT_STRING	= new SimpleType( "short string", AttributeKind.SHORT_STRING );
	public static final SimpleType BOOLEAN		= new SimpleType( "boolean", AttributeKind.BOOLEAN );
	public static final SimpleType DATE			= new SimpleType( "date", AttributeKind.DATE );
	public static final SimpleType TIMESTAMP	= new SimpleType( "timestamp", AttributeKind.TIMESTAMP );
	public static final SimpleType INT			= new SimpleType( "whole number", AttributeKind.WHOLE_NUMBER );
	public static final SimpleType FLOAT		= new SimpleType( "number", AttributeKind.NUMBER );
	public static final SimpleType TEXT			= new SimpleType( "text", AttributeKind.TEXT );
	public static final SimpleType PASSWORD		= new SimpleType( "password", AttributeKind.PASSWORD );
	public static final SimpleType URL			= new SimpleType( "url", AttributeKind.URL );
	public static final SimpleType EMAIL		= new SimpleType( "email address", AttributeKind.EMAIL_ADDRESS );

	public final AttributeKind attributeKind;

	private SimpleType( String name, AttributeKind attributeKind ) {
		super( TypeKind.SIMPLE_TYPE, Noun.getBySingular( name, true ) );
		this.attributeKind = attributeKind;

		// Both the singular and the plural name go into the parser keyword set, so either form is
		// recognised.
		ParseRule.KEYWORDS.add( this.name.singular );
		ParseRule.KEYWORDS.add( this.name.plural );
	}

	@Override protected void doRegister() { INSTANCES.addElement( this ); }
}
