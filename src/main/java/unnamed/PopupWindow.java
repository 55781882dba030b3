package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * The status button's message list: a window over the button with the listed messages, newest first,
 * each laid out as a list row. It follows the list (update) until the button hides it.
 */
class PopupWindow {
    final JWindow window;
    final JPanel panel = new JPanel();
    private final DirectoryStatusButton owner;

    PopupWindow(DirectoryStatusButton owner) {
        this.owner = owner;
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        Window parent = SwingUtilities.getWindowAncestor(owner.getButton());
        window = new JWindow(parent);
        window.getContentPane().add(new JScrollPane(panel));
        update(owner.tooltipText);
        window.setVisible(owner.getButton().isShowing());
    }

    /** Lays the listed messages out again, the button's tooltip set to the text. */
    final void update(String tooltipText) {
        owner.getButton().setToolTipText(tooltipText);
        Dimension size = owner.getSize();
        DisplayMode.LIST.setWidth(size.width);
        panel.removeAll();
        for (MessageView view : owner.entries.values()) {
            Component row = view.render(DisplayMode.LIST);
            if (row != null) {
                panel.add(row);
            }
        }
        window.setSize(size);
        if (owner.getButton().isShowing()) {
            Point at = owner.getButton().getLocationOnScreen();
            window.setLocation(at.x + owner.getButton().getWidth() - size.width, at.y - size.height);
        }
        panel.revalidate();
        panel.repaint();
    }
}
