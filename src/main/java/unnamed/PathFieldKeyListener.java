package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Re-reads the path chooser's typed path after each key. */
class PathFieldKeyListener extends KeyAdapter {

    private final PathChooserPanel panel;

    PathFieldKeyListener(PathChooserPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        panel.refresh();
    }
}
