/*
 * Edits an open action: an expression for the URL and a choice of where to open it. The url and
 * target editors sit in one row and are saved, loaded and normalized in that order. The target
 * choice starts at BLANK but can be cleared to a default shown as a new tab or window. getTarget
 * turns the choice into the string form that loadFrom reads back, so the two must stay in step.
 * The NAMED option creates its name editor lazily on the owner and adds a trailing label to it.
 */
package renberel.edit.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.ui.Action;
import renberel.compile.ui.Open;
import renberel.edit.AlternativeEd;
import renberel.edit.EdImpl;
import renberel.edit.NameEd;
import renberel.edit.Version;
import renberel.edit.expressions.FreeExpressionEd;
import renberel.parse.SentenceNormalizer;
import renberel.parse.ui.OpenAn;
import renberel.ui.EasyLabel;
import renberel.ui.EasyLayout;

public class OpenEd extends EdImpl implements Open {
	@Override public Action.ActionKind getKind() {
		return Action.ActionKind.OPEN;
	}
	public OpenEd() {
		super(EasyLayout.X);
		add(url);
		add(target);
	}
	/**
	 * Writes url before target; load reads them in the same order, so the two must change
	 * together.
	 */
	@Override public void save(PrintWriter out) {
		url.save(out);
		target.save(out);
	}
	@Override public void load(BufferedReader in, Version version) throws IOException {
		url.load(in, version);
		target.load(in, version);
	}
	private final FreeExpressionEd url = new FreeExpressionEd();
	@Override public FreeExpressionEd getUrl() {
		return url;
	}
	NameEd targetName = null;
	/**
	 * Defaults to BLANK, yet null is offered as a choice with its own text, so getTarget and
	 * loadFrom both handle a null choice.
	 */
	private final AlternativeEd<OpenEd, TargetKind> target = new AlternativeEd<OpenEd, TargetKind>(TargetKind.BLANK) {
		@Override protected OpenEd getOwner() {
			return OpenEd.this;
		}
		@Override protected boolean canChooseNull() {
			return true;
		}
		@Override protected String getChooseTextForNull() {
			return "default (in a new tab/window)";
		}
		@Override protected TargetKind[] getOptions() {
			return TargetKind.values();
		}
	};
	/**
	 * Maps the choice to a string: null stays null, SAME gives "same", BLANK gives "new", and
	 * NAMED gives targetName's normalized text. A named target whose text is neither keyword comes
	 * back through loadFrom as NAMED with that text.
	 */
	@Override public String getTarget() {
		return target.getChosen() == null ? null : target.getChosen() == TargetKind.SAME ? "same" : target.getChosen() == TargetKind.BLANK ? "new" : targetName.getNormalized();
	}
	/**
	 * Each option's delegate gives its menu text and the text it adds to the sentence; NAMED also
	 * installs a name editor.
	 */
	public enum TargetKind implements AlternativeEd.Option<OpenEd, TargetKind> {
		SAME(new AlternativeEd.NoDataOptionDelegate<>("in the same tab/window", " in the same tab/window")),
		BLANK(new AlternativeEd.NoDataOptionDelegate<>("in a new tab/window", " in a new tab/window")),
		NAMED(new AlternativeEd.EdOptionDelegate<OpenEd, TargetKind, NameEd>("in the ... tab/window", " in the ") {
			@Override protected NameEd getEd(OpenEd owner) {
				// Created on first use and kept on the owner, so switching away and back reuses
				// the same name editor and its text.
				if (owner.targetName == null) owner.targetName = new NameEd();
				return owner.targetName;
			}
			@Override public void install(OpenEd owner, AlternativeEd<OpenEd, TargetKind> ed) {
				super.install(owner, ed);
				ed.add(new EasyLabel(" tab/window"));
			}
			@Override public void uninstall(OpenEd owner, AlternativeEd<OpenEd, TargetKind> ed) {
				// Removes the label that install put right after the name editor, doing so while
				// that editor is still present to locate it, then lets the base class remove the
				// editor.
				ed.remove(EasyLayout.indexInParent(getEd(owner)) + 1);
				super.uninstall(owner, ed);
			}
			@Override public void appendNormalized(OpenEd owner, AlternativeEd<OpenEd, TargetKind> ed, SentenceNormalizer buf) {
				super.appendNormalized(owner, ed, buf);
				// Keeps the normalized text in line with the label shown after the name.
				buf.append(" tab/window");
			}
		}),
		;
		public final AlternativeEd.OptionDelegate<OpenEd, TargetKind> delegate;
		TargetKind(AlternativeEd.OptionDelegate<OpenEd, TargetKind> delegate) {
			this.delegate = delegate;
		}
		@Override public AlternativeEd.OptionDelegate<OpenEd, TargetKind> getDelegate() {
			return delegate;
		}
	}
	@Override public void appendNormalized(SentenceNormalizer buf) {
		buf.append(url);
		buf.append(target);
	}
	public boolean createStructures(PagePartEd pagePart, ClickEd click) {
		// Returns true exactly when the url editor reports no errors, false otherwise.
		if (url.getErrorCount() <= 0) return true;
		return false;
	}
	public boolean solveNames(int trial) {
		// An open action has no names to solve, so it never asks for another trial.
		return false;
	}
	public void loadFrom(OpenAn an) {
		url.loadFrom(an.getUrl());
		String t = an.getTarget();
		// Reverses getTarget: null clears the choice, "new" and "same" select BLANK and SAME, and
		// any other string becomes a named target carrying that text.
		if (t == null) target.setChosen(null);
		else if ("new".equals(t)) target.setChosen(TargetKind.BLANK);
		else if ("same".equals(t)) target.setChosen(TargetKind.SAME);
		else {
			target.setChosen(TargetKind.NAMED);
			targetName.setText(t);
		}
	}
}
