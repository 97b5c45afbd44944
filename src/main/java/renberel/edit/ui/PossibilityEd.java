/*
 * Base for editors of one possibility: a test followed by a label from the subclass's kind, with
 * the rest supplied by subclasses through abstract hooks. Each public step (save, load, normalize,
 * compile, name solving, loading from an analysis) handles the test first and then calls its
 * matching hook. The needsSolve flag links createStructures to solveNames: once a solve pass
 * reports nothing pending, later passes return false at once.
 */
package renberel.edit.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.expressions.Test;
import renberel.compile.ui.Possibility;
import renberel.edit.EdImpl;
import renberel.edit.Version;
import renberel.edit.expressions.TestEd;
import renberel.parse.SentenceNormalizer;
import renberel.parse.ui.PossibilityAn;
import renberel.ui.EasyLabel;
import renberel.ui.EasyLayout;

public abstract class PossibilityEd extends EdImpl implements Possibility {
	public PossibilityEd() {
		super(EasyLayout.X);
		add(test);
		// getKind runs inside this constructor, before subclass fields are initialized, so
		// subclasses must answer it without them.
		add(new EasyLabel(getKind().displayText));
	}
	@Override public void save(PrintWriter out) {
		test.save(out);
		doSave(out);
	}
	protected abstract void doSave(PrintWriter out);
	@Override public void load(BufferedReader in, Version version) throws IOException {
		test.load(in, version);
		doLoad(in, version);
	}
	protected abstract void doLoad(BufferedReader in, Version version) throws IOException;
	private final TestEd test = new TestEd();
	@Override public Test getTest() {
		// A test editor with nothing chosen counts as no test, giving null.
		return test.getChosen() == null ? null : test;
	}
	@Override public void appendNormalized(SentenceNormalizer buf) {
		buf.append(test);
		buf.append(getKind().displayText);
		doAppendNormalized(buf);
	}
	protected abstract void doAppendNormalized(SentenceNormalizer buf);
	private boolean needsSolve = true;
	public boolean createStructures(PagePartEd pagePart) {
		needsSolve = test != null;
		if (doCreateStructures(pagePart)) needsSolve = true;
		return needsSolve;
	}
	protected abstract boolean doCreateStructures(PagePartEd pagePart);
	/**
	 * Returns false at once when nothing is pending; otherwise the test solves against the
	 * previous possibility's test, null for the first, and the hook can keep the flag set.
	 */
	public boolean solveNames(int trial, PossibilityEd previous) {
		if (!needsSolve) return false;
		needsSolve = false;
		if (test != null) needsSolve = test.solveNames(trial, previous == null ? null : previous.test);
		if (doSolveNames(trial)) needsSolve = true;
		return needsSolve;
	}
	protected abstract boolean doSolveNames(int trial);
	public void loadFrom(PossibilityAn an) {
		test.loadFrom(an.getTest());
		doLoadFrom(an);
	}
	protected abstract void doLoadFrom(PossibilityAn an);
}
