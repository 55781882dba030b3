package unnamed;

/**
 * The neighbourhood of a cell of an octree that a density test looks at: its size (the cells it
 * spans in each direction) and how many of its cells hold samples.
 */
public class Kernel {

    private final int sizeX;
    private final int sizeY;
    private final int sizeZ;
    private int count;

    public Kernel(int sizeX, int sizeY, int sizeZ) {
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
    }

    /** A kernel of the same size, for another cell. */
    Kernel copy() {
        return new Kernel(sizeX, sizeY, sizeZ);
    }

    /** How many cells of the neighbourhood hold samples. */
    public int getCount() {
        return count;
    }

    void setCount(int count) {
        this.count = count;
    }
}
