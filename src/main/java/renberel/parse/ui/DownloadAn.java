/*
 * Represents a possibility offering a download of an expression's value, optionally guarded by a
 * test and shown under a label. The pattern makes only the test and the label optional, so label
 * may be null.
 */
package renberel.parse.ui;

import renberel.compile.expressions.Expression;
import renberel.compile.ui.Download;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;
import renberel.parse.expressions.TestAn;

public class DownloadAn  extends PossibilityAn implements Download {
  public static void initSubs() {
    ParseRule.PREDEFINED_SUBS.put("download",
    new ParseRule<DownloadAn>("(<test> ','?)? 'download' <expression> <label>?") {
      @Override protected DownloadAn makeAnalysis(Parser p, int begin, int end, ParseResult res) {
        return new DownloadAn(p.makeLocation(begin, end), res.getAnalysis("test"), res.getAnalysis("expression"), res.getAnalysis("label"));
      }
    });
  }
  @Override public PossibilityKind getKind() {return PossibilityKind.DOWNLOAD;}

  private final Expression what;
  @Override public Expression getWhat() {
    return what;
  }
  private final LabelAn label;
  @Override public LabelAn getLabel() {
    return label;
  }
  public DownloadAn(SentencePart location, TestAn test, Expression what, LabelAn label) {
    super(location, test);
    this.what = what;
    this.label = label;
  }
  @Override protected void doAppendNormalized(SentenceNormalizer buf) {
    buf.append("download ");
    buf.append(what);
    // The label is written only when one was parsed.
    if (label != null)
      buf.append(label);
  }
  /**
   * Reports that solving is wanted, and doSolveNames then answers false, reporting nothing left to
   * solve.
   */
  @Override protected boolean doCreateStructures(PagePartAn pagePart) {
    return true;
  }
  @Override protected boolean doSolveNames(int trial) {
    return false;
  }
}
