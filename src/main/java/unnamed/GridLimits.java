package unnamed;

/** The bounds of the panorama grid's size settings: at most this many tiles across or down. */
final class GridLimits {

    /** The largest grid size the settings offer (twice the default tiles across). */
    static final int minSize = 64;

    private GridLimits() {
    }
}
