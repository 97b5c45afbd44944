/*
 * Base for statements that own a nested list of statements. doSolveNames first solves the
 * subclass's own header through do2SolveNames, then solves each nested statement in order. It
 * remembers whether anything is still unresolved, so a finished block can be skipped on later
 * trials.
 */
package renberel.parse.functions;

import renberel.compile.functions.ControlStatement;
import renberel.compile.functions.Function;
import renberel.compile.functions.Statement;
import renberel.compile.functions.StatementKeyword;
import renberel.edit.SentencePart;
import renberel.parse.SentenceAn;

public abstract class ControlStatementAn extends StatementAn implements ControlStatement {

  protected final StatementAn[] statements;

  public ControlStatementAn(StatementKeyword kind, SentencePart location, StatementAn[] statements) {
    super(kind, location);
    this.statements = statements;
  }

  @Override
  public StatementAn[] getStatements() {
    return statements;
  }

  /**
   * True while the header or any nested statement still needs another trial. It starts true, so
   * the first call always does the work.
   */
  boolean needsSolve = true;

  @Override
  protected boolean doSolveNames(int trial, Function.FunctionDefinition def, Function.Morph morph,
      Statement previous) {
    // On trials numbered below FIRST_TRIAL, a block that finished is skipped. On FIRST_TRIAL
    // everything is solved again regardless.
    if (trial < SentenceAn.FIRST_TRIAL && !needsSolve) return false;

    needsSolve = do2SolveNames(trial, def, morph, previous);

    // Each nested statement gets its preceding sibling as previous, starting from null, not this
    // block's own previous statement.
    StatementAn prev = null;
    for (StatementAn st : statements) {
      if (st.solveNames(trial, def, morph, prev)) needsSolve = true;
      prev = st;
    }
    return needsSolve;
  }

  protected abstract boolean do2SolveNames(int trial, Function.FunctionDefinition def,
      Function.Morph morph, Statement previous);

}
