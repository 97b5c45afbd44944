/*
 * Edits a view that shows a placeholding expression as text of a chosen kind. Components and the
 * normalized sentence both run kind, expression, label. Its only state of its own is the kind
 * chooser, which starts at TEXT and offers every TextKind value. The kind is saved and loaded
 * after the inherited expression and label.
 */
package renberel.edit.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.expressions.Placeholding;
import renberel.compile.ui.TextView;
import renberel.compile.ui.View;
import renberel.edit.AlternativeEd;
import renberel.edit.Version;
import renberel.edit.expressions.PlaceholdingEd;
import renberel.parse.SentenceNormalizer;
import renberel.parse.ui.SeeAn;
import renberel.parse.ui.TextViewAn;

/**
 * Edit part of {@link TextViewAn}.
 */
public class TextSeeEd extends SeeEd<Placeholding, PlaceholdingEd> implements TextView {

	/**
	 * Creates this empty text view.
	 */
	public TextSeeEd() {
		super(new PlaceholdingEd());
		// Added before the expression and label so the kind comes first, as in doAppendNormalized.
		add(textKind);
		add(what);
		add(label);
	}//TextSeeEd()

	@Override
	protected void do2Save(PrintWriter out) {
		textKind.save(out);
	}//do2Save(PrintWriter)

	@Override
	protected void do2Load(BufferedReader in, Version version) throws IOException {
		textKind.load(in, version);
	}//do2Load(BufferedReader)

	@Override
	public View.ViewKind getViewKind() {
		return View.ViewKind.TEXT;
	}//getViewKind()

	/**
	 * Editor for format of text this view shows.
	 */
	private final AlternativeEd<TextSeeEd, TextKind> textKind = new AlternativeEd<TextSeeEd, TextKind>(TextKind.TEXT) {
		@Override
		protected TextSeeEd getOwner() {
			return TextSeeEd.this;
		}//getOwner()
		@Override
		protected TextKind[] getOptions() {
			return TextKind.values();
		}//getOptions()
	};//textKind

	@Override
	public TextKind getTextKind() {
		return textKind.getChosen();
	}//getTextKind()

	@Override
	protected void doAppendNormalized(SentenceNormalizer buf) {
		buf.append(textKind);
		buf.append(what);
		buf.append(label);
	}//doAppendNormalized(SentenceNormalizer)

	@Override
	protected boolean do2CreateStructures(PagePartEd pagePart) {
		//Nothing to do.
		return false;
	}//do2CreateStructures(PagePartEd)

	/**
	 * Returns false so name solving never asks for another trial because of this view.
	 */
	@Override
	protected boolean do2SolveNames(int trial) {
		//Nothing to do.
		return false;
	}//do2SolveNames(int)

	@Override
	protected void do2LoadFrom(SeeAn an) {
		TextViewAn tva = an.getView();
		// Only the kind is set here; the superclass loads the expression and label before calling
		// this.
		textKind.setChosen(tva.getTextKind());
	}//do2LoadFrom(SeeAn)

}//TextSeeEd
