package unnamed;

/** What an entry of a point record's layout holds. Flag entries may be many, told apart by their keys. */
public enum AttributeId {
    COORDS,
    COLOR_INTENSITY,
    COLOR_RGB,
    COLOR_IRGB,
    SOURCE_ID,
    QUALITY_V1,
    NORMAL,
    FLAG
}
