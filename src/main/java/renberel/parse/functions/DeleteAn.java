/*
 * Holds a delete statement with keyword DELETE for one expression, written back as 'delete '
 * followed by that expression.
 */
package renberel.parse.functions;

import renberel.compile.expressions.Expression;
import renberel.compile.functions.Delete;
import renberel.compile.functions.StatementKeyword;
import renberel.edit.SentencePart;
import renberel.parse.SentenceNormalizer;

public class DeleteAn extends StatementAn implements Delete {

  private final Expression what;

  @Override
  public Expression getWhat() {
    return what;
  }

  public DeleteAn(SentencePart location, Expression what) {
    super(StatementKeyword.DELETE, location);
    this.what = what;
  }

  @Override
  public void appendNormalized(SentenceNormalizer buf) {
    buf.append("delete ");
    // The expression is handed to the normalizer whole, not through its own appendNormalized as
    // ClearAn does with its path.
    buf.append(what);
  }

}
