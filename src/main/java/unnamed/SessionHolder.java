package unnamed;

public abstract class SessionHolder extends CaptureSource {
    protected SessionHolder(Workspace workspace, boolean embedded, boolean multipleView, ViewType viewType) {
        super(workspace, embedded, multipleView, viewType);
    }
}
