package unnamed;

import geometry.Point2d;
import geometry.Point34;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Traces a shape's outline in its image (the image centred on the shape's frame, a given number of
 * world units a pixel): the edge is the first step of grey level (0..1) above the threshold met going
 * out from the centre.
 */
public final class ImageTracer {

    /** Directions searched round a circle. */
    private static final int RAYS = 64;

    private ImageTracer() {
    }

    /**
     * The edge points of the round outline: along rays out from the centre, beyond the inner radius
     * (inner.x; none without) and within the radius, the first edge; each put in the frame's x-y plane
     * at the offset along its normal. Empty when no edge is found.
     */
    public static List<Point34> traceOutline(BufferedImage image, double pixelScale, Bounds2 frame, double threshold,
                                             Point2d inner, double radius, double offset) {
        List<Point34> points = new ArrayList<>();
        if (image == null || frame == null || pixelScale <= 0) {
            return points;
        }
        int cx = image.getWidth() / 2;
        int cy = image.getHeight() / 2;
        int from = inner == null ? 0 : (int) Math.max(0, inner.x / pixelScale);
        int to = (int) Math.min(Math.min(cx, cy) - 1, radius / pixelScale);
        for (int k = 0; k < RAYS; k++) {
            double a = 2.0 * Math.PI * k / RAYS;
            double dx = Math.cos(a), dy = Math.sin(a);
            for (int d = from; d < to; d++) {
                double g0 = grey(image, cx + (int) Math.round(d * dx), cy + (int) Math.round(d * dy));
                double g1 = grey(image, cx + (int) Math.round((d + 1) * dx), cy + (int) Math.round((d + 1) * dy));
                if (Math.abs(g1 - g0) > threshold) {
                    double r = (d + 1) * pixelScale;
                    points.add(new Point34(frame.pointAt(r * dx, -r * dy, offset)));
                    break;
                }
            }
        }
        return points;
    }

    /**
     * The four corners of the rectangular outline found within the size (its full width and height;
     * the image without), beyond the inner half sizes (none without), in the frame's x-y plane. Empty
     * when an edge is missing.
     */
    public static List<Point34> traceRectangle(BufferedImage image, double pixelScale, Bounds2 frame, double threshold,
                                               Point2d inner, Point2d size, Point2d offset) {
        List<Point34> points = new ArrayList<>();
        Point2d outer = size == null ? null : new Point2d(0.5 * size.x, 0.5 * size.y);
        if (!ShapeFactory2.projectImageOutline(image, pixelScale, frame, threshold, frame, points, 0.0, 0.0,
                offset == null ? 0.0 : offset.x, inner, outer)) {
            points.clear();
        }
        return points;
    }

    private static double grey(BufferedImage image, int x, int y) {
        int rgb = image.getRGB(Math.max(0, Math.min(image.getWidth() - 1, x)), Math.max(0, Math.min(image.getHeight() - 1, y)));
        return (((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff)) / (3.0 * 255.0);
    }
}
