package app.image;

import java.awt.RenderingHints;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;

/**
 * A frame of per-pixel values (a depth or level map) read from an image: the value of a pixel is
 * the image's first sample there (e.g. a 16-bit grey depth), 0 meaning no value.
 */
public class ImageFrame {

    private final BufferedImage image;
    private final ImageFormat format;

    public ImageFrame(BufferedImage image, ImageFormat format) {
        this.image = image;
        this.format = format;
    }

    /** The frame of the image in the given layout; null for no image. */
    public static ImageFrame fromImage(BufferedImage image, ImageFormat format) {
        return image == null ? null : new ImageFrame(image, format);
    }

    public boolean isLoaded() {
        return image != null;
    }

    public BufferedImage getImage() {
        return image;
    }

    public int getWidth() {
        return image == null ? 0 : image.getWidth();
    }

    public int getHeight() {
        return image == null ? 0 : image.getHeight();
    }

    /** The value at the pixel (0 outside the frame). */
    public double getValue(int x, int y) {
        if (image == null || x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) {
            return 0.0;
        }
        Raster raster = image.getRaster();
        return raster.getSampleDouble(x, y, 0);
    }

    public double getLevel(int x, int y) {
        return getValue(x, y);
    }

    /** The depth at the pixel of a depth panorama (0: none). */
    public double depthAt(int x, int y) {
        return getValue(x, y);
    }

    /** The depth at pixel (x, y) of the width by height panorama; the point seen there goes into point (unchanged without a depth). */
    public double sampleCentre(int width, int height, int x, int y, geometry.Point33 point) {
        double depth = depthAt(x, y);
        if (depth != 0.0) {
            geometry.Vector2 ray = new geometry.Vector2();
            unnamed.PixelRays.direction(x, y, width, height, ray);
            point.set(depth * ray.x, depth * ray.y, depth * ray.z);
        }
        return depth;
    }

    /**
     * The points seen in the window of dx by dy pixels on each side of pixel (x, y) (wrapping
     * around horizontally) whose depth is within that fraction of the centre's depth.
     */
    public java.util.List<geometry.Point33> collectNeighbours(int width, int height, int x, int y, int dy, int dx,
            double centreDepth, double fraction) {
        java.util.List<geometry.Point33> points = new java.util.ArrayList<>();
        for (int i = -dx; i <= dx; i++) {
            for (int j = -dy; j <= dy; j++) {
                int xx = Math.floorMod(x + i, width), yy = y + j;
                if (yy < 0 || yy >= height) continue;
                geometry.Point33 p = new geometry.Point33();
                double depth = sampleCentre(width, height, xx, yy, p);
                if (depth != 0.0 && Math.abs(depth - centreDepth) < fraction * centreDepth) points.add(p);
            }
        }
        return points;
    }

    /** The frame scaled to the given width (height in proportion); smooth or nearest pixel. */
    public ImageFrame scale(int width, boolean smooth) {
        if (image == null || width <= 0 || width == image.getWidth()) {
            return this;
        }
        int height = Math.max(1, (int) Math.round((double) image.getHeight() * width / image.getWidth()));
        int type = image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType();
        BufferedImage scaled = new BufferedImage(width, height, type);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, smooth
                ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return new ImageFrame(scaled, format);
    }
}
