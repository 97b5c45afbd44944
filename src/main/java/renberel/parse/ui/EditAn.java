/*
 * Represents a possibility that lets the user edit a path, optionally through a named widget and
 * under a label, guarded by an optional test. The widget name from the grammar is resolved to a
 * Page only in doCreateStructures, so getWidget returns null before that step and whenever no
 * widget was named.
 */
package renberel.parse.ui;

import renberel.compile.expressions.Path;
import renberel.compile.ui.Edit;
import renberel.compile.ui.Page;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;
import renberel.parse.expressions.TestAn;

public class EditAn extends PossibilityAn implements Edit {
  public static void initSubs() {
    ParseRule.PREDEFINED_SUBS.put("edit",
    new ParseRule<EditAn>("(<test> ','?)? 'edit' <path> ('using' 'the|a|an' widget)? <label>?") {
      @Override protected EditAn makeAnalysis(Parser p, int begin, int end, ParseResult res) {
        // widget holds only the bare name after "the", "a" or "an"; the article is not kept.
        return new EditAn(p.makeLocation(begin, end), res.getAnalysis("test"), res.getAnalysis("path"), res.getString("widget"), res.getAnalysis("label"));
      }
    });
  }
  @Override public PossibilityKind getKind() {return PossibilityKind.EDIT;}

  private final Path what;
  @Override public Path getWhat() {
    return what;
  }
  public final String widgetName;
  private final LabelAn label;
  @Override public LabelAn getLabel() {
    return label;
  }
  public EditAn(SentencePart location, TestAn test, Path what, String widgetName, LabelAn label) {
    super(location, test);
    this.what = what;
    this.widgetName = widgetName;
    this.label = label;
  }
  @Override protected void doAppendNormalized(SentenceNormalizer buf) {
    buf.append("edit ");
    buf.append(what);
    if (widgetName != null) {
      // The normalized form always writes "using a", whatever article the source used, so "using
      // the picker" becomes "using a picker".
      buf.append(" using a ");
      buf.append(widgetName);
    }
    if (label != null)
      buf.append(label);
  }
  private Page widget = null;
  @Override public Page getWidget() {
    return widget;
  }
  @Override protected boolean doCreateStructures(PagePartAn pagePart) {
    // Runs the lookup on each call; with no widget name the field stays null. Returns true, and
    // doSolveNames then answers false.
    widget = widgetName == null ? null : Page.getByName(widgetName, true);
    return true;
  }
  @Override protected boolean doSolveNames(int trial) {
    return false;
  }
}
