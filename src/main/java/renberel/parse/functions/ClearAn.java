/*
 * Holds a clear statement for a single path and writes it back as the word clear followed by that
 * path.
 */
package renberel.parse.functions;

import renberel.compile.expressions.Path;
import renberel.compile.functions.Clear;
import renberel.compile.functions.StatementKeyword;
import renberel.edit.SentencePart;
import renberel.parse.SentenceNormalizer;

public class ClearAn extends StatementAn implements Clear {

  private final Path what;

  @Override
  public Path getWhat() {
    return what;
  }

  public ClearAn(SentencePart location, Path what) {
    super(StatementKeyword.CLEAR, location);
    this.what = what;
  }

  @Override
  public void appendNormalized(SentenceNormalizer buf) {
    // The constructor always fixes the keyword to CLEAR, so the word is written literally here
    // rather than taken from kind.displayText.
    buf.append("clear ");
    what.appendNormalized(buf);
  }

}
