package unnamed;

import geometry.Matrix2;

/** A result entry with the placement its entry had when it was placed (a copy, later moves leave it). */
public class PlacedEntry extends ResultEntry {

    private final Matrix2 frame;

    public PlacedEntry(Entry entry, Matrix2 frame) {
        super(entry);
        this.frame = frame == null ? null : new Matrix2(frame);
    }

    /** The placement the entry had when it was placed. */
    public Matrix2 getFrame() {
        return frame;
    }
}
