package renberel.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/** Layouts, font and colours shared by all the editors.
 */
public class EasyLayout {
    /** Font of code text. */
    public static final Font CODE = new Font(Font.MONOSPACED, Font.PLAIN, 12);
    /** Colour of a chapter without errors in the chapter list. */
    public static final Color GREEN = new Color(0, 128, 0);
    /** Background of a part with errors; differs from white and from FlatButton's grey. */
    public static final Color ERROR_BACKGROUND = new Color(255, 204, 204);

    /**
     * One shared instance, so removeErrorBorder can recognise its own border by identity.
     */
    private static final Border ERROR_BORDER = BorderFactory.createLineBorder(Color.red);

    // The layouts keep no state of their own, so one instance serves any number of panels.

    /** Children left to right at their preferred sizes, centred vertically. */
    public static final LayoutManager X = new Row(false);
    /** Children left to right at their preferred sizes, aligned at the top. */
    public static final LayoutManager X_TOP = new Row(true);
    /** Children top to bottom at their preferred heights, each as wide as the panel. */
    public static final LayoutManager Y = new Column();
    /**
     * Children in pairs, label then value, one pair a row. The labels get the width of the
     * widest label, the values the rest of the panel's width, both the height of their row.
     */
    public static final LayoutManager TWO_COLS = new TwoColumns();

    /** Lays out again and repaints after children or text changed. */
    public static void refresh(Component c) {
        // Marks the layout stale up the tree and schedules it again; repaint covers changes that
        // leave every size as it was.
        c.invalidate();
        c.revalidate();
        c.repaint();
    }

    /** The index of c among its parent's children, -1 without a parent. */
    public static int indexInParent(Component c) {
        Container p = c.getParent();
        if (p == null)
            return -1;
        // Compares by identity, so children that are equal but distinct are told apart.
        for (int i = p.getComponentCount() - 1; i >= 0; i--)
            if (p.getComponent(i) == c)
                return i;
        return -1;
    }

    /** Puts a red border around the existing one. */
    public static void addErrorBorder(JComponent c) {
        // The old border sits inside the red one and keeps its insets. Calling this twice nests
        // two red borders, and removeErrorBorder strips only the outer one.
        c.setBorder(BorderFactory.createCompoundBorder(ERROR_BORDER, c.getBorder()));
    }

    /** Puts back the border that was there before addErrorBorder. */
    public static void removeErrorBorder(JComponent c) {
        Border b = c.getBorder();
        // Any border not wrapped by addErrorBorder is left as it is.
        if (b instanceof CompoundBorder && ((CompoundBorder)b).getOutsideBorder() == ERROR_BORDER)
            c.setBorder(((CompoundBorder)b).getInsideBorder());
    }

    /**
     * Base of the stateless layouts: adding and removing children is ignored because each call
     * reads the parent's children afresh.
     */
    private static abstract class Layout implements LayoutManager {
        @Override
        public void addLayoutComponent(String name, Component comp) {}

        @Override
        public void removeLayoutComponent(Component comp) {}

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            // A panel reports no smaller minimum than its preferred size.
            return preferredLayoutSize(parent);
        }
    }

    private static class Row extends Layout {
        private final boolean top;

        Row(boolean top) {
            this.top = top;
        }

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            Insets in = parent.getInsets();
            Dimension result = new Dimension(0, 0);
            for (Component c : parent.getComponents()) {
                Dimension d = c.getPreferredSize();
                result.width += d.width;
                // Widths add up, while the height is that of the tallest child.
                result.height = Math.max(result.height, d.height);
            }
            result.width += in.left + in.right;
            result.height += in.top + in.bottom;
            return result;
        }

        @Override
        public void layoutContainer(Container parent) {
            Insets in = parent.getInsets();
            int height = parent.getHeight() - in.top - in.bottom;
            int x = in.left;
            for (Component c : parent.getComponents()) {
                Dimension d = c.getPreferredSize();
                // Integer division puts an odd leftover pixel below the child. A child taller than
                // the panel gets a negative offset and overflows at both edges.
                c.setBounds(x, top ? in.top : in.top + (height - d.height) / 2, d.width, d.height);
                // The panel's width is never consulted, so children past its right edge are cut
                // off.
                x += d.width;
            }
        }
    }

    private static class Column extends Layout {
        @Override
        public Dimension preferredLayoutSize(Container parent) {
            Insets in = parent.getInsets();
            Dimension result = new Dimension(0, 0);
            for (Component c : parent.getComponents()) {
                Dimension d = c.getPreferredSize();
                result.width = Math.max(result.width, d.width);
                result.height += d.height;
            }
            result.width += in.left + in.right;
            result.height += in.top + in.bottom;
            return result;
        }

        @Override
        public void layoutContainer(Container parent) {
            Insets in = parent.getInsets();
            // Every child is stretched to the inner width, whatever its preferred width.
            int width = parent.getWidth() - in.left - in.right;
            int y = in.top;
            for (Component c : parent.getComponents()) {
                int height = c.getPreferredSize().height;
                c.setBounds(in.left, y, width, height);
                y += height;
            }
        }
    }

    private static class TwoColumns extends Layout {
        @Override
        public Dimension preferredLayoutSize(Container parent) {
            Insets in = parent.getInsets();
            Component[] cs = parent.getComponents();
            int labelWidth = 0;
            int valueWidth = 0;
            int height = 0;
            // Steps by two: even indexes are labels, odd ones their values.
            for (int i = 0; i < cs.length; i += 2) {
                Dimension l = cs[i].getPreferredSize();
                // An odd last child is a label without a value.
                Dimension v = i + 1 < cs.length ? cs[i + 1].getPreferredSize() : new Dimension();
                labelWidth = Math.max(labelWidth, l.width);
                valueWidth = Math.max(valueWidth, v.width);
                // A row is as tall as the taller of its pair, e.g. a label of 16 and a value of 22
                // give 22.
                height += Math.max(l.height, v.height);
            }
            return new Dimension(in.left + labelWidth + valueWidth + in.right,
                                 in.top + height + in.bottom);
        }

        @Override
        public void layoutContainer(Container parent) {
            Insets in = parent.getInsets();
            Component[] cs = parent.getComponents();
            int labelWidth = 0;
            // The same widest-label rule as preferredLayoutSize, so all labels line up.
            for (int i = 0; i < cs.length; i += 2)
                labelWidth = Math.max(labelWidth, cs[i].getPreferredSize().width);
            // The values take all the width the labels leave, so a text field there is usable.
            int valueWidth = parent.getWidth() - in.left - in.right - labelWidth;
            int y = in.top;
            for (int i = 0; i < cs.length; i += 2) {
                int height = cs[i].getPreferredSize().height;
                if (i + 1 < cs.length)
                    height = Math.max(height, cs[i + 1].getPreferredSize().height);
                // An unpaired last label still gets its row; the value column stays empty.
                cs[i].setBounds(in.left, y, labelWidth, height);
                if (i + 1 < cs.length)
                    cs[i + 1].setBounds(in.left + labelWidth, y, valueWidth, height);
                y += height;
            }
        }
    }
}
