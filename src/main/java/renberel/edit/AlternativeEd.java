/*
 * Lets the user pick one option of an enum, or none, through a flat button that opens a popup
 * menu, and hands per-option editing to the option's delegate. setChosen is the single point of
 * change: it uninstalls the previous delegate from the owner, updates the button text and installs
 * the new one. save writes the chosen name on one line followed by the delegate's data, and load
 * reads in the same order, so each delegate's save and load must mirror each other. Subclasses
 * supply the owner, the options and, optionally, the no-choice texts and whether no choice is
 * allowed.
 */
package renberel.edit;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import renberel.parse.Analysis;
import renberel.parse.SentenceNormalizer;
import renberel.ui.EasyLayout;
import renberel.ui.FlatButton;

/**
 * An AlternativeEd is an Editor that lets the user choose one of a fixed set
 * of options; each option may install its own editor.
 * 
 * @param <O>
 *            owner on which the options install their editors, such as a
 *            ColumnEd
 * @param <Ops>
 *            enum type of all options for alternative representation
 */
public abstract class AlternativeEd<O, Ops extends AlternativeEd.Option<O, Ops>>
        extends EdImpl {

    /**
     * Passed to every delegate call; the constructor already calls setChosen, so this can run
     * before the subclass's own fields are assigned.
     */
    protected abstract O getOwner();

    public static interface Option<O, Ops extends Option<O, Ops>> {
        String name();

        OptionDelegate<O, Ops> getDelegate();
    }

    public abstract static class OptionDelegate<O, Ops extends Option<O, Ops>> {

        /**
         * chooseText labels the popup menu entry; displayText is shown on the button and written
         * into the normalized sentence.
         */
        public final String chooseText, displayText;

        public OptionDelegate(String chooseText, String displayText) {
            this.chooseText = chooseText;
            this.displayText = displayText;
        }

        public abstract void install(O owner, AlternativeEd<O, Ops> ed);

        public abstract void requestFocus(O owner, AlternativeEd<O, Ops> ed);

        public abstract void uninstall(O owner, AlternativeEd<O, Ops> ed);

        public abstract void save(O owner, AlternativeEd<O, Ops> ed,
                PrintWriter out);

        public abstract void load(O owner, AlternativeEd<O, Ops> ed,
                BufferedReader in, Version version) throws IOException;

        public abstract void appendNormalized(O owner,
                AlternativeEd<O, Ops> ed, SentenceNormalizer buf);
    }

    /**
     * For options carrying no data: every hook is empty, so choosing one only changes the button
     * text.
     */
    public static class NoDataOptionDelegate<O, Ops extends Option<O, Ops>>
            extends OptionDelegate<O, Ops> {

        public NoDataOptionDelegate(String chooseText, String displayText) {
            super(chooseText, displayText);
        }

        public void install(O owner, AlternativeEd<O, Ops> ed) {
        }

        public void requestFocus(O owner, AlternativeEd<O, Ops> ed) {
        }

        public void uninstall(O owner, AlternativeEd<O, Ops> ed) {
        }

        public void save(O owner, AlternativeEd<O, Ops> ed, PrintWriter out) {
        }

        public void load(O owner, AlternativeEd<O, Ops> ed, BufferedReader in,
                Version version) throws IOException {
        }

        public void appendNormalized(O owner, AlternativeEd<O, Ops> ed,
                SentenceNormalizer buf) {
        }
    }

    /**
     * For options backed by one editor component: save, load, focus and normalization all go to
     * what getEd returns, so getEd must give the same instance each time or uninstall would remove
     * a component that was never added.
     */
    public abstract static class EdOptionDelegate<O, Ops extends Option<O, Ops>, E extends JComponent & Saveable & Analysis>
            extends OptionDelegate<O, Ops> {

        public EdOptionDelegate(String chooseText, String displayText) {
            super(chooseText, displayText);
        }

        protected abstract E getEd(O owner);

        public void install(O owner, AlternativeEd<O, Ops> ed) {
            ed.add(getEd(owner));
        }

        public void requestFocus(O owner, AlternativeEd<O, Ops> ed) {
            getEd(owner).requestFocusInWindow();
        }

        public void uninstall(O owner, AlternativeEd<O, Ops> ed) {
            ed.remove(getEd(owner));
        }

        public void save(O owner, AlternativeEd<O, Ops> ed, PrintWriter out) {
            getEd(owner).save(out);
        }

        public void load(O owner, AlternativeEd<O, Ops> ed, BufferedReader in,
                Version version) throws IOException {
            getEd(owner).load(in, version);
        }

        public void appendNormalized(O owner, AlternativeEd<O, Ops> ed,
                SentenceNormalizer buf) {
            buf.append(getEd(owner));
        }
    }

    /**
     * getDisplayTextForNull runs here during construction, so overrides must not depend on
     * subclass fields.
     */
    private final FlatButton chooser = new FlatButton(getDisplayTextForNull()) {
        protected void doit() {
            choose();
        }
    };

    public AlternativeEd(Ops initialChoice) {
        super(EasyLayout.X);
        // The button is always the first child; installed delegates add their components after it.
        add(chooser);
        setChosen(initialChoice);
    }

    public void save(PrintWriter out) {
        // An empty line marks no choice; load turns it back into null.
        if (this.chosen == null) {
            out.println();
        } else {
            out.println(this.chosen.name());
            this.chosen.getDelegate().save(getOwner(), this, out);
        }
    }

    public void load(BufferedReader in, Version version) throws IOException {
        String s = in.readLine();
        // A name matching no option leaves the current choice unchanged and reads no delegate
        // data.
        if (s.length() > 0) {
            // Null entries stand for the no-choice menu item, so they are skipped when matching
            // names.
            for (Ops c : getOptions())
                if (c != null && c.name().equals(s)) {
                    setChosen(c);
                    // Delegate data is read only after setChosen installed the option, so it loads
                    // into the installed editor.
                    this.chosen.getDelegate().load(getOwner(), this, in,
                            version);
                    break;
                }
        } else {
            setChosen(null);
        }
    }

    protected void choose() {
        JPopupMenu menu = new JPopupMenu();
        // With canChooseNull the no-choice entry comes first; each null element in getOptions adds
        // another at its position.
        if (canChooseNull())
            menu.add(new AbstractAction(getChooseTextForNull()) {
                public void actionPerformed(ActionEvent e) {
                    setChosen(null);
                }
            });
        for (final Ops o : getOptions()) {
            if (o == null)
                menu.add(new AbstractAction(getChooseTextForNull()) {
                    public void actionPerformed(ActionEvent e) {
                        setChosen(null);
                    }
                });
            else
                menu.add(new AbstractAction(o.getDelegate().chooseText) {
                    public void actionPerformed(ActionEvent e) {
                        setChosen(o);
                        // Focus moves only on a menu choice, not on load or construction.
                        o.getDelegate().requestFocus(getOwner(),
                                AlternativeEd.this);
                    }
                });
        }
        menu.show(this, 0, 0);
    }

    protected boolean canChooseNull() {
        return false;
    }

    protected abstract Ops[] getOptions();

    protected String getChooseTextForNull() {
        return " ";
    }

    protected String getDisplayTextForNull() {
        return " ";
    }

    private Ops chosen;

    public Ops getChosen() {
        return this.chosen;
    }

    public void setChosen(Ops chosen) {
        // Uninstalling first lets the old delegate remove its components before the new one adds
        // its own; choosing the current option again uninstalls and reinstalls it.
        if (this.chosen != null)
            this.chosen.getDelegate().uninstall(getOwner(), this);
        this.chosen = chosen;
        if (this.chosen == null) {
            chooser.setText(getDisplayTextForNull());
        } else {
            chooser.setText(this.chosen.getDelegate().displayText);
            this.chosen.getDelegate().install(getOwner(), this);
        }
    }

    public void appendNormalized(SentenceNormalizer buf) {
        // With no choice nothing is appended; otherwise the display text, e.g. " top", precedes
        // the delegate's own normalized content.
        if (this.chosen != null) {
            buf.append(this.chosen.getDelegate().displayText);
            this.chosen.getDelegate().appendNormalized(getOwner(), this, buf);
        }
    }
}
