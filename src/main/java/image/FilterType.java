package image;

import unnamed.ImageReader2;

/** The point filters a point cloud's options choose from. */
public final class FilterType {
    /** The octree filter that keeps the points of best quality: the default of the cloud options. */
    public static final ImageReader2 octreeFilterPointQuality = new ImageReader2();

    private FilterType() {
    }
}
