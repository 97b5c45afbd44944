/*
 * Edits a vertical list of element components. Each element sits in a row panel with a "- " button
 * whose popup moves, inserts or deletes rows, and a start button inserts at the top. Subclasses
 * create elements through doCreateElement, can record which kind to create in saveElementFactory
 * and read it back in doCreateElement(BufferedReader), and fill elements from an iterator of A
 * through loadElementFrom. The saved form is a count line followed by each element's factory data
 * and contents.
 */
package renberel.edit;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

import renberel.parse.Analysis;
import renberel.parse.SentenceNormalizer;
import renberel.ui.EasyLayout;
import renberel.ui.FlatButton;

public abstract class ListEd<A, E extends JComponent & Saveable & Analysis>
        extends EdImpl {

    /**
     * Inserts a new element at position 0; nothing happens if doCreateElement returns null.
     */
    public final FlatButton start = new FlatButton(":") {
        @Override protected void doit() {
            E ne = createElement(this, 0);
            if (ne != null)
                ne.requestFocusInWindow();
        }
    };
    public ListEd() {
        super(EasyLayout.Y);
        setBorder(BORDER);
    }
    @Override
    public void save(PrintWriter out) {
        // The count comes first so that load knows how many element records to read.
        final int n = getElementCount();
        out.println(n);
        for (int i = 0; i < n; i++) {
            E element = getElementAt(i);
            saveElementFactory(element, out);
            element.save(out);
        }
    }
    @Override public void load(BufferedReader in, Version version) throws IOException {
        // A count line that is not an integer throws NumberFormatException. Each element is placed
        // in the panel before its own load runs.
        int n = Integer.parseInt(in.readLine());
        for (int i = 0; i < n; i++) {
            E element = doCreateElement(in);
            addElement(element, i);
            element.load(in, version);
        }
    }
    protected E createElement(Component where, int index) {
        // A null from doCreateElement leaves the list unchanged.
        E result = doCreateElement();
        if (result == null)
            return null;
        addElement(result, index);
        result.requestFocusInWindow();
        return result;
    }
    /**
     * The row layout is fixed, with the button at index 0 and the element at index 1, and
     * getElementAt relies on it.
     */
    public void addElement(final E element, int index) {
        final JPanel p = new JPanel(EasyLayout.X);
        p.setOpaque(false);
        p.add(new FlatButton("- ") {
            @Override
            protected void doit() {
                JPopupMenu menu = new JPopupMenu();
                // The row's position is read each time the menu opens, so it reflects earlier
                // moves and deletions; the up and down actions appear only when a neighbour
                // exists.
                final int idx = EasyLayout.indexInParent(p);
                if (idx > 0) {
                    menu.add(new AbstractAction( "^") {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            moveElement(idx, -1);
                        }
                    });
                }
                menu.add(new AbstractAction("insert before") {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        E ne = createElement(p, idx);
                        if (ne != null)
                            ne.requestFocusInWindow();
                    }
                });
                menu.add(new AbstractAction("delete") {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        deleteElement(idx);
                    }
                });
                menu.add(new AbstractAction("insert after") {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        E ne = createElement(p, idx+1);
                        if (ne != null)
                            ne.requestFocusInWindow();
                    }
                });
                if (idx+1 < getElementCount()) {
                    menu.add(new AbstractAction("v") {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            moveElement(idx, 1);
                        }
                    });
                }
                menu.show(this, 0, 0);
            }
        });
        p.add(element);
        add(p, index);
        EasyLayout.refresh(p);
    }
    protected void saveElementFactory(E element, PrintWriter out) {}
    protected abstract E doCreateElement();
    protected E doCreateElement(BufferedReader in) throws IOException {
        return doCreateElement();
    }
    public int getElementCount() {
        return getComponentCount();
    }
    public E getElementAt(int index) {
        return (E)((JPanel)getComponent(index)).getComponent(1);
    }
    void deleteElement(int index) {
        remove(index);
        EasyLayout.refresh(this);
    }
    /**
     * Re-adds the row at index + d; the menu passes -1 for ^ and +1 for v.
     */
    void moveElement(int index, int d) {
        add(getComponent(index), index + d);
        EasyLayout.refresh(this);
    }
    @Override
    public void appendNormalized(SentenceNormalizer buf) {
        buf.append(this, false);
    }
    /**
     * Appends one element per item from the iterator, adding each at the end before
     * loadElementFrom fills it.
     */
    public void loadFrom(Iterator<A> ans) {
        while (ans.hasNext()) {
            A an = ans.next();
            E element = doCreateElement(an);
            addElement(element, getElementCount());
            loadElementFrom(element, an);
        }
    }
    protected E doCreateElement(A an) {
        return doCreateElement();
    }
    protected abstract void loadElementFrom(E element, A an);

    private static final Border BORDER = BorderFactory.createEmptyBorder(0, 8, 0, 0);
}
