package unnamed;

import java.awt.Color;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;

import geometry.Point33;
import geometry.Point34;
import geometry.Vector3;

/**
 * Reads the options of an attribute text, measures a drag that resizes a shape on screen, and helpers that draw the construction lines of the 3D tools into a Java 3D group: a line between
 * two points and a polyline through a list of points, in a colour, solid or dashed, pickable or
 * not, carrying the object they belong to as user data and the given name.
 */
public class ConfigParser {

    /** The options of an attribute text (key=value lines); null for no text. */
    public static Config parse(String text) {
        // Blank text answers null, not an empty config.
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        Config config = new Config();
        config.loadString(text);
        return config;
    }

    /**
     * How much a drag from (startX, startY) to (x, y) on the canvas resizes a shape about its centre: the
     * handle (in the frame's coordinates) moves on screen with the mouse, and the answer is its new screen
     * distance from the centre over its old one; -1 when that cannot be measured.
     */
    public static double dragRatio(int startX, int startY, int x, int y, Capturable canvas, Point33 handle,
            Point33 center, Options frame) {
        if (canvas == null || handle == null || center == null) {
            return -1;
        }
        Point2d h = toPixel(canvas, AppContext5.toWorld(handle, frame));
        Point2d c = toPixel(canvas, AppContext5.toWorld(center, frame));
        double before = h.distance(c);
        // A handle on the centre gives a zero distance; -1 keeps the ratio from dividing by it.
        if (before <= 0 || Double.isNaN(before)) {
            return -1;
        }
        // The handle moves by the mouse's pixel offset. At 10 px from the centre, a 10 px drag
        // straight outward gives 20 / 10 = 2.0.
        return new Point2d(h.x + x - startX, h.y + y - startY).distance(c) / before;
    }

    /** The pixel of the canvas that a world point shows at (perspective from the centre eye). */
    private static Point2d toPixel(Capturable canvas, Point33 world) {
        Transform3D toPlate = new Transform3D();
        canvas.getVworldToImagePlate(toPlate);
        Point3d p = new Point3d(world.x, world.y, world.z);
        toPlate.transform(p);
        Point3d eye = new Point3d();
        canvas.getCenterEyeInImagePlate(eye);
        // The ray from the eye through p meets the plate, at z = 0, where eye.z + s(p.z - eye.z) =
        // 0. A point already on the plate has s = 1.
        double s = eye.z / (eye.z - p.z);
        Point3d onPlate = new Point3d(eye.x + s * (p.x - eye.x), eye.y + s * (p.y - eye.y), 0);
        Point2d pixel = new Point2d();
        canvas.getPixelLocationFromImagePlate(onPlate, pixel);
        return pixel;
    }

    /** Draws a line from (x1, y1, z1) to (x2, y2, z2) into the group; answers the line's shape. */
    public static Shape3D drawLine(Group dst, double x1, double y1, double z1, double x2, double y2, double z2,
            Color color, String label, boolean onTop, int width, boolean pickable, Capturable owner, boolean dashed,
            boolean displayLabels, boolean selected, String name) {
        LineArray line = new LineArray(2, GeometryArray.COORDINATES);
        line.setCoordinate(0, new Point3d(x1, y1, z1));
        line.setCoordinate(1, new Point3d(x2, y2, z2));
        return addShape(dst, line, color, width, pickable, owner, dashed, name);
    }

    /**
     * The line of a shape's edge from a to b in the colour, drawn with the appearance of the style key
     * (the edge's highlight) and variant for its selection state; width in pixels (at least 1), solid or dashed.
     */
    public static Shape3D createEdge(Point34 a, Point34 b, Color color, String highlight, boolean pickable, float width,
            boolean solid, Capturable canvas, boolean selected, boolean locked, boolean primary, String variant) {
        if (a == null || b == null) {
            return null;
        }
        LineArray line = new LineArray(2, GeometryArray.COORDINATES);
        line.setCoordinate(0, new Point3d(a.x, a.y, a.z));
        line.setCoordinate(1, new Point3d(b.x, b.y, b.z));
        // The deep clone takes the line attributes set below, so they do not change the appearance
        // that build answered.
        Appearance appearance = (Appearance) new AppearanceRequest(highlight, false, canvas).selected(selected).locked(locked)
                .primary(primary).styleKey(variant).color(color).build().cloneNodeComponent(true);
        // Widths below 1 are drawn at 1, and the last argument turns on antialiasing.
        appearance.setLineAttributes(new LineAttributes(Math.max(1f, width),
                solid ? LineAttributes.PATTERN_SOLID : LineAttributes.PATTERN_DASH, true));
        Shape3D shape = new Shape3D(line, appearance);
        shape.setPickable(pickable);
        return shape;
    }

