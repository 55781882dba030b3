package unnamed;

import geometry.Point33;
import geometry.Vector3;

/** Picks a point of the world with the mouse: how far it lies from the view's ray through a pixel. */
public final class RayPicker {

    private RayPicker() {
    }

    /**
     * The distance from the eye to the point when the point lies within the half angle (radians) of
     * the view's ray through the pixel, else infinity.
     */
    public static double distanceToRay(int x, int y, double px, double py, double pz, Capturable view, double halfAngle) {
        if (view == null) {
            return Double.POSITIVE_INFINITY;
        }
        Point33 eye = view.getEyePosition(null);
        Vector3 ray = view.toRay(x, y, null);
        Vector3 toPoint = new Vector3(px - eye.x, py - eye.y, pz - eye.z);
        double distance = toPoint.length();
        if (distance == 0.0) {
            return 0.0;
        }
        return ray.angle(toPoint) <= halfAngle ? distance : Double.POSITIVE_INFINITY;
    }
}
