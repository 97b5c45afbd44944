/*
 * Holds a statement that moves to another page by its title, optionally passing one expression as
 * a parameter. Name solving looks the page up once, on the first trial. It never asks for another
 * trial, whether or not a page was found.
 */
package renberel.parse.functions;

import renberel.compile.expressions.Expression;
import renberel.compile.functions.Function;
import renberel.compile.functions.GotoStatement;
import renberel.compile.functions.Statement;
import renberel.compile.functions.StatementKeyword;
import renberel.compile.ui.Page;
import renberel.edit.SentencePart;
import renberel.parse.SentenceAn;
import renberel.parse.SentenceNormalizer;

public class GotoStatementAn extends StatementAn implements GotoStatement {

  public final String pageTitle;
  public final Expression param;

  @Override
  public Expression getParam() { return param; }

  public GotoStatementAn(SentencePart location,
      String pageTitle, Expression param) {
    super(StatementKeyword.GOTO, location);
    this.pageTitle = pageTitle;
    this.param = param;
  }

  @Override
  public void appendNormalized(SentenceNormalizer buf) {
    buf.append("go to the ");
    buf.append(pageTitle);
    buf.append(" page");
    // Without a parameter the text ends at 'page', e.g. 'go to the Home page' versus 'go to the
    // Home page for item'.
    if (param != null) {
      buf.append(" for ");
      param.appendNormalized(buf);
    }
  }

  public Page page = null;

  @Override
  public Page getPage() {
    return page;
  }

  @Override
  protected boolean doSolveNames(int trial, Function.FunctionDefinition def,
      Function.Morph morph, Statement previous) {
    if (trial == SentenceAn.FIRST_TRIAL) {
      // Looked up only on the first trial; later trials keep whatever Page this returned.
      page = Page.getByName(pageTitle, true);
    }
    return false;
  }

}
