package unnamed;

import java.nio.file.Path;

/** A node of a point cloud's octree as a page is read into it: the samples of its records. */
public class OctreeNode extends FrameStats {

    public OctreeNode(long id, int level, Entity cell, Path file) {
        super(id, level, cell, file);
    }

    /** A node of its own, for reading records into. */
    public OctreeNode() {
        this(0, 0, null, null);
    }

    /** The samples read into the node. */
    public java.util.List<ColorSample> getSamples() {
        java.util.List<ColorSample> list = new java.util.ArrayList<>();
        walk(list::add, true);
        return list;
    }
}
