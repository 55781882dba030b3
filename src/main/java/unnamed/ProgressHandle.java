package unnamed;

/** The progress a tool shows while it runs, in the workspace's progress panel, under the tool's title. */
public class ProgressHandle {

    private final String title;

    /** The progress of the tool, under the title. */
    public ProgressHandle(BaseTool tool, String title) {
        this.title = title;
    }

    private static ProgressPanel panel() {
        return Workspace.current() != null ? Workspace.current().getProgressPanel() : null;
    }

    /** Shows the tool's progress from its start. */
    public void reset() {
        ProgressPanel.startTask(panel(), Messages.format(title, new Object[0]), 0.0);
    }

    /** Hides the progress: the tool ended. */
    public void close() {
        ProgressPanel.hideProgress(panel());
    }
}
