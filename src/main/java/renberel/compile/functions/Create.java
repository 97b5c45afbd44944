/*
 * Statement holding a Struc, a destination path and an indexed list of initializers. Each
 * initializer pairs an attribute and its name with a value expression.
 */
package renberel.compile.functions;

import renberel.compile.expressions.Expression;
import renberel.compile.expressions.Path;
import renberel.compile.types.Attribute;
import renberel.compile.types.Struc;

public interface Create extends Statement
{
	Struc getStruc();
	
	Path getDest();
	
	public int getInitializerCount();
	
	public Initializer getInitializerAt(int i);
	
	public static interface Initializer
	{
		Attribute getAttribute();
		
		String getAttributeName();
		
		Expression getValue();
	}
}
