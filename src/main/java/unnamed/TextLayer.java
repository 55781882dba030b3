package unnamed;

/** The texture layers of a text patch: the panorama's colour and depth, and the patch's mask, colour and depth. */
public enum TextLayer {
    TEXT_COLOR,
    TEXT_DEPTH,
    TEXT_MASK_Z,
    TEXT_PATCH_COLOR_Z,
    TEXT_PATCH_DEPTH_Z
}
