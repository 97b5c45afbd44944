/*
 * Panel with a title label above a scrollable JList backed by an EasyListModel. Subclasses supply
 * each row's text through getDisplayText and handle clicks through clicked, which gets the
 * selected element and a double-click flag.
 */
package renberel.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class TitledList<E> extends JPanel {
  private final JLabel title;
  /**
   * Package-private, so other classes in this package can use the list directly.
   */
  final JList list;

  public TitledList(String title,
                    EasyListModel<E> model)
  {
    super(new BorderLayout());
    setOpaque(false);
    this.title = new JLabel(title);
    add(this.title, BorderLayout.NORTH);
    list = new JList(model);
    add(new JScrollPane(list), BorderLayout.CENTER);
    // Passing the display text in place of the element keeps the default cell look and selection
    // colours.
    list.setCellRenderer(new DefaultListCellRenderer() {
        @Override
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
          return super.getListCellRendererComponent
            (list,
             getDisplayText((E)value),
             index,
             isSelected,
             cellHasFocus);
        }
      });
    list.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // The element passed is the list's current selection after the click and can be null when
        // nothing is selected; a click count above one counts as a double-click.
        clicked((E)list.getSelectedValue(),
                e.getClickCount() > 1);
      }
    });
  }

  public void setTitle(String title) {
    this.title.setText(title);
  }

  public void setModel(EasyListModel<E> model) {
    // Only the model changes; the renderer, mouse listener and title stay as they are.
    this.list.setModel(model);
  }

  /** Selects the element and scrolls it into view. */
  public void setSelected(E element) {
    // Elements are matched with equals; a null element clears the selection.
    list.setSelectedValue(element, true);
  }

  protected abstract String getDisplayText(E element);
  protected abstract void clicked(E element, boolean doubleClick);
}
