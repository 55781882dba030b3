package unnamed;

import geometry.Point2d;
import geometry.Point33;
import geometry.Vector3;

/** Finds where a ray from a picture's scan position meets what the picture shows, from its depths. */
public final class PickResolver {

    private PickResolver() {
    }

    /**
     * The point the ray (in the picture's frame, from its scan position) hits, in the picture's frame;
     * null without a depth there.
     */
    public static Point33 intersect(CacheDirectory locator, Vector3 ray, ImageReader2 depths) {
        if (locator == null || ray == null || depths == null || ray.length() == 0) {
            return null;
        }
        Point2d at = locator.toImageCoordinates(ray, Math.PI);
        double distance = depths.depthAt(at);
        if (Double.isNaN(distance)) {
            return null;
        }
        Vector3 d = new Vector3(ray);
        d.normalize();
        Point33 origin = locator.getPosition();
        return new Point33(origin.x + d.x * distance, origin.y + d.y * distance, origin.z + d.z * distance);
    }
}
