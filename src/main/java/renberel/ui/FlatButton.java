/*
 * Abstract JLabel that acts as a button: code font, light grey opaque background and a 1-pixel
 * left border in the chapter editor's background colour. Mouse clicks call doit, which subclasses
 * implement.
 */
package renberel.ui;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.Border;

import renberel.edit.ChapterEd;

/** A clickable JLabel.
 */
public abstract class FlatButton extends JLabel {
    protected static final Color BACKGROUND = new Color(245,245,245);
    private static final Border BORDER
        = BorderFactory.createMatteBorder(0, 1, 0, 0, ChapterEd.BACKGROUND);

    public FlatButton(String text) {
        super(text);
        setFont(EasyLayout.CODE);
        setBackground(BACKGROUND);
        // JLabel does not paint its background unless it is opaque.
        setOpaque(true);
        setBorder(BORDER);
        // Only mouse clicks trigger doit, and each click of a double-click calls it again; the
        // label has no keyboard activation.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                doit();
            }
        });
    }

    protected abstract void doit();
}
