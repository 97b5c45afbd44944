/*
 * Edits a view that shows an expression as a table with a list of columns. The top row holds any
 * components already on this panel, then the expression, the label, fixed text and the column
 * list's start, with the column list below. Saving, loading and normalizing all handle the
 * expression and label before the columns, so what save writes matches what load reads. Structure
 * creation and name solving are passed to each column in turn.
 */
package renberel.edit.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JPanel;

import renberel.compile.expressions.Expression;
import renberel.compile.ui.TableView;
import renberel.compile.ui.View;
import renberel.edit.ListEd;
import renberel.edit.Version;
import renberel.edit.expressions.FreeExpressionEd;
import renberel.parse.SentenceNormalizer;
import renberel.parse.ui.SeeAn;
import renberel.parse.ui.TableViewAn;
import renberel.ui.ArrayIterator;
import renberel.ui.EasyLabel;
import renberel.ui.EasyLayout;

/**
 * Edit part of {@link TableViewAn}.
 */
public class TableSeeEd extends SeeEd<Expression, FreeExpressionEd> implements TableView {

	/**
	 * Creates this empty table view.
	 */
	public TableSeeEd() {
		super(new FreeExpressionEd());
		JPanel p = new JPanel(EasyLayout.X);
		p.setOpaque(false);
		// Walks backwards and inserts each component at index 0 so they keep their original order
		// in the row; adding a component to p takes it out of this panel, so taking higher indexes
		// first leaves the lower ones valid.
		for (int i = getComponentCount() - 1; i >= 0; i--) {
			p.add(getComponent(i), 0);
		}//for i
		setLayout(EasyLayout.Y);
		add(p);
		p.add(what);
		p.add(label);
		p.add(new EasyLabel(" as a table showing"));
		p.add(columns.start);
		add(columns);
	}//TableSeeEd()

	@Override
	protected void do2Save(PrintWriter out) {
		columns.save(out);
	}//do2Save(PrintWriter)

	@Override
	protected void do2Load(BufferedReader in, Version version) throws IOException {
		columns.load(in, version);
	}//do2Load(BufferedReader)

	@Override
	public View.ViewKind getViewKind() {
		return View.ViewKind.TABLE;
	}//getViewKind()

	/**
	 * Editor for columns this table view shows.
	 */
	private final ListEd<TableViewAn.ColumnAn, ColumnEd> columns = new ListEd<TableViewAn.ColumnAn, ColumnEd>() {
		@Override
		protected ColumnEd doCreateElement() {
			return new ColumnEd();
		}//doCreateElement()
		@Override
		protected void loadElementFrom(ColumnEd element, TableViewAn.ColumnAn an) {
			element.loadFrom(an);
		}//loadElementFrom(T,A)
	};//columns

	/**
	 * Count of {@link #columns}.
	 */
	@Override
	public int getColumnCount() {
		return columns.getElementCount();
	}//getColumnCount()

	@Override
	public Column getColumnAt(int index) {
		return columns.getElementAt(index);
	}//getColumnAt(int)

	@Override
	protected void doAppendNormalized(SentenceNormalizer buf) {
		buf.append(what);
		buf.append(label);
		buf.append(" as a table showing");
		// Same order as the visible row, so the normalized sentence reads like the editor.
		buf.append(columns, false);
	}//doAppendNormalized(SentenceNormalizer)

	@Override
	protected boolean do2CreateStructures(PagePartEd pagePart) {
		boolean result = false;
		int n = columns.getElementCount();
		for (int i = 0; i < n; i++) {
			// Every column is visited even after one returns true; the result is true if any of
			// them did.
			if (columns.getElementAt(i).createStructures(pagePart, this)) {
				result = true;
			}
		}//for i
		return result;
	}//do2CreateStructures(PagePartEd)

	@Override
	protected boolean do2SolveNames(int trial) {
		boolean result = false;
		int n = columns.getElementCount();
		for (int i = 0; i < n; i++) {
			// Keeps looping after a true so each column gets this trial; true means at least one
			// column still needs another trial.
			if (columns.getElementAt(i).solveNames(trial)) {
				result = true;
			}
		}//for i
		return result;
	}//do2SolveNames(int)

	@Override
	protected void do2LoadFrom(SeeAn an) {
		TableViewAn tva = an.getView();
		columns.loadFrom(new ArrayIterator<TableViewAn.ColumnAn>(tva.columns));
	}//do2LoadFrom(SeeAn)

}//TableSeeEd
