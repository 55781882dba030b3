package unnamed;

/** How a pick's image coordinates were found: in a panorama's spherical image. */
public enum ProjectionMode {
    PANORAMIC;
}
