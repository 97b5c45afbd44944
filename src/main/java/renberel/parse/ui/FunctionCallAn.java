/*
 * Represents an action that calls a function by name, optionally with a parameter expression; the
 * action rule builds it when no other alternative matched. The function is looked up only in
 * createStructures, so getFunction returns null before then.
 */
package renberel.parse.ui;

import renberel.compile.expressions.Expression;
import renberel.compile.functions.Function;
import renberel.compile.ui.Action;
import renberel.compile.ui.FunctionCall;
import renberel.edit.SentencePart;
import renberel.parse.SentenceNormalizer;

public class FunctionCallAn extends ActionAn implements FunctionCall {
  @Override public Action.ActionKind getKind() {return Action.ActionKind.FUNCTION_CALL;}

  public final String functionName;
  private final Expression param;
  @Override public Expression getParam() {
    return param;
  }
  public FunctionCallAn(SentencePart location, String functionName, Expression param) {
    super(location);
    this.functionName = functionName;
    this.param = param;
  }
  @Override public void appendNormalized(SentenceNormalizer buf) {
    buf.append(functionName);
    // A space and the parameter follow the name only when a parameter exists.
    if (param != null) {
        buf.append(' ');
        param.appendNormalized(buf);
    }
  }
  private Function function = null;
  @Override public Function getFunction() {
    return function;
  }
  /**
   * Resolves the named function on each call; the page part and click are not used. It asks for
   * solving only when a parameter is present, though solveNames always returns false.
   */
  @Override public boolean createStructures(PagePartAn pagePart, ClickAn click) {
    function = Function.getByName(functionName, true);
    if (param != null)
      return true;
    return false;
  }
  @Override public boolean solveNames(int trial) {
    return false;
  }
}
