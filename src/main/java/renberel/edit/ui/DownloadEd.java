/*
 * Edits a download possibility made of a free expression for what is downloaded and an optional
 * label, saved, loaded and normalized in that order.
 */
package renberel.edit.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.ui.Download;
import renberel.edit.Version;
import renberel.edit.expressions.FreeExpressionEd;
import renberel.parse.SentenceNormalizer;
import renberel.parse.ui.DownloadAn;
import renberel.parse.ui.PossibilityAn;
import renberel.parse.ui.PossibilityKind;

public class DownloadEd extends PossibilityEd implements Download {

	public DownloadEd() {
		super();
		add (what);
		add (label);
	}
	
	@Override
	protected void doSave(PrintWriter out) {
		what.save(out);
		label.save(out);
	}

	@Override
	protected void doLoad(BufferedReader in, Version version) throws IOException {
		what.load(in, version);
		label.load(in, version);
	}

	@Override public PossibilityKind getKind() {return PossibilityKind.DOWNLOAD;}
	
	final private FreeExpressionEd what = new FreeExpressionEd();
	
	@Override public FreeExpressionEd getWhat() {return what;}
	
	private final LabelEd label = new LabelEd();
	
	/**
	 * With no label kind chosen the label counts as absent and null is returned.
	 */
	@Override public LabelEd getLabel() {return label.getChosen() == null ? null : label;} 

	@Override
	protected void doAppendNormalized(SentenceNormalizer buf) {
		buf.append (what);
		buf.append (label);
	}

	@Override
	protected boolean doCreateStructures(PagePartEd pagePart) {
		// Structure creation succeeds only when the expression has no errors; any error count
		// above zero gives false.
		if (what.getErrorCount() <= 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override protected boolean doSolveNames(int trial) { return false; }
	
	@Override
	protected void doLoadFrom(PossibilityAn an) {
		// The cast throws ClassCastException for any other kind of possibility analysis.
		DownloadAn da = (DownloadAn) an;
		what.loadFrom (da.getWhat());
		label.loadFrom(da.getLabel());
	}
}
