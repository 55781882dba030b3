package unnamed;

import annotations.Nullable;

import org.jogamp.java3d.BranchGroup;

/** The scene graph node an entry builds to be drawn as part of a shape, with that shape. */
public class SceneSlot {

    /** The node to add to the shape's group (null when the entry draws nothing). */
    @Nullable
    public final BranchGroup node;
    @Nullable
    public final BaseShape owner;

    public SceneSlot(@Nullable BranchGroup node, @Nullable BaseShape owner) {
        this.node = node;
        this.owner = owner;
    }
}
