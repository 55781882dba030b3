package unnamed;

/** Which channel of a scan image is asked for: the colour picture, its grey version, or the depth map. */
public enum ColorMode {
    COLOR,
    GRAY,
    DEPTH
}
