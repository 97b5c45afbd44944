/*
 * Base for transparent panels that each edit one part of a sentence. They find their sentence
 * through the enclosing SentenceEd.EdPane and show an error border while any syntax errors are
 * attached.
 */
package renberel.edit;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import renberel.parse.Analysis;
import renberel.ui.EasyLayout;

public abstract class EdImpl extends JPanel implements Saveable, SentencePart, Analysis {

    public EdImpl(LayoutManager layout) {
        super(layout);
        setOpaque(false);
    }
    /**
     * Must sit inside an EdPane: with no such ancestor, getAncestorOfClass returns null and the
     * call throws NullPointerException.
     */
    @Override
    public SentenceEd getSentence() {
        return ((SentenceEd.EdPane)SwingUtilities.getAncestorOfClass(SentenceEd.EdPane.class, this))
                .getSentence();
    }
    @Override
    public void edit() {
        requestFocusInWindow();
    }
    @Override
    public SentencePart getSentencePart() {
        return this;
    }
    private int errorCount = 0;

    public int getErrorCount() {
        return errorCount;
    }

    /**
     * The border is added on the first error and removed once the count falls back to zero.
     */
    @Override
    public void errorAdded(SyntaxError error) {
        if (errorCount <= 0)
            EasyLayout.addErrorBorder(this);
        errorCount++;
    }
    @Override
    public void errorRemoved(SyntaxError error) {
        errorCount--;
        if (errorCount <= 0)
            EasyLayout.removeErrorBorder(this);
    }
}
