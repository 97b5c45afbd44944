/*
 * Represents a label, title or header text placed over a view or possibility, as parsed from
 * "under the" followed by the kind word and a quoted text.
 */
package renberel.parse.ui;

import renberel.compile.ui.Label;
import renberel.edit.SentencePart;
import renberel.parse.AnalysisImpl;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

public class LabelAn extends AnalysisImpl implements Label {
  public static void initSubs() {
    ParseRule.PREDEFINED_SUBS.put("label",
    new ParseRule<LabelAn>("'under' 'the' 'label|title|header'=kind \"text\"") {
      @Override protected LabelAn makeAnalysis(Parser p, int begin, int end, ParseResult res) {
        // The matched word is upper-cased for valueOf, so "title" looks up the constant TITLE;
        // valueOf throws IllegalArgumentException when no constant has that name.
        return new LabelAn(p.makeLocation(begin, end), LabelKind.valueOf(res.getString("kind").toUpperCase()), res.getString("text"));
      }
    });
  }

  private final LabelKind kind;
  @Override public LabelKind getKind() {
    return kind;
  }
  private final String text;
  @Override public String getText() {
    return text;
  }
  public LabelAn(SentencePart location, LabelKind kind, String text) {
    super(location);
    this.kind = kind;
    this.text = text;
  }
  /**
   * Writes the kind's display text, then the text, adding no separator of its own.
   */
  @Override public void appendNormalized(SentenceNormalizer buf) {
      buf.append(kind.getDelegate().displayText);
      buf.append(text);
  }
}
