package unnamed;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

/** A click on ProjectDialog's project icon opens the chosen project's folder. */
public class ViewerState2 extends MouseAdapter {
    private final ProjectDialog dialog;

    public ViewerState2(ProjectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        AppInstall project = dialog.getProject();
        if (project == null || !Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            return;
        }
        try {
            Desktop.getDesktop().open(new File(project.getPath()));
        } catch (IOException | IllegalArgumentException ex) {
            Log.logger.warn(ex.getMessage());
        }
    }
}
