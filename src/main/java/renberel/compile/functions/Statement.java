/*
 * Common type of statements: a keyword and a name-resolution pass run once per trial.
 */
package renberel.compile.functions;

public interface Statement
{
	StatementKeyword getKeyword();
	
	boolean solveNames(
		int trial,
		Function.FunctionDefinition definition,
		Function.Morph morph,
		Statement prev);
}
