package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import geometry.Matrix2;
import geometry.Point2d;
import geometry.Point33;
import geometry.Point34;
import geometry.Vector3;

/**
 * Geometry of the rectangular shapes fitted in a frame (QuadPanel): their outlines as Java 3D
 * lines, their corners moved or rebuilt, and their outline found in an image of them.
 */
public final class ShapeFactory2 {

    private ShapeFactory2() {
    }

    /**
     * Adds the outline of the rectangle (width by height, centred in the frame; the projector's frame
     * without one) to the group: one closed line at the frame's plane and, for each further segment,
     * one set back by the depth. The hovered corner (if any) and the marked sides are drawn brighter.
     *
     * @return whether a line was added
     */
    public static boolean addLineShapes(BranchGroup group, Bounds2 projector, Bounds2 localFrame, double width,
                                        double height, double depth, double innerWidth, double innerHeight,
                                        double innerDepth, Capturable capturable, boolean showA, boolean showB,
                                        boolean showLabel, boolean showEndpoints, boolean filled, String label,
                                        boolean usePlanar, boolean markedA, boolean markedB, boolean extras,
                                        Color lineColor, int hoverIndex, String kind, int segments) {
        Bounds2 frame = localFrame != null ? localFrame : projector;
        if (group == null || frame == null || width <= 0 || height <= 0) {
            return false;
        }
        Color base = lineColor != null ? lineColor : Color.WHITE;
        Color3f color = new Color3f(base.getRed() / 255f, base.getGreen() / 255f, base.getBlue() / 255f);
        int layers = Math.max(1, segments);
        for (int layer = 0; layer < layers; layer++) {
            double w = -layer * depth;
            List<Point33> ring = new ArrayList<>();
            ring.add(frame.pointAt(-0.5 * width, -0.5 * height, w));
            ring.add(frame.pointAt(0.5 * width, -0.5 * height, w));
            ring.add(frame.pointAt(0.5 * width, 0.5 * height, w));
            ring.add(frame.pointAt(-0.5 * width, 0.5 * height, w));
            boolean bright = (layer == 0 && markedA) || (layer > 0 && markedB);
            Appearance appearance = new Appearance();
            BranchGroup branch = new BranchGroup();
            branch.addChild(GeometryFactory.createLines(ring, true, bright ? new Color3f(1f, 1f, 1f) : color,
                    bright ? 3f : 1.5f, appearance, true));
            if (showEndpoints && hoverIndex >= 0 && hoverIndex < ring.size()) {
                branch.addChild(GeometryFactory.createLines(List.of(ring.get(hoverIndex), frame.pointAt(0, 0, w)), false,
                        new Color3f(1f, 1f, 0f), 1f, new Appearance(), false));
            }
            group.addChild(branch);
        }
        return true;
    }

    /** Copies of the points (Tuple3f or Tuple3d) moved by the transform; null for none. */
    public static List<Point34> transformPoints(List<?> points, Matrix2 transform) {
        if (points == null) {
            return null;
        }
        List<Point34> moved = new ArrayList<>();
        for (Object o : points) {
            Point33 p;
            if (o instanceof Tuple3f t) {
                p = new Point33(t.x, t.y, t.z);
            } else if (o instanceof Tuple3d t) {
                p = new Point33(t.x, t.y, t.z);
            } else {
                continue;
            }
            if (transform != null) {
                transform.transform(p);
            }
            moved.add(new Point34(p));
        }
        return moved;
    }

    /**
     * Rebuilds the four corners as a rectangle of sides a (along the first edge) and b, centred at
     * the centre, in the plane of the normal (the reference normal when the normal is missing).
     */
    public static void buildBoxFrame(Vector3 normal, Point33 center, Vector3 referenceNormal, List<Point34> corners,
                                     double a, double b, double offset) {
        if (corners == null || corners.size() < 2 || center == null) {
            return;
        }
        Vector3 n = new Vector3(normal != null && normal.lengthSquared() > 0 ? normal : referenceNormal);
        if (n.lengthSquared() == 0) {
            return;
        }
        n.normalize();
        Point34 c0 = corners.get(0);
        Point34 c1 = corners.get(1);
        Vector3 x = new Vector3(c1.x - c0.x, c1.y - c0.y, c1.z - c0.z);
        x.scaleAdd(-x.dot(n), n, x);
        if (x.lengthSquared() == 0) {
            return;
        }
        x.normalize();
        Vector3 y = new Vector3();
        y.cross(n, x);
        double[][] signs = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
        corners.clear();
        for (double[] s : signs) {
            corners.add(new Point34((float) (center.x + 0.5 * a * s[0] * x.x + 0.5 * b * s[1] * y.x + offset * n.x),
                    (float) (center.y + 0.5 * a * s[0] * x.y + 0.5 * b * s[1] * y.y + offset * n.y),
                    (float) (center.z + 0.5 * a * s[0] * x.z + 0.5 * b * s[1] * y.z + offset * n.z)));
        }
    }

