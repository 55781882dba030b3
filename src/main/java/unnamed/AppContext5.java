package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Path;
import java.nio.file.Paths;

import geometry.CameraState;
import geometry.Matrix2;
import geometry.Point33;
import geometry.Point34;
import geometry.Vector3;
import geometry.Vector3f;

/**
 * One open context of the program: a project scope with its options (catalog, scene model,
 * transform into world coordinates), its camera position and state, and the description of the
 * program and machine it runs on. AppContext4 keeps the open ones and knows the current one.
 */
public class AppContext5 extends Options {

    private final Point33 position = new Point33();
    private boolean active = true;
    private boolean configured;

    public AppContext5(String name, Path path) {
        super(name, path, false);
    }

    /** Whether the context is the active one of its manager and shown. */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Whether the context holds a project folder of its own (it was configured). */
    public boolean isConfigured() {
        // True once checkReady has passed, or while the context has a root path.
        return configured || getRootPath() != null;
    }

    /** Fails when the context is not ready for use (it has no folder and no catalog). */
    public void checkReady() {
        // Fails with the context's name as message; on success it stays configured even if its
        // root path goes away later.
        if (!isConfigured()) {
            throw new IllegalStateException(getName());
        }
        configured = true;
    }

    /** The camera position of the context, in world coordinates. */
    public Point33 getPosition() {
        return position;
    }

    /** A point of the context's coordinates in world coordinates; with transformed unset, as is. */
    public Point33 toWorldPoint(double x, double y, double z, boolean transformed) {
        return toPoint(x, y, z, transformed);
    }

    /** A point of a context's coordinates in world coordinates (as is without a context). */
    public static Point33 transformPoint(double x, double y, double z, AppContext5 context) {
        return context == null ? new Point33(x, y, z) : context.toWorldPoint(x, y, z, true);
    }

    /** The context's transform, a copy when asked. */
    public Matrix2 getMatrix(boolean copy) {
        return getTransform(copy);
    }

    /**
     * The matrix from the options' coordinates to the coordinates of the reference system (the
     * world when it has no matrix); identity for no options. A fresh matrix either way.
     */
    public static Matrix2 getMatrix(Options options, InputSource2 reference, boolean copy) {
        // Starts from identity, so without options only the reference's inverse applies, and with
        // neither the result is identity.
        Matrix2 matrix = new Matrix2();
        matrix.setIdentity();
        if (options != null) {
            matrix.set(options.getTransform(false));
        }
        Matrix2 inverse = inverseOf(reference);
        // A reference with no matrix is the world, so the options' matrix is returned alone.
        if (inverse != null) {
            inverse.mul(matrix);
            matrix = inverse;
        }
        return matrix;
    }

    private static Matrix2 inverseOf(InputSource2 reference) {
        // A missing reference or one without a matrix means world coordinates, so there is nothing
        // to undo.
        if (reference == null || reference.getTransform() == null) {
            return null;
        }
        Matrix2 inverse = new Matrix2(reference.getTransform());
        inverse.invert();
        return inverse;
    }

    public Formats getFormats() {
        return getFormatTable();
    }

    public String getDescription(boolean details) {
        return describe(details);
    }

    /** The folder the context's files go to, as text. */
    public String getBasePath() {
        return getBaseDirectory();
    }

    /** The user's folder. */
    public Path getUserPath() {
        return Paths.get(System.getProperty("user.home"));
    }

    public String getPatchlevel() {
        return AppConfig.getInstance().getVersionInfo();
    }

    /** The machine's architecture. */
    public String getArch() {
        return System.getProperty("os.arch");
    }

