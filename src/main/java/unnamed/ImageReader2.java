package unnamed;

import geometry.Point2d;

import java.awt.image.BufferedImage;

/**
 * The depths of a panorama: an image as wide as the panorama, each pixel's grey level the distance
 * (in the given metres per level) from the scan position to what the pixel shows; 0 where nothing was
 * measured. Without an image it holds no depth.
 */
public class ImageReader2 {

    private final BufferedImage depths;
    private final double metresPerLevel;

    public ImageReader2() {
        this(null, 0);
    }

    public ImageReader2(BufferedImage depths, double metresPerLevel) {
        this.depths = depths;
        this.metresPerLevel = metresPerLevel;
    }

    /** The distance at the image coordinates (0..1 across and down), or NaN where none was measured. */
    public double depthAt(Point2d imageCoordinates) {
        if (depths == null || imageCoordinates == null) {
            return Double.NaN;
        }
        int x = (int) Math.floor(imageCoordinates.x * depths.getWidth());
        int y = (int) Math.floor(imageCoordinates.y * depths.getHeight());
        x = Math.floorMod(x, depths.getWidth());
        y = Math.max(0, Math.min(depths.getHeight() - 1, y));
        int level = depths.getRaster().getSample(x, y, 0);
        return level == 0 ? Double.NaN : level * metresPerLevel;
    }
}
