package unnamed;

import java.util.function.Consumer;

/**
 * A node of a point cloud's octree: its id, its level in the tree (0 at the root), its bounds, and the
 * elements (points, shapes) it holds.
 */
public interface Event4 {

    long getId();

    int getLevel();

    /** The node's bounds; {@code tight} asks for the bounds of its content rather than of its cell. */
    Entity getBounds(boolean tight);

    /** Passes each element the node holds to the consumer. */
    void forEachElement(Consumer<Object> consumer);
}
