package unnamed;

/** The resolution class of a tiled picture: UHD pictures are cut into a tile pyramid. */
public enum Resolution {
    UHD
}
