package unnamed;

import org.jogamp.java3d.BranchGroup;

/** The place of one entry loaded into a 3D view: the entry, the scene branch that draws it and that branch's box. */
public final class Slot {

    private final Entry entry;
    private final BranchGroup branch;
    private final Entity bounds;

    Slot(Entry entry, BranchGroup branch, Entity bounds) {
        this.entry = entry;
        this.branch = branch;
        this.bounds = bounds;
    }

    public Entry getEntry() {
        return entry;
    }

    /** The detachable branch holding the entry's scene (empty when the entry draws nothing). */
    BranchGroup getBranch() {
        return branch;
    }

    /** The box, in world coordinates, of what the branch draws (empty when it draws nothing). */
    Entity getBounds() {
        return bounds;
    }
}
