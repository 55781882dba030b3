package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on a POV window's quality icon switches the picture between its scan and UHD images. */
class OverlayMouseListener extends MouseAdapter {

    private final Sender view;
    private final Workspace workspace;

    OverlayMouseListener(Sender owner, Sender view, Workspace workspace) {
        this.view = view;
        this.workspace = workspace;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (workspace != null) {
            view.switchScanUhdMode(null);
        }
    }
}
