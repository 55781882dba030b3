package unnamed;

/**
 * The properties of a shape: an editable polygon's parts, area, vertex count and vertex table; a
 * solid's axes (direction cosines of its x, y and z axes) and sizes.
 */
public enum ShapeProperty implements Column {
    COMPONENTS,
    AREA,
    NUM_POINTS,
    VERTEX_TABLE,
    DIR_X_X, DIR_X_Y, DIR_X_Z,
    DIR_Y_X, DIR_Y_Y, DIR_Y_Z,
    DIR_Z_X, DIR_Z_Y, DIR_Z_Z,
    WIDTH,
    DEPTH,
    HEIGHT
}
