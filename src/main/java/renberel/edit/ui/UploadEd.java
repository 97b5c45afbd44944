/*
 * Edits an upload possibility made of a path editor and a label editor, shown in that order. Save,
 * load and normalization all handle the path before the label, so saved data must be read back in
 * that same order. It has no structures or names of its own: structure creation reports success
 * and name solving never asks for another trial.
 */
package renberel.edit.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.ui.Upload;
import renberel.edit.Version;
import renberel.edit.expressions.PathEd;
import renberel.parse.SentenceNormalizer;
import renberel.parse.ui.PossibilityAn;
import renberel.parse.ui.PossibilityKind;
import renberel.parse.ui.UploadAn;

/**
 * Edit part of {@link UploadAn}.
 */
public class UploadEd extends PossibilityEd implements Upload {

	/**
	 * Creates this empty upload.
	 */
	public UploadEd() {
		add(what);
		add(label);
	}//UploadEd()

	@Override
	protected void doSave(PrintWriter out) {
		what.save(out);
		label.save(out);
	}//doSave(PrintWriter)

	@Override
	protected void doLoad(BufferedReader in, Version version) throws IOException {
		what.load(in, version);
		label.load(in, version);
	}//doLoad(BufferedReader)

	@Override
	public PossibilityKind getKind() {
		return PossibilityKind.UPLOAD;
	}//getKind()

	/**
	 * Editor for {@code what parameter}.
	 */
	private final PathEd what = new PathEd();

	@Override
	public PathEd getWhat() {
		return what;
	}//getWhat()

	/**
	 * Editor for label.
	 */
	private final LabelEd label = new LabelEd();

	@Override
	public LabelEd getLabel() {
		// A label editor with nothing chosen counts as no label, so callers get null rather than
		// an empty editor.
		return (label.getChosen() == null) ? null : label;
	}//getLabel()

	@Override
	protected void doAppendNormalized(SentenceNormalizer buf) {
		buf.append(what);
		buf.append(label);
	}//doAppendNormalized(SentenceNormalizer)

	@Override
	protected boolean doCreateStructures(PagePartEd pagePart) {
		//Nothing to do.
		return true;
	}//doCreateStructures(PagePartEd)

	@Override
	protected boolean doSolveNames(int trial) {
		//Nothing to do.
		return false;
	}//doSolveNames(int)

	@Override
	protected void doLoadFrom(PossibilityAn an) {
		// The caller must pass an UploadAn; any other kind fails this cast.
		UploadAn ua = (UploadAn) an;
		what.loadFrom(ua.getWhat());
		label.loadFrom(ua.getLabel());
	}//doLoadFrom(PossibilityAn)

}//UploadEd
