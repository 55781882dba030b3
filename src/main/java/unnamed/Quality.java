package unnamed;

/** How well a track was located, from none to good. */
public enum Quality {
    LOC_QUALITY_NONE
}
