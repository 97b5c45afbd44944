/*
 * A toggle button that marks an optional piece of a sentence as present or absent and switches its
 * label and normalized text to match. ComponentOptionalEd also shows an editor component right
 * after the button while present, and TwoComponentsOptionalEd adds a fixed label after that
 * component. Saving writes the present flag and then, if present, the component's data; load reads
 * them back in the same order.
 */
package renberel.edit;

import java.awt.Container;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import renberel.parse.Analysis;
import renberel.parse.SentenceNormalizer;
import renberel.ui.EasyLabel;
import renberel.ui.EasyLayout;
import renberel.ui.FlatButton;

public abstract class OptionalEd extends FlatButton implements Saveable, SentencePart, Analysis {

    @SuppressWarnings("serial")
    public static abstract class ComponentOptionalEd<C extends JComponent & Saveable & Analysis>
            extends OptionalEd {

        @Override
        protected String getPresentText() {
            return " ";
        }
        protected abstract C makeComponent();
        /**
         * Created on first use and kept while hidden, so toggling back shows the earlier contents
         * again.
         */
        private C component = null;
        @Override
        public void setPresent(boolean present) {
            super.setPresent(present);
            if (present) {
                if (component == null)
                    component = makeComponent();
                Container p = getParent();
                if (component.getParent() != p) {
                    p.add(component, EasyLayout.indexInParent(this) + 1);
                    EasyLayout.refresh(p);
                }
            } else if (component != null && component.getParent() == getParent()) {
                Container p = getParent();
                p.remove(component);
                EasyLayout.refresh(p);
            }
        }
        @Override
        public void save(PrintWriter out) {
            super.save(out);
            if (getPresent())
                component.save(out);
        }
        @Override public void load(BufferedReader in, Version version) throws IOException {
            super.load(in, version);
            if (getPresent())
                component.load(in, version);
        }

        @Override
        public void appendNormalized(SentenceNormalizer buf) {
            super.appendNormalized(buf);
            if (getPresent())
                buf.append(component);
        }

        /**
         * Returns null while absent, even though the component object is kept.
         */
        public C getComponent() {
            return getPresent() ? component : null;
        }
    }
    public static abstract class TwoComponentsOptionalEd<C extends JComponent & Saveable & Analysis>
            extends ComponentOptionalEd<C> {

        protected abstract String getAdditionalText();
        
        /**
         * The label sits at index + 2, behind the component. When hiding, it is removed before
         * super removes the component; when showing, it is added only after super has put the
         * component at index + 1.
         */
        @Override public void setPresent(boolean present) {
            if (present != getPresent()) {
                if (!present)
                    getParent().remove(EasyLayout.indexInParent(this) + 2);
                super.setPresent(present);
                if (present)
                    getParent().add(new EasyLabel(getAdditionalText()),
                                    EasyLayout.indexInParent(this) + 2);
            }
        }
        @Override
        public void appendNormalized(SentenceNormalizer buf) {
            super.appendNormalized(buf);
            if (getPresent())
                buf.append(getAdditionalText());
        }
    }

    /**
     * getAbsentText runs during construction, before a subclass's fields are initialized, so
     * overrides should not depend on them.
     */
    public OptionalEd() {
        super("");
        setText(getAbsentText());
    }
    @Override
    public void save(PrintWriter out) {
        out.println(present);
    }
    @Override public void load(BufferedReader in, Version version) throws IOException {
        // Any line other than true, ignoring case, means absent, and so does end of input.
        setPresent("true".equalsIgnoreCase(in.readLine()));
    }

    protected String getAbsentText() { return " "; }
    protected abstract String getPresentText();
    
    private boolean present = false;

    public boolean getPresent() {
        return present;
    }
    public void setPresent(boolean present) {
        // Returns early when the value is unchanged, so the label is rewritten only on a real
        // toggle.
        if (this.present == present) return;
        this.present = present;
        setText(present ? getPresentText() : getAbsentText());
    }

    @Override protected void doit() {
        setPresent(!present);
    }

    @Override
    public SentencePart getSentencePart() {
        return this;
    }
    @Override
    public SentenceEd getSentence() {
        return (SentenceEd)SwingUtilities.getAncestorOfClass(SentenceEd.class, this);
    }
    @Override public void edit() {}

    private int errorCount = 0;

    /**
     * Each error sets the error background; the normal background comes back only once the count
     * reaches zero.
     */
    @Override
    public void errorAdded(SyntaxError error) {
        errorCount++;
        setBackground(EasyLayout.ERROR_BACKGROUND);
    }
    @Override
    public void errorRemoved(SyntaxError error) {
        errorCount--;
        if (errorCount <= 0)
            setBackground(BACKGROUND);
    }
    @Override
    public void appendNormalized(SentenceNormalizer buf) {
        if (present)
            buf.append(getPresentText());
    }
}
