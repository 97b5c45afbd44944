/*
 * Turns the statements attached to a click action into an unnamed function. The parser builds it
 * with its statement list. createStructures then makes the Function and its morph and hands the
 * statements over. solveNames forwards each name-solving trial to that morph, so it may only be
 * called after createStructures, the one place the morph is set.
 */
package renberel.parse.functions;

import renberel.compile.Noun;
import renberel.compile.functions.AnonymousFunction;
import renberel.compile.functions.Function;
import renberel.compile.ui.Action;
import renberel.edit.SentencePart;
import renberel.parse.SentenceNormalizer;
import renberel.parse.ui.ActionAn;
import renberel.parse.ui.ClickAn;
import renberel.parse.ui.PagePartAn;

public class AnonymousFunctionAn extends ActionAn implements AnonymousFunction {

  @Override
  public Action.ActionKind getKind() {
    return Action.ActionKind.ANONYMOUS_FUNCTION;
  }

  public final StatementAn[] statements;

  public AnonymousFunctionAn(SentencePart location,
      StatementAn[] statements) {
    super(location);
    this.statements = statements;
  }

  @Override
  public boolean isAnonymous() {
    return true;
  }

  @Override
  public void appendNormalized(SentenceNormalizer buf) {
    buf.append(statements, false);
  }

  private Function function = null;
  /**
   * @return The {@link Function} created for this anonymous function
   *         after {@link #createStructures(PagePartAn, ClickAn)} has been called.
   */
  @Override
  public Function getFunction() {
    return function;
  }

  public Function.Morph morph = null;

  @Override
  public boolean createStructures(PagePartAn pagePart, ClickAn click) {
    // The name is the identifier form of the page name, an underscore, then the identifier form of
    // the click's text.
    String name = Noun.makeIdentifier(pagePart.pageName) + "_" + Noun.makeIdentifier(click.getText());
    function = Function.createAnonymous(name);
    morph = function.getMorph(this, null, true);
    // The morph gets this node's own statements array, not a copy, so both hold the same statement
    // objects.
    morph.statements = this.statements;
    return true;
  }

  @Override
  public boolean solveNames(int trial) {
    return morph.solveNames(trial);
  }

}
