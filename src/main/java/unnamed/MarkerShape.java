package unnamed;

/** How a vertex marker is drawn: plain, or as the selected vertex. */
public enum MarkerShape {
    NORMAL,
    SELECTED
}
