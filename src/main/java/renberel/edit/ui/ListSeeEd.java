/*
 * Edits a view that shows an expression as a list, filled either from a widget page found by name
 * or from its own sequence of cans. The listKind choice steers each later step:
 * do2CreateStructures resolves the widget page or builds every can, do2SolveNames passes each can
 * its predecessor, and do2LoadFrom copies the parsed choice and its data back into the editors.
 * do2Save and do2Load write and read only the list-kind choice, in the same order.
 */
package renberel.edit.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.expressions.Expression;
import renberel.compile.ui.Can;
import renberel.compile.ui.ListView;
import renberel.compile.ui.Page;
import renberel.compile.ui.View;
import renberel.edit.AlternativeEd;
import renberel.edit.IdentifierEd;
import renberel.edit.ListEd;
import renberel.edit.Version;
import renberel.edit.expressions.FreeExpressionEd;
import renberel.parse.SentenceNormalizer;
import renberel.parse.ui.CanAn;
import renberel.parse.ui.ListViewAn;
import renberel.parse.ui.SeeAn;
import renberel.ui.ArrayIterator;
import renberel.ui.EasyLabel;

public class ListSeeEd extends SeeEd<Expression, FreeExpressionEd> implements ListView {
	public IdentifierEd widgetName = null;
	public ListEd<CanAn, CanEd> cans = null;
	/**
	 * Starts with no choice; while unchosen it shows a prompt and normalizes to a marker text
	 * instead of an option, so the sentence text shows what is missing.
	 */
	AlternativeEd<ListSeeEd, ListKind> listKind = new AlternativeEd<ListSeeEd, ListView.ListKind>(null/* default */) {
		@Override protected ListSeeEd getOwner() {
			return ListSeeEd.this;
		}
		@Override protected ListKind[] getOptions() {
			return ListKind.values();
		}
		@Override protected String getDisplayTextForNull() {
			return "«please choose»";
		}
		@Override public void appendNormalized(SentenceNormalizer buf) {
			if (getChosen() == null)
				buf.append("«missing list content»");
			else
				super.appendNormalized(buf);
		}
	};
	/**
	 * Page found by the last compile when the kind is WIDGET; it stays null for the cans kind or a
	 * widget name with errors.
	 */
	private Page widget = null;
	public ListSeeEd() {
		super(new FreeExpressionEd());
		add(what);
		add(label);
		add(new EasyLabel(" as a list"));
		add(listKind);
	}
	@Override protected void do2Save(PrintWriter out) {
		listKind.save(out);
	}
	@Override protected void do2Load(BufferedReader in, Version version) throws IOException {
		listKind.load(in, version);
	}
	@Override public View.ViewKind getViewKind() {
		return View.ViewKind.LIST;
	}
	@Override public int getCanCount() {
		return cans.getElementCount();
	}
	@Override public Can getCanAt(int index) {
		return cans.getElementAt(index);
	}
	@Override public ListKind getListKind() {
		return listKind.getChosen();
	}
	/**
	 * Follows the component order built in the constructor, so the normalized text reads like the
	 * editor row.
	 */
	@Override protected void doAppendNormalized(SentenceNormalizer buf) {
		buf.append(what);
		buf.append(label);
		buf.append(" as a list");
		buf.append(listKind);
	}
	@Override public Page getWidget() {
		return widget;
	}
	/**
	 * With no list kind chosen nothing is built, as for a column with no kind; the normalized text
	 * shows the missing choice. Only the cans can ask for a further pass.
	 */
	@Override protected boolean do2CreateStructures(PagePartEd pagePart) {
		boolean result = false;
		// Cleared first so a page from an earlier compile does not survive a change of kind or a
		// name that now has errors.
		widget = null;
		if (listKind.getChosen() == null) return result;
		switch (listKind.getChosen()) {
		case WIDGET:
			// Skipped when the identifier reports errors, leaving widget null; this branch never
			// sets result, so it asks for no further pass.
			if (widgetName.getErrorCount() <= 0) widget = Page.getByName(widgetName.getText(), true);
			break;
		case CANS:
			// Every can is built even after one asks for another pass; result becomes true if any
			// of them does.
			for (int i = 0, n = cans.getElementCount(); i < n; i++)
				if (cans.getElementAt(i).createStructures(pagePart)) result = true;
			break;
		default: throw new RuntimeException("Unknown ListKind: " + listKind.getChosen().name());
		}
		return result;
	}
	@Override protected boolean do2SolveNames(int trial) {
		boolean result = false;
		// Only the cans kind has names to solve; each can gets the can before it (null for the
		// first), and the result is true while any can still wants another trial.
		if (listKind.getChosen() == ListKind.CANS) {
			CanEd prev = null;
			for (int i = 0, n = cans.getElementCount(); i < n; i++) {
				CanEd c = cans.getElementAt(i);
				if (c.solveNames(trial, prev)) result = true;
				prev = c;
			}
		}
		return result;
	}
	@Override protected void do2LoadFrom(SeeAn an) {
		ListViewAn lva = an.getView();
		ListKind lk = lva.getListKind();
		listKind.setChosen(lk);
		// The data for the chosen option is copied into its editor: the widget's name text, or the
		// can analyses iterated in their array order.
		switch (lk) {
		case WIDGET: widgetName.setText(lva.widgetName); break;
		case CANS: cans.loadFrom(new ArrayIterator<>(lva.cans)); break;
		default: throw new RuntimeException("Unknown ListKind: " + lk.name());
		}
	}
}