    /** The machine's name. */
    public String getHost() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "";
        }
    }

    // ---- between a context's coordinates and world coordinates ----

    /** A point of the options' coordinates in world coordinates (a copy as is without options). */
    public static Point33 toWorld(Point33 point, Options options) {
        Point33 result = new Point33(point);
        if (options != null) {
            options.getTransform(false).transform(result);
        }
        return result;
    }

    public static Point33 toWorld(Point34 point, Options options) {
        return toWorld(new Point33(point), options);
    }

    public static Point33 toWorldPoint(Point34 point, Options options) {
        return toWorld(new Point33(point), options);
    }

    public static Point33 convert(Point33 point, Options options) {
        return toWorld(point, options);
    }

    /** A camera position of the options' coordinates in world coordinates. */
    public static CameraState alignTo(CameraState position, Options options) {
        CameraState result = new CameraState(position);
        if (options != null) {
            options.getTransform(false).transform(result);
        }
        return result;
    }

    /**
     * A direction given in the selected reference system in world coordinates: the reference's
     * matrix applies when it has one, else the options'.
     */
    public static Vector3 toWorld(Vector3 direction, SelectedKey key, Options options) {
        Vector3 result = new Vector3(direction);
        // The reference's matrix takes precedence; the options' matrix applies only when the key
        // or its matrix is missing. With neither, the direction is only copied.
        if (key != null && key.getTransform() != null) {
            key.getTransform().transform(result);
        } else if (options != null) {
            options.getTransform(false).transform(result);
        }
        return result;
    }

    /** A point of the options' coordinates in the coordinates of the reference system (the world when it has no matrix). */
    public static Point33 project(Point33 point, Options options, SelectedKey reference) {
        Point33 result = new Point33(point);
        getMatrix(options, reference, true).transform(result);
        return result;
    }

    /** A direction of the options' coordinates in the coordinates of the reference system. */
    public static Vector3 project(Vector3 direction, Options options, SelectedKey reference) {
        Vector3 result = new Vector3(direction);
        getMatrix(options, reference, true).transform(result);
        return result;
    }

    public static Point33 resolve(Point33 point, Options options, SelectedKey reference) {
        return project(point, options, reference);
    }

    public static Vector3 resolve(Vector3 direction, Options options, SelectedKey reference) {
        return project(direction, options, reference);
    }

    public static Point33 toDisplayPoint(Point33 point, Options options, SelectedKey reference) {
        return project(point, options, reference);
    }

    public static Vector3 toDisplayVector(Vector3 direction, Options options, SelectedKey reference) {
        return project(direction, options, reference);
    }

    public static Vector3 toWorldVector(Vector3f direction, Options options) {
        return toWorld(new Vector3(direction), null, options);
    }

    public static Vector3 transformVector(Vector3 direction, AppContext5 context) {
        return toWorld(direction, null, context);
    }

    /** A point given in the coordinates of the space, in world coordinates. */
    public static Point33 toWorld(geom.Coordinate point, Space space) {
        // The coordinate must be a Point33, or the cast throws ClassCastException.
        return toWorld((Point33) point, space.options());
    }

    /** A world point in the coordinates of the space, as the views take it. */
    public static geom.Coordinate toView(Point34 point, Space space) {
        geom.Coordinate c = new geom.Coordinate();
        c.set(point);
        Options options = space.options();
        if (options != null) {
            // Inverting the options' matrix goes from world into the space's coordinates; without
            // options the point stays in world coordinates.
            Matrix2 inverse = new Matrix2(options.getTransform(false));
            inverse.invert();
            inverse.transform(c);
        }
        return c;
    }

    /** A world point in the context's coordinates (a copy as is without a context). */
    public static Point33 toView(Point33 point, AppContext5 context, InputSource2 source) {
        Point33 result = new Point33(point);
        if (context != null) {
            // Asked with true because the matrix is inverted in place.
            Matrix2 inverse = context.getTransform(true);
            inverse.invert();
            inverse.transform(result);
        }
        return result;
    }

    /** A point of the context's coordinates in world coordinates (a copy as is without a context). */
    public static Point33 fromView(Point33 point, AppContext5 context, InputSource2 source) {
        return toWorld(point, context);
    }

    /** A world point in this context's coordinates; with transformed unset, as is. */
    public Point33 toCameraPoint(double x, double y, double z, boolean transformed) {
        Point33 point = new Point33(x, y, z);
        // With transformed unset the point stays in world coordinates.
        return transformed ? toView(point, this, null) : point;
    }

    /**
     * The base transform of a context: from its coordinates into those of the reference system
     * (the world when none); identity without a context. A fresh matrix.
     */
    public static Matrix2 getBaseTransform(InputSource2 reference, AppContext5 context, boolean copy) {
        return getMatrix(context, reference, copy);
    }

    /** What exports the context's entries into directories: its item store. */
    public ItemStore getExporter() {
        return getRepository();
    }

    /** The store of the context's items (the store its views and tools place items with). */
    public ItemStore getStore() {
        return getRepository();
    }

    /** A world point in the options' coordinates (a copy as is without options). */
    public static Point33 toLocal(Point33 point, Options options) {
        Point33 result = new Point33(point);
        if (options != null) {
            // Asked with true because the matrix is inverted in place.
            Matrix2 inverse = options.getTransform(true);
            inverse.invert();
            inverse.transform(result);
        }
        return result;
    }

    /** A world direction in the options' coordinates (a copy as is without options). */
    public static Vector3 toLocal(Vector3 direction, Options options) {
        Vector3 result = new Vector3(direction);
        if (options != null) {
            // Asked with true because the matrix is inverted in place.
            Matrix2 inverse = options.getTransform(true);
            inverse.invert();
            inverse.transform(result);
        }
        return result;
    }

    /** The store of the context's items, which finds its archives by id. */
    public ItemStore getItemStore() {
        return getRepository();
    }

    /** The project options owning the context's items: the context itself. */
    public Options getOwners() {
        return this;
    }

    /** The context's settings: the context itself. */
    public AppContext5 getConfiguration() {
        return this;
    }

    /** The folders whose files the context loads by itself: its base folder. */
    public java.util.List<Path> getAutoloadFolders() {
        String base = getBasePath();
        // A null or empty base folder gives an empty list, not the current directory.
        return base == null || base.isEmpty() ? java.util.List.of() : java.util.List.of(Paths.get(base));
    }
}
