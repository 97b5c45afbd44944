/*
 * Holds a statement made of its keyword alone, written back as the keyword's display text, with no
 * names to solve.
 */
package renberel.parse.functions;

import renberel.compile.functions.Function;
import renberel.compile.functions.SimpleStatementIfc;
import renberel.compile.functions.Statement;
import renberel.compile.functions.StatementKeyword;
import renberel.edit.SentencePart;
import renberel.parse.SentenceNormalizer;

public class SimpleStatement extends StatementAn implements SimpleStatementIfc {

  public SimpleStatement(StatementKeyword kind, SentencePart location) {
    super(kind, location);
  }

  @Override
  public void appendNormalized(SentenceNormalizer buf) {
    buf.append(kind.displayText);
  }

  @Override
  protected boolean doSolveNames(int trial, Function.FunctionDefinition def,
      Function.Morph morph, Statement previous) {
    // Returning false tells the caller this statement never needs another trial.
    return false;
  }
}
