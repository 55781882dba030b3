package unnamed;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

import annotations.Nullable;

/**
 * The status toggle of a tree row: the row's base icon, greyed when inactive, hidden when not shown,
 * with the archive's status as tooltip.
 */
public class IconToggle extends JLabel {
    private final Icon activeIcon;
    private final Icon inactiveIcon;
    private boolean active;
    private boolean shown;

    public IconToggle(JComponent owner, @Nullable ImageIcon baseIcon) {
        activeIcon = baseIcon;
        inactiveIcon = baseIcon == null ? null : UIManager.getLookAndFeel().getDisabledIcon(owner, baseIcon);
    }

    public void setStatus(@Nullable String status) {
        setToolTipText(status);
    }

    public void setActive(boolean active) {
        this.active = active;
        updateIcon();
    }

    public void setIconShown(boolean shown) {
        this.shown = shown;
        updateIcon();
    }

    private void updateIcon() {
        setIcon(!shown ? null : active ? activeIcon : inactiveIcon);
    }
}
