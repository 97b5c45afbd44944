/*
 * Edits an edit possibility: a path naming what is edited, a widget use and an optional label.
 * They are saved, loaded and normalized in the same order, and the Edit getters read them. The
 * widget getter returns whatever the widget use resolves.
 */
package renberel.edit.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.ui.Edit;
import renberel.compile.ui.Label;
import renberel.compile.ui.Page;
import renberel.edit.Version;
import renberel.edit.expressions.PathEd;
import renberel.parse.SentenceNormalizer;
import renberel.parse.ui.EditAn;
import renberel.parse.ui.PossibilityAn;
import renberel.parse.ui.PossibilityKind;

public class EditEd extends PossibilityEd implements Edit {

	public EditEd() {
		super();
		add (what);
		add (widget);
		add (label);
	}

	@Override
	protected void doSave(PrintWriter out) {
		what.save(out);
		widget.save(out);
		label.save(out);
	}

	@Override
	protected void doLoad(BufferedReader in, Version version) throws IOException {
		what.load(in, version);
		widget.load(in, version);
		label.load(in, version);
	}

	@Override public PossibilityKind getKind() {return PossibilityKind.EDIT;}
	
	final private PathEd what = new PathEd();
	@Override public PathEd getWhat() {return what;}
	
	private final WidgetUseEd widget = new WidgetUseEd();
	@Override public Page getWidget() {return widget.getWidget();}
	
	private final LabelEd label = new LabelEd();
	/**
	 * A label with no kind chosen is reported as null.
	 */
	@Override public Label getLabel() {return label.getChosen() == null ? null : label;} 
	
	@Override
	protected void doAppendNormalized(SentenceNormalizer buf) {
		buf.append (what);
		buf.append (widget);
		buf.append (label);
	}
	
	@Override
	protected boolean doCreateStructures(PagePartEd pagePart) {
		// The widget use builds its structures with this editor as owner; the result is true
		// whatever the widget does.
		widget.createStructures(pagePart, this);
		return true;
	}

	@Override protected boolean doSolveNames(int trial) { return false; }

	@Override
	protected void doLoadFrom(PossibilityAn an) {
		// The widget is loaded from the analysis's widget name field rather than through a getter.
		EditAn ea = (EditAn) an;
		what.loadFrom (ea.getWhat());
		widget.loadFrom(ea.widgetName);
		label.loadFrom(ea.getLabel());
	}
}
