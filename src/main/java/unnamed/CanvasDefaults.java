package unnamed;

/** The clip distances of a canvas (metres): near and far planes. */
public enum CanvasDefaults {
    STANDARD(0.1, 1000.0);

    public final double near;
    public final double far;

    CanvasDefaults(double near, double far) {
        this.near = near;
        this.far = far;
    }
}