    /**
     * Finds the outline of the rectangle in its image (the image centred on the reference frame,
     * pixelScale world units a pixel): from the centre outwards along the middle row and column,
     * beyond the inner half sizes (innerRef) and within the outer ones (outerRef, else the image), the
     * first step of grey level (0..1) above the threshold is its edge. The points become the four
     * corners so found, in the frame, shifted by the offset along its normal.
     *
     * @return whether both edges were found
     */
    public static boolean projectImageOutline(BufferedImage image, double pixelScale, Bounds2 ref, double threshold,
                                              Bounds2 frame, List<Point34> points, double width, double height,
                                              double offset, Point2d innerRef, Point2d outerRef) {
        if (image == null || frame == null || points == null || pixelScale <= 0) {
            return false;
        }
        int cx = image.getWidth() / 2;
        int cy = image.getHeight() / 2;
        int fromX = innerRef == null ? 0 : (int) Math.max(0, innerRef.x / pixelScale);
        int fromY = innerRef == null ? 0 : (int) Math.max(0, innerRef.y / pixelScale);
        int toX = outerRef == null ? cx - 1 : (int) Math.min(cx - 1, outerRef.x / pixelScale);
        int toY = outerRef == null ? cy - 1 : (int) Math.min(cy - 1, outerRef.y / pixelScale);
        int edgeX = -1;
        for (int d = fromX; d < toX && edgeX < 0; d++) {
            if (Math.abs(grey(image, cx + d + 1, cy) - grey(image, cx + d, cy)) > threshold
                    || Math.abs(grey(image, cx - d - 1, cy) - grey(image, cx - d, cy)) > threshold) {
                edgeX = d + 1;
            }
        }
        int edgeY = -1;
        for (int d = fromY; d < toY && edgeY < 0; d++) {
            if (Math.abs(grey(image, cx, cy + d + 1) - grey(image, cx, cy + d)) > threshold
                    || Math.abs(grey(image, cx, cy - d - 1) - grey(image, cx, cy - d)) > threshold) {
                edgeY = d + 1;
            }
        }
        if (edgeX < 0 || edgeY < 0) {
            return false;
        }
        double hx = edgeX * pixelScale;
        double hy = edgeY * pixelScale;
        points.clear();
        points.add(new Point34(frame.pointAt(-hx, -hy, offset)));
        points.add(new Point34(frame.pointAt(hx, -hy, offset)));
        points.add(new Point34(frame.pointAt(hx, hy, offset)));
        points.add(new Point34(frame.pointAt(-hx, hy, offset)));
        return true;
    }

    /**
     * Where the paired image's rectangle (scaleA by scaleB, centred in its surface frame) lies in the
     * shape's frame seen in the projector: the offset of its centre from the shape's centre along the
     * projector's axes (CenterKey columns) and its size against the shape's (BoxKey WIDTH, HEIGHT).
     * Null when a frame is missing.
     */
    public static Config projectImageOutlineAlt(Bounds2 projector, Bounds2 surface, Bounds2 localFrame,
                                                Bounds2 imageFrame, double width, double height, double scaleA,
                                                double scaleB, Options options) {
        if (projector == null || surface == null || localFrame == null) {
            return null;
        }
        Point33 image = projector.toLocal(surface.getOrigin());
        Point33 own = projector.toLocal(localFrame.getOrigin());
        Config overlay = new Config();
        overlay.set(CenterKey.CENTER_X, image.x - own.x);
        overlay.set(CenterKey.CENTER_Y, image.y - own.y);
        overlay.set(CenterKey.CENTER_Z, image.z - own.z);
        overlay.set(BoxKey.WIDTH, width > 0 ? scaleA / width : 0.0);
        overlay.set(BoxKey.HEIGHT, height > 0 ? scaleB / height : 0.0);
        return overlay;
    }

