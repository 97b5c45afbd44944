/*
 * Describes a nomenclature for the generated code. getColumnType gives the parenthesized SQL value
 * list that PHPColumn prefixes with ENUM or SET. definition writes a PHP statement registering the
 * element values under the singular name.
 */
package renberel.generate.php;

import java.io.PrintWriter;

import renberel.compile.types.Nomenclature;

public class PHPEnum {
	public final Nomenclature nomenclature;

	public PHPEnum(Nomenclature nomenclature) {
		this.nomenclature=nomenclature;
	}
	
	private String columnType=null;
	
	public String getColumnType()
	{
		// Built on the first call and cached; the values keep the nomenclature's element order.
		if(columnType==null) {
			StringBuffer buf=new StringBuffer("(");
			boolean first=true;
			for(String e:nomenclature.elements) {
				if(first) first=false; else buf.append(',');
				buf.append(PHPConfiguration.toSQLString(PHPConfiguration.toElementValue(e)));
			}
			buf.append(")");
			columnType=buf.toString();
		}
		return columnType;
	}
	
	public void definition(PrintWriter out)
	{
		out.print("Struc::$NOMENCLATURES[");
		out.print(PHPConfiguration.toPHPString(nomenclature.name.singular));
		out.print("]=array(");
		boolean first=true;
		for(String e:nomenclature.elements) {
			if(first) first=false; else out.print(',');
			out.print(PHPConfiguration.toPHPString(PHPConfiguration.toElementValue(e)));
		}
		out.println(");");
	}
}
