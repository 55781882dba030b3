package unnamed;

import benchmark.ClashType;

import geometry.Matrix2;
import geometry.Point33;
import geometry.Vector3;

/**
 * A camera. Statically, the navigation camera of the 3D view: its eye position, viewing and up
 * directions, walking speed and eye height, whether it animates or renders, and flags of the
 * view. As an object, the camera of a document or session: its group and name, the catalog
 * whose data it shows, and its transform from world to view coordinates.
 */
public class Camera {

    /** The default eye height above the ground in metres, for walking. */
    private static final double EYE_HEIGHT = 1.7;

    private static final Point33 eye = new Point33();
    private static final Vector3 direction = new Vector3(0.0, 1.0, 0.0);
    private static final Vector3 up = new Vector3(0.0, 0.0, 1.0);
    private static double speed = 1.0;
    private static boolean animating;
    private static boolean rendering = true;
    private static Object viewState;

    private final String group;
    private final String name;
    private final Catalog catalog;
    private final Matrix2 transform;

    /** A camera with no group, name, catalog or transform. */
    public Camera() {
        this(null, null, null, null);
    }

    /** A camera of the given group and name showing catalog, with a world-to-view transform (null: none). */
    public Camera(String group, String name, Catalog catalog, Matrix2 transform) {
        this.group = group;
        this.name = name;
        this.catalog = catalog;
        this.transform = transform == null ? null : new Matrix2(transform);
    }

    // ---- the navigation camera

    public static synchronized void setRendering(boolean on) {
        rendering = on;
    }

    public static synchronized void setAnimating(boolean on) {
        animating = on;
    }

    /** The navigation speed in metres per second. */
    public static synchronized double getSpeed() {
        return speed;
    }

    public static synchronized void setSpeed(float metresPerSecond) {
        speed = metresPerSecond;
    }

    /** The eye height above the ground in metres. */
    public static synchronized double getEyeHeight() {
        return EYE_HEIGHT;
    }

    /** Whether the view has the flag with the given code: the kind of clash of that code is switched on. */
    public static synchronized boolean hasFlag(int code) {
        for (ClashType type : ClashType.values()) {
            if (type.code() == code && type.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /** Copies the viewing direction, eye position, up and right directions into the given holders (each may be null). */
    public static synchronized void getView(Vector3 viewDirection, Point33 eyePosition, Vector3 upDirection,
                                            Vector3 rightDirection) {
        if (viewDirection != null) {
            viewDirection.set(direction);
        }
        if (eyePosition != null) {
            eyePosition.set(eye);
        }
        if (upDirection != null) {
            upDirection.set(up);
        }
        if (rightDirection != null) {
            rightDirection.cross(direction, up);
            if (rightDirection.lengthSquared() > 0.0) {
                rightDirection.normalize();
            }
        }
    }

    /** Moves the eye to (x, y, z), turning it to look along viewDirection when that is given. */
    public static synchronized void setLocation(double x, double y, double z, Vector3 viewDirection) {
        eye.set(x, y, z);
        if (viewDirection != null && viewDirection.lengthSquared() > 0.0) {
            direction.set(viewDirection);
            direction.normalize();
        }
    }

    /** Moves the eye sideways by dx (to the right) and up by dy, in metres. */
    public static synchronized void panBy(double dx, double dy) {
        Vector3 right = new Vector3();
        right.cross(direction, up);
        if (right.lengthSquared() > 0.0) {
            right.normalize();
        }
        eye.scaleAdd(dx, right, eye);
        eye.scaleAdd(dy, up, eye);
    }

    /** Remembers the state of the view the camera belongs to. */
    public static synchronized void setViewState(Object state) {
        viewState = state;
    }

    /** The world system among the current session's reference systems (the one with no matrix); null if none. */
    public InputSource2 getWorld() {
        for (InputSource2 system : Session.getItems(true)) {
            if (system.getTransform() == null) {
                return system;
            }
        }
        return null;
    }

    /** The reference system shown when there is no world system: the session's first; null if none. */
    public InputSource2 getDefaultItem() {
        InputSource2[] systems = Session.getItems(true);
        return systems.length == 0 ? null : systems[0];
    }

    // ---- a document's camera

    public String getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    /** v taken into view coordinates: as a point (with translation) or as a direction. */
    public Vector3 transformPoint(Vector3 v, boolean point) {
        Vector3 r = new Vector3(v);
        if (transform != null) {
            if (point) {
                Point33 p = new Point33(v);
                transform.transform(p);
                r.set(p);
            } else {
                transform.transform(r);
            }
        }
        return r;
    }
}
