package app.image;

/** How images are projected for a point cloud's options: the default format of their frames. */
public final class Projection {

    /** The frame format a cloud's options use unless told otherwise. */
    public static final ImageFormat defaultFormat = ImageFormat.FORMAT_V1;

    /** The frame format of a depth map. */
    public static final ImageFormat DEPTH = ImageFormat.DEPTH;

    private Projection() {
    }
}
