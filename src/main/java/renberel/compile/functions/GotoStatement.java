package renberel.compile.functions;

import renberel.compile.expressions.Expression;
import renberel.compile.ui.Page;

/**
 * Moves to a page, passing an optional parameter.
 */
public interface GotoStatement
extends Statement
{
	Page getPage();
	
	Expression getParam();
}
