package unnamed;

import geometry.Point34;
import geometry.Vector2;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

/** Builds Java 3D geometry (lines, outlines, circular sectors) from points. */
public final class GeometryFactory {

    private GeometryFactory() {
    }

    /**
     * The points of a circular sector around a centre: the arc of the given radius from
     * -halfAngle to +halfAngle (radians) about the direction, turning towards the side vector,
     * in segments steps, preceded by the centre when withCenter is set.
     *
     * @return the points, or null when the direction or side vector is zero
     */
    public static Point34[] arc(Point34 center, boolean withCenter, Vector2 direction, Vector2 side,
                                float halfAngle, float radius, int segments) {
        Vector3f d = new Vector3f(direction);
        Vector3f s = new Vector3f(side);
        if (d.length() == 0 || s.length() == 0 || segments < 1) {
            return null;
        }
        d.normalize();
        s.normalize();
        List<Point34> points = new ArrayList<>();
        if (withCenter) {
            points.add(new Point34(center));
        }
        for (int i = 0; i <= segments; i++) {
            double angle = -halfAngle + 2.0 * halfAngle * i / segments;
            float c = (float) (Math.cos(angle) * radius);
            float n = (float) (Math.sin(angle) * radius);
            points.add(new Point34(center.x + c * d.x + n * s.x, center.y + c * d.y + n * s.y,
                    center.z + c * d.z + n * s.z));
        }
        return points.toArray(new Point34[0]);
    }

    /** The arrow-head sector of an orientation marker: see {@link #arc}. */
    public static Point34[] buildArrowPoints(Point34 center, boolean withCenter, Vector2 direction, Vector2 side,
                                             float halfAngle, float radius, int segments) {
        return arc(center, withCenter, direction, side, halfAngle, radius, segments);
    }

    /** A line strip through the points in one colour, back to the first point when closed. */
    public static GeometryArray outline(Point34[] points, boolean closed, Color3f color, float width) {
        List<Tuple3f> list = new ArrayList<>(List.of(points));
        return lineStrip(list.size(), i -> new Point3d(new Point3f(list.get(i))), closed, color);
    }

    public static GeometryArray buildShape(Point34[] points, boolean closed, Color3f color, float width) {
        return outline(points, closed, color, width);
    }

    /**
     * A line through the points (Tuple3d or Tuple3f) in one colour, with the appearance given
     * (lines of the given width when it has no line attributes), pickable or not.
     */
    public static Shape3D createLines(List<?> points, boolean closed, Color3f color, float width,
                                      Appearance appearance, boolean pickable) {
        Shape3D shape = new Shape3D(lineStrip(points.size(), i -> {
            Object p = points.get(i);
            return p instanceof Tuple3d ? new Point3d((Tuple3d) p) : new Point3d(new Point3f((Tuple3f) p));
        }, closed, color));
        if (appearance != null && appearance.getLineAttributes() == null && width > 0) {
            appearance.setLineAttributes(new LineAttributes(width, LineAttributes.PATTERN_SOLID, true));
        }
        shape.setAppearance(appearance);
        shape.setPickable(pickable);
        return shape;
    }

    /**
     * The polygon through the points (a page's outline): with style 0 a surface, a triangle fan
     * whose texture coordinates run 0..1 along its first and last edges; else its closed outline.
     */
    public static Shape3D buildShape(List<geometry.VertexPoint> points, int style, Appearance appearance,
                                     boolean pickable) {
        if (style != 0 || points.size() < 3) {
            return createLines(points, true, new Color3f(1f, 1f, 1f), 1f, appearance, pickable);
        }
        int n = points.size();
        org.jogamp.java3d.TriangleFanArray fan = new org.jogamp.java3d.TriangleFanArray(n,
                GeometryArray.COORDINATES | GeometryArray.TEXTURE_COORDINATE_2, new int[] {n});
        Point3f o = points.get(0);
        Vector3f a = new Vector3f(points.get(1));
        a.sub(o);
        Vector3f b = new Vector3f(points.get(n - 1));
        b.sub(o);
        float la = Math.max(a.lengthSquared(), 1e-12f);
        float lb = Math.max(b.lengthSquared(), 1e-12f);
        for (int i = 0; i < n; i++) {
            Vector3f d = new Vector3f(points.get(i));
            d.sub(o);
            fan.setCoordinate(i, points.get(i));
            fan.setTextureCoordinate(0, i, new org.jogamp.vecmath.TexCoord2f(d.dot(a) / la, d.dot(b) / lb));
        }
        Shape3D shape = new Shape3D(fan, appearance);
        shape.setPickable(pickable);
        return shape;
    }

    private static GeometryArray lineStrip(int count, java.util.function.IntFunction<Point3d> point,
                                           boolean closed, Color3f color) {
        int n = closed && count > 1 ? count + 1 : count;
        LineStripArray lines = new LineStripArray(n, GeometryArray.COORDINATES | GeometryArray.COLOR_3,
                new int[] {n});
        for (int i = 0; i < n; i++) {
            lines.setCoordinate(i, point.apply(i % count));
            lines.setColor(i, color);
        }
        return lines;
    }

    /** The circle of the radius about the frame's origin in its x-y plane, in segments steps (closed: the first point again last). */
    public static Point34[] buildPoints(Bounds2 frame, double radius, int segments) {
        if (frame == null || segments < 3) {
            return new Point34[0];
        }
        Point34[] points = new Point34[segments + 1];
        for (int i = 0; i <= segments; i++) {
            double angle = 2.0 * Math.PI * i / segments;
            points[i] = new Point34(frame.toWorldPoint(radius * Math.cos(angle), radius * Math.sin(angle), 0.0));
        }
        return points;
    }

    /**
     * The filled polygon through the points (a triangle fan from the first, closed whether or not the
     * caller asks for it), moved by (dx, dy, dz), in the colour and the appearance. Null for fewer than three points.
     */
    public static Shape3D polygonShape(List<geometry.Point34> points, double dx, double dy, double dz, boolean closed,
                                       java.awt.Color color, float width, Appearance appearance, boolean pickable) {
        if (points == null || points.size() < 3) {
            return null;
        }
        int n = points.size();
        org.jogamp.java3d.TriangleFanArray fan = new org.jogamp.java3d.TriangleFanArray(n,
                GeometryArray.COORDINATES | GeometryArray.COLOR_3, new int[] {n});
        Color3f c = new Color3f(color.getRGBColorComponents(null));
        for (int i = 0; i < n; i++) {
            geometry.Point34 p = points.get(i);
            fan.setCoordinate(i, new Point3d(p.x + dx, p.y + dy, p.z + dz));
            fan.setColor(i, c);
        }
        Shape3D shape = new Shape3D(fan, appearance);
        shape.setPickable(pickable);
        return shape;
    }
}
