/*
 * Transparent JLabel drawn in the shared code font.
 */
package renberel.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

/** A label for a piece of code.
 */
public class EasyLabel extends JLabel {
    private static final MouseListener DO_NOTHING = new MouseAdapter() {};

    public EasyLabel(String label) {
        super(label);
        setFont(EasyLayout.CODE);
        setOpaque(false);
        // With a listener attached, Swing delivers mouse events to this label rather than passing
        // them to its container.
        addMouseListener(DO_NOTHING);
    }
}
