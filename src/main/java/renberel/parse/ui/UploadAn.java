/*
 * Parses "upload" possibilities: an optional test, a path and an optional label, kept as fields
 * for the Upload interface. Its normalized text is "upload " followed by the path and the label.
 */
package renberel.parse.ui;

import renberel.compile.expressions.Path;
import renberel.compile.ui.Upload;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;
import renberel.parse.expressions.TestAn;

public class UploadAn extends PossibilityAn implements Upload {

    public static void initSubs() {
        ParseRule.PREDEFINED_SUBS.put("upload",
                new ParseRule<UploadAn>("(<test> ','?)? 'upload' <path> <label>?") {
                    @Override
                    protected UploadAn makeAnalysis(final Parser p, final int begin, final int end, final ParseResult res) {
                        return new UploadAn(p.makeLocation(begin, end), res.getAnalysis("test"),
                                res.getAnalysis("path"), res.getAnalysis("label"));
                    }
                });
    }

    @Override
    public PossibilityKind getKind() {
        return PossibilityKind.UPLOAD;
    }

    private final Path what;

    @Override
    public Path getWhat() {
        return what;
    }

    private final LabelAn label;

    @Override
    public LabelAn getLabel() {
        return label;
    }

    public UploadAn(final SentencePart location, final TestAn test, final Path what, final LabelAn label) {
        super(location, test);
        this.what = what;
        this.label = label;
    }

    @Override
    protected void doAppendNormalized(final SentenceNormalizer buf) {
        buf.append("upload ");
        buf.append(what);
        if (label != null)
            buf.append(label);
    }

    @Override
    protected boolean doCreateStructures(final PagePartAn pagePart) {
        // Returning true makes PossibilityAn.createStructures set needsSolve even without a test,
        // so the first solveNames call still runs the test and this hook.
        return true;
    }

    @Override
    protected boolean doSolveNames(final int trial) {
        // The path and label need no name solving here, so only the test can keep this possibility
        // pending.
        return false;
    }

}
