package unnamed;

import java.io.File;
import java.nio.file.Path;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * The file navigator of the program's windows: a chooser that starts in the projects folder and
 * shows the page selected (0 files, 1 folders, 2 both, as JFileChooser's selection modes).
 */
public class Navigator {

    private final Workspace workspace;
    private int page = JFileChooser.FILES_ONLY;

    public Navigator(Workspace workspace) {
        this.workspace = workspace;
    }

    /** Selects the page the chooser shows. */
    public Navigator select(int page) {
        this.page = page;
        return this;
    }

    /** Shows the chooser over the workspace's window; the file or folder chosen, else null. */
    public File show() {
        AppConfig config = workspace != null && workspace.config != null ? workspace.config : AppConfig.getInstance();
        Path start = config.getProjectDir(false);
        JFileChooser chooser = new JFileChooser(start == null ? null : start.toFile());
        chooser.setFileSelectionMode(page);
        JFrame owner = workspace == null ? null : workspace.getFrame();
        return chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }
}
