/*
 * Base for the things a page part lets the user do: see, edit, upload, download or click, each
 * with an optional leading test. initSubs registers the sub-rules for every kind and then a
 * "possibility" rule that just hands back whichever alternative matched. createStructures and
 * solveNames wrap subclass hooks and keep a needsSolve flag. That flag lets later solveNames
 * trials return false at once when nothing is pending.
 */
package renberel.parse.ui;

import renberel.compile.ui.Possibility;
import renberel.edit.SentencePart;
import renberel.parse.AnalysisImpl;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;
import renberel.parse.expressions.TestAn;

public abstract class PossibilityAn extends AnalysisImpl implements Possibility {

    @SuppressWarnings("unchecked")
    public static void initSubs() {
        LabelAn.initSubs();// used by several actions
        SeeAn.initSubs();
        DownloadAn.initSubs();
        EditAn.initSubs();
        UploadAn.initSubs();
        ClickAn.initSubs();

        ParseRule.PREDEFINED_SUBS.put("possibility",
                new ParseRule<PossibilityAn>("[<see>=possibility " //
                        + "| <edit>=possibility " //
                        + "| <upload>=possibility " //
                        + "| <download>=possibility " //
                        + "| <click>=possibility]") {
                    @Override
                    protected PossibilityAn makeAnalysis(final Parser p, final int begin, final int end,
                            final ParseResult res) {
                        // Every alternative binds its analysis to the key "possibility", so the
                        // matched subclass instance is returned unchanged.
                        return res.getAnalysis("possibility");
                    }
                });
    }

    private final TestAn test;

    @Override
    public TestAn getTest() {
        return test;
    }

    protected PossibilityAn(final SentencePart location, final TestAn test) {
        super(location);
        this.test = test;
    }

    @Override
    public void appendNormalized(final SentenceNormalizer buf) {
        // A test is written first and followed by ", ", giving text such as "<test>, upload ...".
        if (test != null) {
            buf.append(test);
            buf.append(", ");
        }
        doAppendNormalized(buf);
    }

    /**
     * What is written for the {@link PossibilityAn}, after the test.
     *
     * @param buf
     *            The buffer in which is put the normalized representation of what
     *            is written for the {@link PossibilityAn}.
     */
    protected abstract void doAppendNormalized(SentenceNormalizer buf);

    private boolean needsSolve = true;

    public boolean createStructures(final PagePartAn pagePart) {
        // A possibility with a test always needs solving; the subclass hook can also force it, as
        // UploadAn does by returning true.
        needsSolve = test != null;
        if (doCreateStructures(pagePart)) {
            needsSolve = true;
        }
        return needsSolve;
    }

    protected abstract boolean doCreateStructures(PagePartAn pagePart);

    public boolean solveNames(final int trial, final PossibilityAn previous) {
        // Once a trial ends with nothing pending, every later trial returns false without touching
        // the test or the subclass.
        if (!needsSolve) {
            return false;
        }
        needsSolve = false;
        if (test != null) {
            // The previous possibility's test, or null for the first, is passed so the test can
            // resolve names against the one before it.
            needsSolve = test.solveNames(trial, previous == null ? null : previous.test);
        }
        // The subclass hook runs even when the test already asked for another trial, so both get
        // every pass.
        if (doSolveNames(trial)) {
            needsSolve = true;
        }
        return needsSolve;
    }

    protected abstract boolean doSolveNames(int trial);

}
