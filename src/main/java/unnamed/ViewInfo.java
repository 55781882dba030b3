package unnamed;

/** How a view is set up: by hand, automatically, or as the 3D view. */
public enum ViewInfo {
    MANUAL,
    AUTOMATIC,
    VIEW3D
}
