package app.spatial;

/** Where a project stands on its way to publication: in design, compiled, published. */
public enum ProjectState {
    DESIGN,
    COMPILED,
    PUBLISHED;

    /** The name shown for this state. */
    public String getDisplayName() {
        return name();
    }
}
