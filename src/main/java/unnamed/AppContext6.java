package unnamed;

import java.util.Map;

import javax.swing.JFrame;

/**
 * The running program as its windows and a second start see it: the workspace it runs, the
 * application configuration, whether its view is shown, and the handling of the command-line
 * options a second start of the program hands over (RemoteViewerBinder).
 */
public class AppContext6 {

    private static final int[] FLAGS = new int[0];

    private final Workspace workspace;

    public AppContext6(Workspace workspace) {
        this.workspace = workspace;
    }

    /** The window flags of auxiliary frames (never null). */
    public static int[] getFlags() {
        return FLAGS;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    /** The workspace's frame when it is the program's own (an AuxFrame), else null. */
    public AuxFrame getFrame() {
        JFrame frame = workspace == null ? null : workspace.getFrame();
        return frame instanceof AuxFrame ? (AuxFrame) frame : null;
    }

    public AuxFrame getAuxFrame() {
        return getFrame();
    }

    /** The main view: the workspace, which refreshes its windows. */
    public Workspace getMainView() {
        return workspace;
    }

    /** The configuration the workspace runs with, else the application's. */
    public AppConfig getConfig() {
        AppConfig config = workspace == null ? null : workspace.config;
        return config != null ? config : AppConfig.getInstance();
    }

    /** Whether the workspace is running and its window is shown. */
    public boolean isViewActive() {
        if (workspace == null || !workspace.isActive()) {
            return false;
        }
        JFrame frame = workspace.getFrame();
        return frame == null || frame.isShowing();
    }

    /**
     * Takes the command-line options of a second start of the program: they join the workspace's
     * options and its window comes to the front. Answers whether a running workspace took them.
     */
    public boolean handleArguments(Map<String, String> arguments) {
        if (workspace == null || !workspace.isActive()) {
            return false;
        }
        if (arguments != null) {
            workspace.arguments.putAll(arguments);
        }
        JFrame frame = workspace.getFrame();
        if (frame != null) {
            javax.swing.SwingUtilities.invokeLater(() -> {
                frame.setVisible(true);
                frame.toFront();
            });
        }
        return true;
    }
}
