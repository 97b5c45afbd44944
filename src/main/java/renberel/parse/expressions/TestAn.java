/*
 * Parses the head of a branch, in the forms "if X", "else if X" and "otherwise" or "else", into a
 * Test holding an else flag and an optional condition. getKeyword derives IF, ELSE_IF or OTHERWISE
 * from those two fields. solveNames takes the preceding test, reports errors on the first trial,
 * and returns true only on the first call after needsSolve was set.
 */
package renberel.parse.expressions;

import renberel.compile.expressions.Expression;
import renberel.compile.expressions.Test;
import renberel.edit.SentencePart;
import renberel.edit.SyntaxError;
import renberel.parse.AnalysisImpl;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceAn;
import renberel.parse.SentenceNormalizer;
import renberel.parse.StringSentenceNormalizer;

public class TestAn extends AnalysisImpl implements Test {

	public static void initSubs() {
		ParseRule.PREDEFINED_SUBS.put("test", new ParseRule<TestAn>("['else'?=else 'if' <expression>=condition ','? | 'otherwise|else'=else]") {

			@Override
			protected TestAn makeAnalysis(Parser p, int begin, int end, ParseResult res) {

				// For "otherwise" or a bare "else" no condition is captured, so condition is null
				// and isElse is true.
				return new TestAn(p.makeLocation(begin, end), res.containsKey("else"), res.getAnalysis("condition"));
			}
		});
	}

	private final boolean isElse;
	private final Expression condition;

	@Override
	public Expression getCondition() {
		return condition;
	}

	@Override
	public TestKeyword getKeyword() {
		// An else with no condition is OTHERWISE, an else with a condition is ELSE_IF, and
		// anything without else is IF.
		return isElse ? (condition == null ? TestKeyword.OTHERWISE : TestKeyword.ELSE_IF) : TestKeyword.IF;
	}

	public TestAn(SentencePart location, boolean isElse, Expression condition) {

		super(location);

		this.isElse = isElse;
		this.condition = condition;
	}

	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		// A missing condition always writes "otherwise", even when the input said "else".
		if (condition == null) {
			buf.append("otherwise");
			return;
		}
		if (isElse)
			buf.append("else ");
		buf.append("if ");
		buf.append(condition);
	}

	/**
	 * Set when this else has no preceding test with a condition; it is reset on each first trial.
	 */
	private boolean elseWithoutIf = false;

	@Override
	public boolean elseWithoutIf() {
		return elseWithoutIf;
	}

	private boolean needsSolve = true;

	public boolean solveNames(int trial, TestAn prev) {

		// Only the first trial resets state and reports errors; later trials only check
		// needsSolve.
		if (trial == SentenceAn.FIRST_TRIAL) {
			elseWithoutIf = false;
			needsSolve = condition != null;

			// An else needs a previous test that has a condition. At the start, or after
			// "otherwise", it is an error, e.g. "if A … otherwise … else if B" flags the else if.
			if (isElse && (prev == null || prev.condition == null)) {
				SyntaxError.make(location, SyntaxError.ErrorKind.COMPILE, (condition == null ? "otherwise" : "else") + " without if");
				elseWithoutIf = true;
			}

			// A condition whose kind is not marked isCondition is reported with its normalized
			// text. The error is recorded and the method goes on.
			if (condition != null && !condition.getKind().isCondition) {
				final StringSentenceNormalizer buf = new StringSentenceNormalizer();
				buf.append("Not a condition: ");
				buf.append(condition);
				SyntaxError.make(condition.getSentencePart(), SyntaxError.ErrorKind.COMPILE, buf.toString());
			}
		}

		// Clears the flag after the first call, so only that call can return true.
		if (needsSolve) {
			needsSolve = false;
			return true;
		}

		return false;
	}

}
