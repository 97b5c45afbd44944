/*
 * Statement holding a recipient expression plus a subject and a body, each of them a Placeholding.
 */
package renberel.compile.functions;

import renberel.compile.expressions.Expression;
import renberel.compile.expressions.Placeholding;

public interface SendEmail
extends Statement
{
	Expression getTo();
	
	Placeholding getSubject();
	
	Placeholding getBody();
}
