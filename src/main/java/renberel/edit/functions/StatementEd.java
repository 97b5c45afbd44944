/*
 * Common base of the statement editors: it passes the panel layout to EdImpl, requires each
 * subclass to supply a keyword and a loadFrom for parsed statements, and wraps name solving.
 * solveNames calls the subclass's doSolveNames on a first trial or while the previous call still
 * asked for a retry; otherwise it returns false at once.
 */
package renberel.edit.functions;

import java.awt.LayoutManager;

import renberel.compile.functions.Function;
import renberel.compile.functions.Statement;
import renberel.compile.functions.StatementKeyword;
import renberel.edit.EdImpl;
import renberel.parse.SentenceAn;
import renberel.parse.functions.StatementAn;

public abstract class StatementEd extends EdImpl implements Statement {

	public StatementEd(LayoutManager layout) {
		super(layout);
	}

	@Override
	public abstract StatementKeyword getKeyword();

	/**
	 * Starts true, so the first call to solveNames always solves; it stays true until doSolveNames
	 * returns false.
	 */
	private boolean needsSolve = true;

	@Override
	public boolean solveNames(int trial, Function.FunctionDefinition def, Function.Morph morph, Statement previous) {
		// trial 9 forces a new resolution even if names were already solved
		if (trial == SentenceAn.FIRST_TRIAL || needsSolve)
			needsSolve = doSolveNames(trial, def, morph, previous);
		return needsSolve;
	}

	/**
	 * Default for statements with no names to resolve: false means there is nothing left to retry.
	 */
	protected boolean doSolveNames(int trial, Function.FunctionDefinition def, Function.Morph morph,
			Statement previous) {
		return false;
	}

	public abstract void loadFrom(StatementAn an);
}
