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

    /** The navigator of the current workspace. */
    public static Navigator getInstance() {
        return new Navigator(Workspace.getInstance());
    }

    /** Goes to the shape: it becomes the session's selection, which the views and tables show. */
    public void navigateTo(Entry shape) {
        Session.getInstance().notifySelected(shape);
    }

    /** Shows the panel in a window over the workspace's window (placed at the point, else centred on it). */
    public javax.swing.JDialog show(java.awt.Component panel, java.awt.Point at) {
        JFrame owner = workspace == null ? null : workspace.getFrame();
        javax.swing.JDialog dialog = new javax.swing.JDialog(owner);
        dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        dialog.add(panel);
        dialog.pack();
        if (at != null) {
            dialog.setLocation(at);
        } else {
            dialog.setLocationRelativeTo(owner);
        }
        dialog.setVisible(true);
        return dialog;
    }

    /** Selects the page the chooser shows. */
    public Navigator select(int page) {
        this.page = page;
        return this;
    }

    /** Makes the content (a tree node of the workspace) the session's selection, which the views and tables show. */
    public void select(ContentNode content) {
        Session.getInstance().select(content);
    }

    /** The workspace's active view, or null. */
    public CaptureSource getActiveView() {
        if (workspace == null) {
            return null;
        }
        for (CaptureSource view : workspace.getViews()) {
            if (view.isActive()) {
                return view;
            }
        }
        return null;
    }

    /** Shows the node in the view: it is the selection, drawn so in the view. */
    public void showNode(ContentNode node, CaptureSource view, Object at) {
        select(node);
        view.repaint();
    }

    /** Shows the entry in the view: it becomes the selection and the view's camera looks at its whole box. */
    public void showEntry(Entry entry, CaptureSource view, Object at) {
        navigateTo(entry);
        if (view.getCapturable() != null) {
            view.getCapturable().lookAt(entry, null, true, CameraMode.LOOKAT);
        }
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
