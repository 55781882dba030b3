package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Over a button of the zoom mini-view the host's cursor becomes a hand; leaving it, the host's status is the default again. */
class ZoomInMouseListener extends MouseAdapter {

    private final ZoomPanel panel;

    ZoomInMouseListener(ZoomPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        panel.showWaitCursor();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        panel.showHelp();
    }
}
