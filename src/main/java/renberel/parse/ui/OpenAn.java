/*
 * Represents an action that opens a URL expression, optionally in a new tab, the same tab or a
 * named target. The grammar stores the word "new", the word "same" or the quoted name as target,
 * and appendNormalized rebuilds the phrase from it.
 */
package renberel.parse.ui;

import renberel.compile.expressions.Expression;
import renberel.compile.ui.Action;
import renberel.compile.ui.Open;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

public class OpenAn extends ActionAn implements Open {
  public static void initSubs() {
    ParseRule.PREDEFINED_SUBS.put("open",
    new ParseRule<OpenAn>("'open' <expression>=url ('in' ['a' 'new'=target | 'the' 'same'=target | 'the' \"target\"] 'tab/window|window/tab|tab|window')?") {
      @Override protected OpenAn makeAnalysis(Parser p, int begin, int end, ParseResult res) {
        // target is null when the whole "in ..." clause is absent.
        return new OpenAn(p.makeLocation(begin, end), res.getAnalysis("url"), res.getString("target"));
      }
    });
  }
  @Override public Action.ActionKind getKind() {return Action.ActionKind.OPEN;}

  private final Expression url;
  @Override public Expression getUrl() {
    return url;
  }
  public final String target;
  @Override public String getTarget() {
    return target;
  }
  public OpenAn(SentencePart location, Expression url, String target) {
    super(location);
    this.url = url;
    this.target = target;
  }
  @Override public void appendNormalized(SentenceNormalizer buf) {
    buf.append("open ");
    buf.append(url);
    if (target != null) {
      // "new" takes the article "a" and every other target "the", so "same" gives " in the same
      // tab/window"; any of the four tab/window spellings is written back as "tab/window".
      buf.append("new".equals(target) ? " in a " : " in the ");
      buf.append(target);
      buf.append(" tab/window");
    }
  }
  /**
   * Always reports that solving is wanted, though solveNames returns false on every trial.
   */
  @Override public boolean createStructures(PagePartAn pagePart, ClickAn click) {
    return true;
  }
  @Override public boolean solveNames(int trial) {
    return false;
  }
}
