/*
 * Turns a ListItem into a Swing JMenuItem with the item's text, enabled state and icon, using the
 * item's height and showing default items in bold.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JMenuItem;

public class MenuItems {

    private MenuItems() {}

    public static JMenuItem createMenuItem(ListItem e) {
        JMenuItem item = new JMenuItem(e.getText());
        boolean alpha = Flags.isAlpha();
        Dimension size = item.getPreferredSize();
        size.height = e.getHeight();
        // Width grows by the new height, so a preferred size of 80x20 with an item height of 24
        // becomes 104x24.
        size.width += size.height;
        item.setPreferredSize(size);
        item.setEnabled(e.isEnabled());
        item.setIcon(e.getIcon());
        if (e.isDefault()) {
            item.setFont(item.getFont().deriveFont(Font.BOLD));
        }
        if (Config3.getInstance() == null) {
            Flags.setValue(!alpha);
        }
        return item;
    }
}
