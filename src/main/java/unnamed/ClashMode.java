package unnamed;

/** Whether an object's clashes are shown (CLASH) or not (NONE). */
public enum ClashMode {
    CLASH,
    NONE
}
