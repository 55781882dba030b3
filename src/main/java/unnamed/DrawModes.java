package unnamed;

/** Holder of the draw modes a table view is painted with: none are set, so views paint row by row. */
public final class DrawModes {
    private DrawModes() {
    }

    static DrawMode[] get() {
        return null;
    }
}
