/*
 * Base for views: an expression of type W to show and an optional label, written in normalized
 * text as the expression followed by the label. createStructures reports true and solveNames false
 * by default, and TableViewAn starts from these results before adding its columns' results.
 */
package renberel.parse.ui;

import renberel.compile.expressions.Expression;
import renberel.compile.ui.View;
import renberel.edit.SentencePart;
import renberel.parse.AnalysisImpl;
import renberel.parse.SentenceNormalizer;

public abstract class ViewAn<W extends Expression> extends AnalysisImpl implements View<W> {
    protected final W what;

    @Override
    public W getWhat() {
        return what;
    }

    protected final LabelAn label;

    @Override
    public LabelAn getLabel() {
        return label;
    }

    public ViewAn(final SentencePart location, final W what, final LabelAn label) {
        super(location);
        this.what = what;
        this.label = label;
    }

    @Override
    public void appendNormalized(final SentenceNormalizer buf) {
        buf.append(what);
        if (label != null)
            buf.append(label);
    }

    public boolean createStructures(final PagePartAn pagePart) {
        return true;
    }

    public boolean solveNames(final int trial) {
        return false;
    }
}
