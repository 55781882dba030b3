package unnamed;

/**
 * The drawing options of a shape or group that the menus and option panels toggle: coloured,
 * drawn at all, drawn on the map, drawn in the 3D view, and its transparency.
 */
public enum DrawMode {
    COLOR,
    DRAWN,
    DRAWN_IN_MAP,
    DRAWN_IN_3D,
    TRANSPARENCY
}
