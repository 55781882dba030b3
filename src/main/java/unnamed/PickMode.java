package unnamed;

/** How a canvas picks: at the geometry's exact surface. */
public enum PickMode {
    PICK_PRECISE;
}
