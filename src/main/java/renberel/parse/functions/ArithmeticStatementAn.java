/*
 * Parses and holds the value-changing statements: add/append, remove/subtract, copy and set. Each
 * pairs a value expression with a destination path. initSubs registers the grammar under the name
 * arithmetic, and appendNormalized writes the statement back in the word order its verb uses.
 */
package renberel.parse.functions;

import renberel.compile.expressions.Expression;
import renberel.compile.expressions.Path;
import renberel.compile.functions.ArithmeticStatement;
import renberel.compile.functions.StatementKeyword;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

public class ArithmeticStatementAn extends StatementAn implements ArithmeticStatement {

  public static void initSubs() {
    ParseRule.PREDEFINED_SUBS.put("arithmetic", new ParseRule<StatementAn>("['add|append'=verb <expression>=what 'to' <path>=dest " +
      "| 'remove|subtract'=verb <expression>=what 'from' <path>=dest " +
      "| 'copy'=verb <expression>=what 'into' <path>=dest " +
      "| 'set'=verb <path>=dest 'to' <expression>=what]") {

      @Override
      protected StatementAn makeAnalysis(Parser p, int begin,
          int end, ParseResult res) {
        // The matched verb is upper-cased and looked up in StatementKeyword, so every verb in the
        // grammar needs a constant of the same name. For example, 'subtract' must match SUBTRACT,
        // or valueOf throws IllegalArgumentException while parsing.
        return new ArithmeticStatementAn(p.makeLocation(begin, end),
          StatementKeyword.valueOf(res.getString("verb").toUpperCase()),
          res.getAnalysis("what"),
          res.getAnalysis("dest"));
      }
    });
  }

  public final Expression what;

  @Override
  public Expression getWhat() {
    return what;
  }

  public final Path dest;

  @Override
  public Path getDest() {
    return dest;
  }

  public ArithmeticStatementAn(SentencePart location,
      StatementKeyword keyword, Expression what, Path dest) {
    super(keyword, location);
    this.what = what;
    this.dest = dest;
  }

  @Override
  public void appendNormalized(SentenceNormalizer buf) {
    buf.append(kind.displayText);
    // Only set names the destination first, so 'set total to 5' is written differently from 'add 5
    // to total', matching the grammar's two word orders.
    if (kind == StatementKeyword.SET) {
      dest.appendNormalized(buf);
      buf.append(kind.preposition);
      what.appendNormalized(buf);
    } else {
      what.appendNormalized(buf);
      buf.append(kind.preposition);
      dest.appendNormalized(buf);
    }
  }

}
