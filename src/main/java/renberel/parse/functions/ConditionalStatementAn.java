/*
 * Parses a test followed by a statement list into a conditional block and solves its names. The
 * statement keyword comes from the test's own keyword. ControlStatementAn solves the nested
 * statements, while this class solves only the test, giving it the preceding sibling's test when
 * that sibling is also a conditional. The else-without-if flag is read back from the test after
 * each solve.
 */
package renberel.parse.functions;

import java.util.List;

import renberel.compile.expressions.Expression;
import renberel.compile.functions.ConditionalStatement;
import renberel.compile.functions.Function;
import renberel.compile.functions.Statement;
import renberel.compile.functions.StatementKeyword;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceAn;
import renberel.parse.SentenceNormalizer;
import renberel.parse.expressions.TestAn;

public class ConditionalStatementAn extends ControlStatementAn implements ConditionalStatement {

  public static void initSubs() {
    ParseRule.PREDEFINED_SUBS.put("if", new ParseRule<ConditionalStatementAn>("<test> {statement}") {

      @Override
      protected ConditionalStatementAn makeAnalysis(Parser p, int begin, int end, ParseResult res) {
        // The parsed list is copied into an array because ControlStatementAn keeps its body as a
        // StatementAn array.
        List<StatementAn> sts = res.getAnalysisList("statement");
        return new ConditionalStatementAn(p.makeLocation(begin, end),
          res.getAnalysis("test"),
          sts.toArray(new StatementAn[sts.size()]));
      }
    });
  }

  private final TestAn test;

  @Override
  public Expression getCondition() {
    return test.getCondition();
  }

  public ConditionalStatementAn(SentencePart location,
      TestAn test, StatementAn[] statements) {
    // The keyword is matched by constant name, so every keyword a test can carry needs a
    // StatementKeyword constant with the same name. Otherwise valueOf throws
    // IllegalArgumentException in this constructor.
    super(StatementKeyword.valueOf(test.getKeyword().name()), location, statements);
    this.test = test;
  }

  @Override
  public void appendNormalized(SentenceNormalizer buf) {
    buf.append(test);
    // The body is appended with the flag true, where an anonymous function appends its statement
    // list with false.
    buf.append(statements, true);
  }

  /**
   * Overwritten from the test on every solve, so it reflects only the most recent trial.
   */
  private boolean elseWithoutIf = false;

  @Override
  public boolean elseWithoutIf() {
    return elseWithoutIf;
  }

  @Override
  protected boolean do2SolveNames(int trial, Function.FunctionDefinition def,
      Function.Morph morph, Statement previous) {
    // Only on trial 9, with a conditional directly before this one, is the earlier test passed
    // along, so an else can pair with it.
    boolean result = test.solveNames(trial,
      trial == SentenceAn.FIRST_TRIAL
        && previous instanceof ConditionalStatementAn ?
          ((ConditionalStatementAn) previous).test
            : null);
    elseWithoutIf = test.elseWithoutIf();
    return result;
  }
}
