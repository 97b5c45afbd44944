/*
 * Statement that holds a nested array of statements.
 */
package renberel.compile.functions;

public interface ControlStatement
extends Statement
{
	Statement[] getStatements();
}
