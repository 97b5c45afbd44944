/*
 * Abstract Swing button with narrow side margins whose action events call doit, so subclasses only
 * implement that method.
 */
package renberel.ui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** very simple jbutton without the annoying ActionListener.
 */
public abstract class EasyButton extends JButton {
    /**
     * One shared instance sets 2-pixel left and right margins and no top or bottom margin on every
     * button.
     */
    private static final Insets MARGIN = new Insets(0, 2, 0, 2);
    public EasyButton(String text) {
        super(text);
        setMargin(MARGIN);
        // Any action event, whether from a mouse click or keyboard activation, reaches doit.
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doit();
            }
        });
    }

    protected abstract void doit();
}
