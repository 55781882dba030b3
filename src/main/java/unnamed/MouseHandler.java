package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Mouse listener of a {@link SubMenu}'s JMenu: a double click runs the sub-menu's default entry. */
class MouseHandler extends MouseAdapter {
    private final SubMenu menu;

    MouseHandler(SubMenu menu) {
        this.menu = menu;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            menu.getAction().run();
        }
    }
}
