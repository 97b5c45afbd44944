/*
 * Edits one branch test: a keyword chosen from TestKeyword or none, with a condition editor that
 * counts only when the keyword is not OTHERWISE. On the first trial, solveNames reports any
 * keyword other than IF that does not follow a previous test with a keyword other than OTHERWISE,
 * and records it in elseWithoutIf. Later calls from the name-solving passes get true at most once,
 * signalling that the condition still needs solving.
 */
package renberel.edit.expressions;

import renberel.compile.expressions.Expression;
import renberel.compile.expressions.Test;
import renberel.edit.AlternativeEd;
import renberel.edit.SyntaxError;
import renberel.parse.SentenceAn;
import renberel.parse.expressions.TestAn;

public class TestEd extends AlternativeEd<TestEd, Test.TestKeyword> implements Test {
	public TestEd() { super(null); }

	@Override
	protected TestEd getOwner() { return this; }

	public FreeExpressionEd condition = null;
	@Override
	public Expression getCondition() { return getChosen() == null || getChosen() == TestKeyword.OTHERWISE ? null : condition; }

	@Override
	protected boolean canChooseNull() { return true; }
	@Override
	protected TestKeyword[] getOptions() { return TestKeyword.values(); }

	@Override
	public TestKeyword getKeyword() { return getChosen(); }

	private boolean elseWithoutIf = false;

	@Override
	public boolean elseWithoutIf() { return elseWithoutIf; }

	private boolean needsSolve = true;

	public boolean solveNames(int trial, TestEd prev) {
		if(trial == SentenceAn.FIRST_TRIAL) {
			elseWithoutIf = false;
			// The condition is only worth solving for a chosen keyword that takes one and has no
			// errors; the short-circuit keeps condition from being touched when nothing or
			// OTHERWISE is chosen.
			needsSolve = getChosen() != null && getChosen() != Test.TestKeyword.OTHERWISE && condition.getErrorCount() <= 0;
			if(getChosen() == null) return false;
			// An ELSE or OTHERWISE is only valid right after a test that has a keyword other than
			// OTHERWISE.
			if(getChosen() != Test.TestKeyword.IF 
					&& (prev == null || prev.getChosen() == null || prev.getChosen() == Test.TestKeyword.OTHERWISE)) {
				SyntaxError.make(this, SyntaxError.ErrorKind.COMPILE,
						(getChosen() == Test.TestKeyword.OTHERWISE ? "otherwise" : "else") + " without if");
				elseWithoutIf = true;
			}
		}
		// Clears the flag after the first call, so only that call can return true.
		if(needsSolve) {
			needsSolve = false;
			return true;
		}
		return false;
	}

	/**
	 * The keyword is set first; for any keyword but OTHERWISE the condition editor is filled too,
	 * so condition must already be set, as it is used without a null check.
	 */
	public void loadFrom(TestAn an) {
		if(an == null) {
			setChosen(null);
			return;
		}
		Test.TestKeyword k = an.getKeyword();
		setChosen(k);
		if(k != Test.TestKeyword.OTHERWISE) {
			condition.loadFrom(an.getCondition());
		}
	}
}
