/*
 * Statement holding a single path, returned by getWhat.
 */
package renberel.compile.functions;

import renberel.compile.expressions.Path;

public interface Clear
extends Statement
{
	Path getWhat();
}
