package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Enter in a {@link PathChooserPanel}'s field checks the typed path at once. */
class PathFieldKeyListener extends KeyAdapter {

    private final PathChooserPanel panel;

    PathFieldKeyListener(PathChooserPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            panel.refresh();
        }
    }
}
