/*
 * Maps compiler types to SQL column declarations for generated table scripts. createSingle and
 * createList pick a column type from the type's kind: simple types go through the static lookup
 * tables, and nomenclatures use the PHPEnum the configuration holds for them. createColumnScript
 * prints the chosen declaration. A nomenclature with no enum in the configuration yields null, not
 * a column.
 */
package renberel.generate.php;

import java.io.PrintWriter;
import java.util.HashMap;

import renberel.compile.types.Nomenclature;
import renberel.compile.types.SimpleType;
import renberel.compile.types.Type;

public class PHPColumn {
	/**
	 * Column type for one value of each simple type; a simple type missing here makes createSingle
	 * throw.
	 */
	private final static HashMap<SimpleType,String> SIMPLE_COLUMN_TYPES;
	static {
		SIMPLE_COLUMN_TYPES=new HashMap<SimpleType, String>();
		SIMPLE_COLUMN_TYPES.put(SimpleType.SHORT_STRING, "VARCHAR(30)");
		SIMPLE_COLUMN_TYPES.put(SimpleType.BOOLEAN, "BOOLEAN");
		SIMPLE_COLUMN_TYPES.put(SimpleType.DATE, "DATE");
		SIMPLE_COLUMN_TYPES.put(SimpleType.TIMESTAMP, "DATETIME");
		SIMPLE_COLUMN_TYPES.put(SimpleType.INT, "INTEGER");
		SIMPLE_COLUMN_TYPES.put(SimpleType.FLOAT, "FLOAT");
		SIMPLE_COLUMN_TYPES.put(SimpleType.TEXT, "TEXT");
		SIMPLE_COLUMN_TYPES.put(SimpleType.PASSWORD, "VARCHAR(30)");
		SIMPLE_COLUMN_TYPES.put(SimpleType.URL, "VARCHAR(255)");
		SIMPLE_COLUMN_TYPES.put(SimpleType.EMAIL, "VARCHAR(255)");
	}
	/**
	 * Only EMAIL lists can be held in one column, as TEXT; any other simple type makes createList
	 * throw.
	 */
	private final static HashMap<SimpleType,String> SIMPLE_LIST_COLUMN_TYPES;
	static {
		SIMPLE_LIST_COLUMN_TYPES=new HashMap<SimpleType, String>();
		SIMPLE_LIST_COLUMN_TYPES.put(SimpleType.EMAIL, "TEXT");
	}
	
	public final String name;
	public final String type;
	
	public PHPColumn(String name,String type)
	{
		this.name=name;
		this.type=type;
	}
	
	static public PHPColumn createSingle(String name,Type type,PHPConfiguration config)
	{
		switch(type.kind)
		{
		case SIMPLE_TYPE:
		{
			String cType=SIMPLE_COLUMN_TYPES.get(type);
			if(cType==null) throw new RuntimeException
				("Unknown SimpleType "+type.name.singular);
			return new PHPColumn(name,cType);
		}
		case NOMENCLATURE:
		{
			Nomenclature n=(Nomenclature)type;
			PHPEnum e=config.getEnum(n);
			// The caller gets null instead of a column here, and no exception is raised.
			if(e==null) return null;
			return new PHPColumn(name,"ENUM"+e.getColumnType());
		}
		case STRUC:
			return new PHPColumn(name,"INTEGER");
		}
		
		throw new RuntimeException("Unknown TypeKind "+type.kind.name());
	}
	
	static public PHPColumn createList(String name,Type type,PHPConfiguration config)
	{
		switch(type.kind)
		{
		case SIMPLE_TYPE:
		{
			String cType=SIMPLE_LIST_COLUMN_TYPES.get(type);
			if(cType==null) throw new RuntimeException
				("Can't make lists of "+type.name.plural);
			return new PHPColumn(name,cType);
		}
		case NOMENCLATURE:
		{
			Nomenclature n=(Nomenclature)type;
			PHPEnum e=config.getEnum(n);
			if(e==null) return null;
			return new PHPColumn(name,"SET"+e.getColumnType());
		}
		case STRUC:
			throw new RuntimeException
				("List of "+type.name.plural+" can't be stored in one column");
		}
		
		throw new RuntimeException("Unknown TypeKind "+type.kind.name());
	}
	
	/**
	 * Writes one indented declaration ending in a comma, e.g. name title with type VARCHAR(30)
	 * gives "  title VARCHAR(30),".
	 */
	public void createColumnScript(PrintWriter out)
	{
		out.print("  ");
		out.print(name);
		out.print(" ");
		out.print(type);
		out.println(",");
	}
}
