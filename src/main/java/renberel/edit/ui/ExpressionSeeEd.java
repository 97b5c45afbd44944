/*
 * Edits a see entry that shows an expression, optionally through a widget. Whether the widget use
 * is present switches the reported view kind between WIDGET and EXPRESSION. The widget getter
 * returns null while the widget use is absent.
 */
package renberel.edit.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.expressions.Expression;
import renberel.compile.ui.ExpressionView;
import renberel.compile.ui.Page;
import renberel.compile.ui.View;
import renberel.compile.ui.WidgetView;
import renberel.edit.Version;
import renberel.edit.expressions.FreeExpressionEd;
import renberel.parse.SentenceNormalizer;
import renberel.parse.ui.SeeAn;
import renberel.parse.ui.WidgetViewAn;

public class ExpressionSeeEd extends SeeEd<Expression, FreeExpressionEd> implements ExpressionView, WidgetView {

	public ExpressionSeeEd(boolean showWidget) {
		super(new FreeExpressionEd());
		add (what);
		add (label);
		add (widget);
		// Passing true starts with the widget present, making this a widget view from creation.
		if (showWidget) {
			widget.setPresent(true);
		}
	}
	
	@Override
	protected void do2Save(PrintWriter out) {
		widget.save(out);
	}

	@Override
	protected void do2Load(BufferedReader in, Version version) throws IOException {
		widget.load(in, version);
	}
	
	@Override public View.ViewKind getViewKind() {return widget.getPresent() ? View.ViewKind.WIDGET : View.ViewKind.EXPRESSION;}
	
	private final WidgetUseEd widget = new WidgetUseEd();
	@Override public Page getWidget() {return widget.getPresent() ? widget.getWidget() : null;}
	
	@Override
	protected void doAppendNormalized(SentenceNormalizer buf) {
		buf.append (what);
		buf.append (label);
		buf.append (widget);
	}

	
	@Override public boolean do2CreateStructures(PagePartEd pagePart) { 
		// Always returns true after the widget use has built its structures.
		widget.createStructures(pagePart, this);
		return true;
	}
	@Override protected boolean do2SolveNames(int trial) { return false; }
	
	@Override
	protected void do2LoadFrom(SeeAn an) {
		// Only a WIDGET view carries a widget name; any other view kind loads null, so the widget
		// is cleared.
		widget.loadFrom(an.getViewKind() == View.ViewKind.WIDGET ? ((WidgetViewAn)an.getView()).widgetName : null);
	}
}
