package unnamed;

import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The marker of a group's row in a tree cell: its icon, the group's name as tool tip, the number of
 * its items as a badge, in bold while the group is the selected one.
 */
public class StatusMarker extends JLabel {

    private static final long serialVersionUID = 1L;

    private final ImageIcon icon;

    public StatusMarker(DefaultTreeCellRenderer renderer, ImageIcon icon) {
        this.icon = icon;
        setFont(renderer.getFont());
    }

    public void setTitle(String title) {
        setToolTipText(title);
    }

    public void setSelected(boolean selected) {
        setFont(getFont().deriveFont(selected ? Font.BOLD : Font.PLAIN));
    }

    public void setBadge(int count) {
        setText(String.valueOf(count));
    }

    /** Shows the marker's icon or not. */
    public void setMarked(boolean marked) {
        setIcon(marked ? icon : null);
    }
}