    /**
     * A slab around a footprint: the footprint's points (world coordinates, Tuple3d or Tuple3f) taken
     * into the frame and extruded by thickness along their plane's normal, centred on that plane;
     * null for a footprint without a plane.
     */
    public static ExtrudedPolygon extrude(List<?> footprint, double thickness, geometry.Matrix2 frame) {
        Bounds2 plane = Bounds2.compute(footprint, false);
        if (plane == null) {
            return null;
        }
        geometry.Matrix2 toFrame = new geometry.Matrix2(frame);
        // The inverse takes world coordinates into the frame.
        toFrame.invert();
        Vector3 normal = new Vector3(plane.getNormal());
        List<Point34> base = new java.util.ArrayList<>();
        for (Object o : footprint) {
            Point33 p = o instanceof org.jogamp.vecmath.Tuple3d t ? new Point33(t) : new Point33((org.jogamp.vecmath.Tuple3f) o);
            // Each point moves half the thickness against the normal, so the extrusion is centred
            // on the plane. With a thickness of 2 it spans -1 to +1 about the plane.
            p.scaleAdd(-0.5 * thickness, normal, p);
            toFrame.transform(p);
            base.add(new Point34(p));
        }
        Vector3 direction = new Vector3(normal);
        toFrame.transform(direction);
        ExtrudedPolygon solid = new ExtrudedPolygon();
        solid.resizeOutline(base, null, new geometry.Vector2(direction), thickness, false);
        solid.refresh();
        return solid;
    }

    /** Draws a polyline through the points into the group (closed when asked); answers its shape, or null for fewer than two points. */
    public static Shape3D drawPolyline(Group dst, List<Vector3> points, Color color, String label, boolean onTop,
            boolean closed, Capturable owner, boolean dashed, boolean displayLabels, boolean selected, String name) {
        if (points == null || points.size() < 2) {
            return null;
        }
        // A closed line repeats the first point at the end: 4 points give 5 vertices in a single
        // strip.
        int count = points.size() + (closed ? 1 : 0);
        LineStripArray strip = new LineStripArray(count, GeometryArray.COORDINATES, new int[] { count });
        for (int i = 0; i < points.size(); i++) {
            Vector3 p = points.get(i);
            strip.setCoordinate(i, new Point3d(p.x, p.y, p.z));
        }
        if (closed) {
            Vector3 p = points.get(0);
            strip.setCoordinate(points.size(), new Point3d(p.x, p.y, p.z));
        }
        // A width of 0 comes out as 1 in addShape, and polylines are always pickable.
        return addShape(dst, strip, color, selected ? 2 : 0, true, owner, dashed, name);
    }

    private static Shape3D addShape(Group dst, GeometryArray geometry, Color color, int width, boolean pickable,
            Capturable owner, boolean dashed, String name) {
        Appearance appearance = new Appearance();
        // A null colour is drawn white.
        Color c = color == null ? Color.WHITE : color;
        // AWT's 0–255 components become Java 3D's 0–1 floats.
        appearance.setColoringAttributes(new ColoringAttributes(new Color3f(c.getRed() / 255f, c.getGreen() / 255f,
                c.getBlue() / 255f), ColoringAttributes.NICEST));
        appearance.setLineAttributes(new LineAttributes(Math.max(1, width),
                dashed ? LineAttributes.PATTERN_DASH : LineAttributes.PATTERN_SOLID, true));
        Shape3D shape = new Shape3D(geometry, appearance);
        shape.setPickable(pickable);
        // The owner is kept as user data, so a picked shape leads back to it.
        shape.setUserData(owner);
        if (name != null) {
            shape.setName(name);
        }
        // Without a group the shape is made but not attached.
        if (dst != null) {
            dst.addChild(shape);
        }
        return shape;
    }

    /** The line through the points (closed when asked) in the colour and width, with the polygon mode; null for fewer than two points. */
    public static Shape3D createLine(List<geometry.Point34> points, boolean closed, int polygonMode, float offset,
                                     Color3f color, float width, int pattern) {
        if (points == null || points.size() < 2) {
            return null;
        }
        Appearance appearance = new Appearance();
        appearance.setLineAttributes(new LineAttributes(width, pattern, true));
        // CULL_NONE draws both faces, and offset is the polygon offset.
        appearance.setPolygonAttributes(new org.jogamp.java3d.PolygonAttributes(polygonMode,
                org.jogamp.java3d.PolygonAttributes.CULL_NONE, offset));
        return GeometryFactory.createLines(points, closed, color, width, appearance, true);
    }

    /** Draws the polyline through the points into the group (thicker when selected or hovered, or filled); see {@link #drawPolyline}. */
    public static Shape3D addPolyline(Group dst, List<geometry.Point34> points, Color color, String label, boolean closed,
                                      boolean onTop, float offset, boolean filled, Capturable owner, boolean selected,
                                      boolean hovered, boolean dashed, String name) {
        List<geometry.Vector3> line = new java.util.ArrayList<>();
        for (geometry.Point34 p : points) {
            line.add(new geometry.Vector3(p.x, p.y, p.z));
        }
        // Labels are never shown here, and the line is thicker when selected, hovered or filled.
        return drawPolyline(dst, line, color, label, onTop, closed, owner, dashed, false, selected || hovered || filled, name);
    }
}
