/*
 * Represents an action that navigates to a page named by a quoted title, optionally passing an
 * expression as parameter. The rule registered in initSubs builds it, appendNormalized writes it
 * back in the same word order, and createStructures resolves the title to a Page, which getPage
 * returns from then on.
 */
package renberel.parse.ui;

import renberel.compile.expressions.Expression;
import renberel.compile.ui.Action;
import renberel.compile.ui.GotoAction;
import renberel.compile.ui.Page;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

public class GotoActionAn extends ActionAn implements GotoAction {
  public static void initSubs() {
    ParseRule.PREDEFINED_SUBS.put("goto",
    new ParseRule<GotoActionAn>("'go' 'to' 'the' \"pageTitle\" 'page' ('for' <expression>=param)?") {
      @Override protected GotoActionAn makeAnalysis(Parser p, int begin, int end, ParseResult res) {
        // pageTitle comes from the quoted string; param is null when the "for" clause is absent.
        return new GotoActionAn(p.makeLocation(begin, end), res.getString("pageTitle"), res.getAnalysis("param"));
      }
    });
  }
  @Override public Action.ActionKind getKind() {return Action.ActionKind.GOTO;}

  public final String pageTitle;
  private final Expression param;
  @Override public Expression getParam() {
    return param;
  }
  public GotoActionAn(SentencePart location, String pageTitle, Expression param) {
    super(location);
    this.pageTitle = pageTitle;
    this.param = param;
  }
  @Override public void appendNormalized(SentenceNormalizer buf) {
    buf.append("go to ");
    buf.append("the ");
    buf.append(pageTitle);
    buf.append(" page");
    // " for " and the parameter are written only when a parameter exists, mirroring the optional
    // clause of the grammar.
    if (param != null) {
        buf.append(" for ");
        param.appendNormalized(buf);
    }
  }
  private Page page = null;
  @Override public Page getPage() {
    return page;
  }
  @Override public boolean createStructures(PagePartAn pagePart, ClickAn click) {
    // Looks up the page on every call, replacing any earlier one; returns true only when a
    // parameter exists, while solveNames always returns false.
    page = Page.getByName(pageTitle, true);
    if (param != null)
      return true;
    return false;
  }
  @Override public boolean solveNames(int trial) {
    return false;
  }
}
