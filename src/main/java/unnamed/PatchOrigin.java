package unnamed;

/**
 * The size a panorama image patch is taken at: the original image (kept as it is), or one of the
 * fixed sizes it is scaled to. A panorama is twice as wide as it is high.
 */
public enum PatchOrigin {
    /** The image as it was captured; never resized. */
    ORIG(0, 0),
    /** The full size that depth (Z) and colour panoramas are scaled to. */
    Z(8192, 4096),
    /** The reduced size used for masks and adjusted images. */
    ADJUSTED(4096, 2048);

    private final int width;
    private final int height;

    PatchOrigin(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The width in pixels of a patch of this size (0 for the original, which keeps its own). */
    public int getWidth() {
        return width;
    }

    /** The width to resize an image to. */
    public int getResizeWidth() {
        return width;
    }

    /** The height to resize an image to. */
    public int getResizeHeight() {
        return height;
    }

    /** The fixed size whose height is the given one; the original size when none is. */
    public static PatchOrigin forHeight(int height) {
        for (PatchOrigin origin : values()) {
            if (origin != ORIG && origin.height == height) {
                return origin;
            }
        }
        return ORIG;
    }
}
