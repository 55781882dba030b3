package unnamed;

/** How a box is drawn: filled only, or filled and edged. */
public enum FillMode {
    FILLED,
    FILLED_AND_HEDGE
}
