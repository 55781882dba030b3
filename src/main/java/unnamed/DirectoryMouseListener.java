package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A press on the panel the status button sits in hides the button's message list. */
class DirectoryMouseListener extends MouseAdapter {
    private final DirectoryStatusButton button;

    DirectoryMouseListener(DirectoryStatusButton button) {
        this.button = button;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        button.hidePopup();
    }
}
