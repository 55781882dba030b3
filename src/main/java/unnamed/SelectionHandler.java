package unnamed;

import java.awt.event.KeyEvent;

/** Keeps the navigation keys (arrows, home, end) for a 3D view while its canvas has the focus. */
public class SelectionHandler implements KeyHandler {

    private final Selection view;

    public SelectionHandler(Selection view) {
        this.view = view;
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        if (!view.getCapturable().isFocusOwner()) {
            return false;
        }
        switch (e.getKeyCode()) {
            case KeyEvent.VK_UP:
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_HOME:
            case KeyEvent.VK_END:
                return true;
            default:
                return false;
        }
    }
}
