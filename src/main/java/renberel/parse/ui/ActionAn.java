/*
 * Registers the grammar rule for actions and is the common base for parsed actions that a click
 * runs. initSubs registers the simple, goto and open sub-rules, then the combined "action" rule.
 * That rule's factory returns the first of those alternatives that was captured, and otherwise
 * builds an anonymous function from statements or a named function call. Subclasses build their
 * structures for a page part and click, then solve names per trial; the boolean result reports
 * whether solving is still wanted.
 */
package renberel.parse.ui;

import java.util.List;

import renberel.compile.ui.Action;
import renberel.edit.SentencePart;
import renberel.parse.AnalysisImpl;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.functions.AnonymousFunctionAn;
import renberel.parse.functions.StatementAn;

public abstract class ActionAn extends AnalysisImpl implements Action {
  /**
   * Registers the three sub-rules named in the "action" pattern, then the rule that refers to
   * them.
   */
  public static void initSubs() {
    SimpleAction.initSubs();
    GotoActionAn.initSubs();
    OpenAn.initSubs();
    ParseRule.PREDEFINED_SUBS.put("action",
    new ParseRule<ActionAn>("[<simpleAction> | <goto> | <open> | function <expression>?=param | {statement}]") {
      @Override protected ActionAn makeAnalysis(Parser parser, int begin, int end, ParseResult res) {
        ActionAn analysis = res.getAnalysis("simpleAction");
        if (analysis != null) return analysis;
        analysis = res.getAnalysis("goto");
        if (analysis != null) return analysis;
        analysis = res.getAnalysis("open");
        if (analysis != null) return analysis;
        // Checked only after the three named alternatives are absent; with no statements, the
        // remaining alternative is a function call whose param is null when no expression followed
        // the name.
        List<StatementAn> statements = res.getAnalysisList("statement");
        if (statements != null)
          return new AnonymousFunctionAn(parser.makeLocation(begin, end), statements.toArray(new StatementAn[statements.size()]));
        return new FunctionCallAn(parser.makeLocation(begin, end), res.getString("function"), res.getAnalysis("param"));
      }
    });
  }
  protected ActionAn(SentencePart location) {
    super(location);
  }
  public abstract boolean createStructures(PagePartAn pagePart, ClickAn click);
  public abstract boolean solveNames(int trial);
}
