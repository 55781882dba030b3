package unnamed;

/**
 * The levels of the octree over a mesh's data: the root cell spans the data, each level halves the
 * cells of the one above.
 */
public class MeshLevels {

    private final double rootSize;

    /** @param rootSize size of the root cell (the largest extent of the data) */
    public MeshLevels(double rootSize) {
        this.rootSize = rootSize;
    }

    /** The deepest level whose cells are still at least the given size (0, the root, at the least). */
    public int levelFor(double size) {
        if (!(size > 0) || !(rootSize > size) || !Double.isFinite(rootSize)) return 0;
        return (int) Math.floor(Math.log(rootSize / size) / Math.log(2.0));
    }
}