    private static double grey(BufferedImage image, int x, int y) {
        int rgb = image.getRGB(Math.max(0, Math.min(image.getWidth() - 1, x)), Math.max(0, Math.min(image.getHeight() - 1, y)));
        return (((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff)) / (3.0 * 255.0);
    }

    /** Obfuscator residue: the shapes' flag that keeps their text reading and checked loops live (always set). */
    private static final boolean DISABLED = true;

    public static boolean isDisabled() {
        return DISABLED;
    }

    /**
     * Adds the arrow of the frame's direction (its z axis) to the group: a line from the origin along
     * the direction, the size's worth of segments times ten long, and a head of the size's radius.
     */
    public static void addArrowHead(BranchGroup group, Capturable view, Bounds2 frame, double size, int segments, String name,
                                    Color color, boolean selected, boolean hovered, String id) {
        if (group == null || frame == null) {
            return;
        }
        double length = size * 10.0 * Math.max(1, segments);
        Point33 tip = frame.toWorldPoint(0.0, 0.0, length);
        List<Point34> shaft = new ArrayList<>();
        shaft.add(new Point34(frame.getOrigin()));
        shaft.add(new Point34(tip));
        Color3f c = new Color3f(color.getRGBColorComponents(null));
        Appearance appearance = new Appearance();
        group.addChild(GeometryFactory.createLines(shaft, false, c, selected || hovered ? 3f : 1f, appearance, true));
        List<Point34> head = new ArrayList<>();
        for (int i = 0; i <= 8; i++) {
            double a = 2.0 * Math.PI * i / 8;
            head.add(new Point34(frame.toWorldPoint(size * Math.cos(a), size * Math.sin(a), length - size * 2.0)));
            head.add(new Point34(tip));
        }
        group.addChild(GeometryFactory.createLines(head, false, c, 1f, new Appearance(), true));
    }

    // ---- frame outlines (RingShape) ----

    /** Obfuscator residue: the frame outlines' flag that keeps their live branches (never set). */
    private static boolean standaloneView;

    public static boolean isStandaloneView() {
        return standaloneView;
    }

    public static boolean isIsolatedView() {
        return standaloneView;
    }

    /**
     * The four corners of the opening width by depth in the frame (local coordinates without one):
     * across its x from -width/2 to width/2 and up its y from the inset below its origin to the depth,
     * counter-clockwise about its normal from the (-x, -y) corner.
     */
    public static List<Point34> buildQuadPoints(Bounds2 frame, double width, double depth, double inset) {
        double hw = 0.5 * width;
        double[][] local = {{-hw, -inset}, {hw, -inset}, {hw, depth}, {-hw, depth}};
        List<Point34> corners = new ArrayList<>(4);
        for (double[] c : local) {
            corners.add(frame != null ? new Point34(frame.pointAt(c[0], c[1], 0.0))
                    : new Point34((float) c[0], (float) c[1], 0.0F));
        }
        return corners;
    }

    public static Point34 firstPoint(List<Point34> quad) {
        return quad.get(0);
    }

    public static Point34 secondPoint(List<Point34> quad) {
        return quad.get(1);
    }

    public static Point34 thirdPoint(List<Point34> quad) {
        return quad.get(2);
    }

    public static Point34 fourthPoint(List<Point34> quad) {
        return quad.get(3);
    }

    /**
     * The frame of a quad as {@link #buildQuadPoints} lays it (its x along the first edge, its y
     * towards the third corner, its origin the inset above the middle of the first edge); null when
     * the quad has fewer than three points or no area.
     */
    public static Bounds2 frameFromQuad(List<Point34> quad, double inset) {
        if (quad == null || quad.size() < 3) {
            return null;
        }
        Point34 a = quad.get(0);
        Point34 b = quad.get(1);
        Point34 c = quad.get(2);
        Vector3 x = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
        Vector3 y = new Vector3(c.x - b.x, c.y - b.y, c.z - b.z);
        if (x.lengthSquared() == 0 || y.lengthSquared() == 0) {
            return null;
        }
        x.normalize();
        y.scaleAdd(-y.dot(x), x, y);
        if (y.lengthSquared() == 0) {
            return null;
        }
        y.normalize();
        Bounds2 frame = new Bounds2();
        frame.setAxes(x, y, false, false);
        frame.setOrigin((Tuple3d) new Point33(0.5 * (a.x + b.x) + inset * y.x, 0.5 * (a.y + b.y) + inset * y.y,
                0.5 * (a.z + b.z) + inset * y.z));
        return frame;
    }

    /** The same flag read the other way: whether the shapes' plain reading is off (never). */
    public static boolean getEnabled() {
        return !DISABLED;
    }

    /**
     * Adds a frame outline to the group: its outer outline (the fitted one) in the line colour and
     * its inner outline (the nominal one, in the frame) dimmer, each closed when asked; the hovered
     * point of the outer outline gets a marker line to the frame's origin.
     *
     * @return whether a line was added
     */
    public static boolean addPolylineShapes(BranchGroup group, List<Point34> outer, List<Point34> inner, Bounds2 frame,
                                            Capturable capturable, boolean showOuter, boolean showB, boolean showLabel,
                                            boolean showInner, boolean filled, String label, boolean pickable,
                                            boolean closed, boolean bright, int hoverIndex, Color lineColor, int segments) {
        if (group == null) {
            return false;
        }
        Color base = lineColor != null ? lineColor : Color.WHITE;
        Color3f color = new Color3f(base.getRed() / 255f, base.getGreen() / 255f, base.getBlue() / 255f);
        boolean added = false;
        if (showOuter && outer != null && outer.size() > 1) {
            group.addChild(GeometryFactory.createLines(outer, closed, color, bright ? 3f : 1.5f, new Appearance(), pickable));
            if (frame != null && hoverIndex >= 0 && hoverIndex < outer.size()) {
                group.addChild(GeometryFactory.createLines(List.of(outer.get(hoverIndex), new Point34(frame.getOrigin())),
                        false, new Color3f(1f, 1f, 0f), 1f, new Appearance(), false));
            }
            added = true;
        }
        if (showInner && inner != null && inner.size() > 1) {
            Color3f dim = new Color3f(0.5f * color.x, 0.5f * color.y, 0.5f * color.z);
            group.addChild(GeometryFactory.createLines(inner, closed, dim, 1f, new Appearance(), pickable));
            added = true;
        }
        return added;
    }

    /**
     * Finds the opening of a frame outline in its image (the image centred on the reference frame,
     * pixelScale world units a pixel), as {@link #projectImageOutline} finds a rectangle's edges along
     * the middle row and column, taking only the pixels whose world point the filter keeps; the
     * points become the outline's quad (twice the found half width by the found height) in the frame.
     *
     * @return whether both edges were found
     */
    public static boolean projectImageOutlineFiltered(BufferedImage image, double pixelScale, Bounds2 ref, Bounds2 frame,
                                                      List<Point34> points, double width, double height, double inset,
                                                      java.util.function.Predicate<Point33> keep) {
        if (image == null || ref == null || frame == null || points == null || pixelScale <= 0) {
            return false;
        }
        int cx = image.getWidth() / 2;
        int cy = image.getHeight() / 2;
        int edgeX = -1;
        for (int d = 0; d < cx - 1 && edgeX < 0; d++) {
            if (keep.test(ref.pointAt((d + 1) * pixelScale, 0.0, 0.0))
                    && Math.abs(grey(image, cx + d + 1, cy) - grey(image, cx + d, cy)) > Settings4.limitA) {
                edgeX = d + 1;
            }
        }
        int edgeY = -1;
        for (int d = 0; d < cy - 1 && edgeY < 0; d++) {
            if (keep.test(ref.pointAt(0.0, (d + 1) * pixelScale, 0.0))
                    && Math.abs(grey(image, cx, cy - d - 1) - grey(image, cx, cy - d)) > Settings4.limitA) {
                edgeY = d + 1;
            }
        }
        if (edgeX < 0 || edgeY < 0) {
            return false;
        }
        points.clear();
        points.addAll(buildQuadPoints(frame, 2.0 * edgeX * pixelScale, edgeY * pixelScale, inset));
        return true;
    }
}
