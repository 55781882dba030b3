package unnamed;

import org.jogamp.java3d.BranchGroup;

/** The place of one entry loaded into a 3D view: the entry and the scene branch that draws it. */
public final class Slot {

    private final Entry entry;
    private final BranchGroup branch;

    Slot(Entry entry, BranchGroup branch) {
        this.entry = entry;
        this.branch = branch;
    }

    public Entry getEntry() {
        return entry;
    }

    /** The detachable branch holding the entry's scene (empty when the entry draws nothing). */
    BranchGroup getBranch() {
        return branch;
    }
}
