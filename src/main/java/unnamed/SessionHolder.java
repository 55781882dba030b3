package unnamed;

/** A view that holds a session of its own (a 2D map, a plan): 3D views draw its layout's orientation marker. */
public abstract class SessionHolder extends CaptureSource {

    protected SessionHolder(Workspace workspace, boolean embedded, boolean multipleView, ViewType viewType) {
        super(workspace, embedded, multipleView, viewType);
    }

    /** The layout of the view (its margins, scale), or null when it has none. */
    public abstract LayoutSettings getLayoutSettings();

    /** The session the view holds. */
    public abstract Session getSession();
}
