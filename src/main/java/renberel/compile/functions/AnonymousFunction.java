/*
 * An action that is also a function definition and exposes the Function it defines.
 */
package renberel.compile.functions;

import renberel.compile.ui.Action;

public interface AnonymousFunction
extends Action, Function.FunctionDefinition
{
	Function getFunction();
}
