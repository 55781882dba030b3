package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Re-checks ProjectDialog's name and folder after each key typed in the project name field. */
public class NameKeyListener extends KeyAdapter {
    private final ProjectDialog dialog;

    public NameKeyListener(ProjectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        dialog.refresh();
    }
}
