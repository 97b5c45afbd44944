package renberel.edit.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JComponent;

import renberel.compile.expressions.Expression;
import renberel.compile.ui.See;
import renberel.compile.ui.View;
import renberel.edit.Version;
import renberel.edit.expressions.ExpressionEd;
import renberel.parse.ui.PossibilityAn;
import renberel.parse.ui.PossibilityKind;
import renberel.parse.ui.SeeAn;
import renberel.parse.ui.ViewAn;

/**
 * Edit part of {@link SeeAn}.
 * @param <W> type of {@link #getWhat()}
 * @param <E> type of {@link #what}
 */
public abstract class SeeEd<W extends Expression, E extends JComponent & ExpressionEd<W>> extends PossibilityEd implements See, View<W> {

	/**
	 * Creates this view with a given inner expression editor.
	 * @param what initial inner expression editor
	 */
	public SeeEd(E what) {
		// The inner editor is fixed for the life of this view; subclasses add it to their own
		// layout.
		this.what = what;
	}//SeeEd(E)

	@Override
	protected void doSave(PrintWriter out) {
		// Order here must match doLoad exactly: inner expression, label, then subclass state.
		what.save(out);
		label.save(out);
		do2Save(out);
	}//doSave(PrintWriter)

	/**
	 * Called from {@link #doSave(PrintWriter)} to save state of subclass elements.
	 */
	protected abstract void do2Save(PrintWriter out);

	@Override
	protected void doLoad(BufferedReader in, Version version) throws IOException {
		// Reads in the same order doSave wrote: inner expression, label, then subclass state.
		what.load(in, version);
		label.load(in, version);
		do2Load(in, version);
	}//doLoad(BufferedReader)

	/**
	 * Called from {@link #doLoad(BufferedReader, Version)} to load state of subclass elements.
	 */
	protected abstract void do2Load(BufferedReader in, Version version) throws IOException;

	@Override
	public PossibilityKind getKind() {
		return PossibilityKind.SEE;
	}//getKind()

	@Override
	public <V extends View<?>> V getView() {
		// The caller chooses V; a cast to a view type this object does not implement fails only at
		// the caller.
		@SuppressWarnings("unchecked") V result = (V) this;
		return result;
	}//getView()

	/**
	 * Editor for inner expression.
	 */
	protected final E what;

	@Override
	public W getWhat() {
		return what.getSpecific();
	}//getWhat()

	/**
	 * Editor for label.
	 */
	protected final LabelEd label = new LabelEd();

	@Override
	public LabelEd getLabel() {
		// An editor with no chosen label reports as absent rather than as an empty label.
		return (label.getChosen() == null) ? null : label;
	}//getLabel()

	@Override
	protected boolean doCreateStructures(PagePartEd pagePart) {
		// Always reports success whatever the subclass returns, so subclass failures do not stop
		// the caller.
		do2CreateStructures(pagePart);
		return true;
	}//doCreateStructures(PagePartEd)

	/**
	 * Called from {@link #doCreateStructures(PagePartEd)} to create structures of subclass elements.
	 * @return are structures created?
	 */
	protected abstract boolean do2CreateStructures(PagePartEd pagePart);

	@Override
	protected boolean doSolveNames(int trial) {
		// True while the subclass needs another trial.
		return do2SolveNames(trial);
	}//doSolveNames(int)

	/**
	 * Called from {@link #doSolveNames(int)} to solve names of subclass elements.
	 */
	protected abstract boolean do2SolveNames(int trial);

	@Override
	protected void doLoadFrom(PossibilityAn an) {
		SeeAn sa = (SeeAn) an;
		// The view inside the parsed possibility must hold an expression of type W, or use of the
		// result fails later.
		@SuppressWarnings("unchecked") ViewAn<W> va = (ViewAn<W>) sa.getView();
		what.loadFrom(va.getWhat());
		label.loadFrom(va.getLabel());
		do2LoadFrom(sa);
	}//doLoadFrom(PossibilityAn)

	/**
	 * Called from {@link #doLoadFrom(PossibilityAn)} to load state of subclass elements.
	 */
	protected abstract void do2LoadFrom(SeeAn an);

}//SeeEd
