package unnamed;

/** Where a menu's "show drawn" entry shows the item once it is drawn ({@link Workspace#applyDrawing}): V, the 3D view. */
public enum DrawOption {
    V
}
