package unnamed;

import javax.swing.JPopupMenu;

/** The popup that shows one new message over the status button; closing it forgets it there. */
class DirectoryPopupMenu extends JPopupMenu {
    private static final long serialVersionUID = 1L;
    private final DirectoryStatusButton button;

    DirectoryPopupMenu(DirectoryStatusButton button) {
        this.button = button;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (!visible && button.popupMenu == this) {
            button.popupMenu = null;
        }
    }
}
