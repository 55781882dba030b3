package unnamed;

/** The properties an extruded polygon shows beside a shape's: its height, areas, volume and top vertices. */
public enum ExtrusionProperty implements Column {
    HEIGHT,
    AREA,
    AREAUV,
    VOLUME,
    TOP_VERTEX_TABLE
}
