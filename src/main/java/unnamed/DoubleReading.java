package unnamed;

import geometry.Point33;
import geometry.Point34;
import geometry.Transform;
import geometry.Vector2;
import geometry.Vector3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A cylinder fitted to point data (a pipe, a strand, a cross section): the two end points of its
 * axis and its radius, in the frame of its options, and whether each end is capped. Sizes are
 * answered as the width across the cylinder (twice the radius its geometry is set with), as the
 * callers take them; lengths and points in local or, when asked, world coordinates.
 */
public class DoubleReading extends Entry {

    /** Type id of the kind (the code gives it none: one free among those the code gives). */
    public static final int TYPE_ID = 3403;

    /** Transform modes of a reading read from a configuration: none, or one of three. */
    public static final byte DEFAULT = 0;
    public static final byte FIRST = 1;
    public static final byte SECOND = 2;
    public static final byte THIRD = 3;

    private final Point33 start = new Point33();
    private final Point33 end = new Point33();
    private double radius;
    private final boolean[] caps = new boolean[2];
    private boolean expanded;
    private int selectedIndex = -1;

    public DoubleReading(Workspace workspace, Options options) {
        super(workspace, options);
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    /** Writes the axis (start, end), the radius and the caps. */
    @Override
    public void writeTo(PackSerializer out) {
        try {
            DataOutputStream o = out.output();
            for (Point33 p : new Point33[] {start, end}) {
                o.writeDouble(p.x);
                o.writeDouble(p.y);
                o.writeDouble(p.z);
            }
            o.writeDouble(radius);
            o.writeBoolean(caps[0]);
            o.writeBoolean(caps[1]);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override
    public boolean readFrom(DataInputStream in, String parentPath, String version) {
        try {
            start.set(in.readDouble(), in.readDouble(), in.readDouble());
            end.set(in.readDouble(), in.readDouble(), in.readDouble());
            radius = in.readDouble();
            caps[0] = in.readBoolean();
            caps[1] = in.readBoolean();
            invalidate();
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    /** The text lines: the start and the end of the axis ("x y z" each), the radius, the caps ("true false"). */
    @Override
    public List<String> getParameters() {
        List<String> lines = super.getParameters();
        lines.add(start.x + " " + start.y + " " + start.z);
        lines.add(end.x + " " + end.y + " " + end.z);
        lines.add(String.valueOf(radius));
        lines.add(caps[0] + " " + caps[1]);
        return lines;
    }

    /** Reads what {@link #getParameters} wrote. */
    @Override
    public void parseProperties(List<String> lines, Formats formats) {
        super.parseProperties(lines, formats);
        int points = 0;
        for (String line : lines) {
            String[] words = line.trim().split("\\s+");
            double[] values = Segment.numbers(words);
            if (values != null && values.length == 3 && points < 2) {
                (points++ == 0 ? start : end).set(values[0], values[1], values[2]);
            } else if (values != null && values.length == 1) {
                radius = Math.abs(values[0]);
            } else if (values == null && words.length == 2) {
                caps[0] = Boolean.parseBoolean(words[0]);
                caps[1] = Boolean.parseBoolean(words[1]);
            }
        }
        invalidate();
    }

    /** Sets the axis from a to b and the radius. */
    public void setGeometry(Tuple3d a, Tuple3d b, double radius) {
        start.set(a);
        end.set(b);
        this.radius = Math.abs(radius);
        invalidate();
    }

    /** Sets the axis from a to b and the radius (the same as {@link #setGeometry}). */
    public void setCylinder(Tuple3d a, Tuple3d b, double radius) {
        setGeometry(a, b, radius);
    }

    /** Sets the axis from a to b and the radius (the same as {@link #setGeometry}). */
    public void setEndpoints(Tuple3d a, Tuple3d b, double radius) {
        setGeometry(a, b, radius);
    }

    /** Sets the axis from a to b and the radius. */
    public void set(Tuple3f a, Tuple3f b, double radius) {
        setGeometry(new Point33(a), new Point33(b), radius);
    }

    /** Sets the axis from a to b and the width across the cylinder. */
    public void setSegment(Tuple3d a, Tuple3d b, double width) {
        setGeometry(a, b, 0.5 * width);
    }

    /** Moves one end point (0 the start, 1 the end). */
    public void setEndPoint(int index, Tuple3d point) {
        (index == 0 ? start : end).set(point);
        invalidate();
    }

    /** Sets which ends are capped: the first value for the start, the second for the end. */
    public void setCaps(boolean[] caps) {
        this.caps[0] = caps != null && caps.length > 0 && caps[0];
        this.caps[1] = caps != null && caps.length > 1 && caps[1];
    }

    public boolean[] getCaps() {
        return caps.clone();
    }

    /** Swaps the two ends. */
    public void flip() {
        Point33 t = new Point33(start);
        start.set(end);
        end.set(t);
        boolean c = caps[0];
        caps[0] = caps[1];
        caps[1] = c;
        invalidate();
    }

    /** The end point (0 the start, 1 the end), in world coordinates when asked. */
    public Point33 getEndPoint(int index, boolean world) {
        Point33 p = new Point33(index == 0 ? start : end);
        if (world) {
            getWorldTransform().transform(p);
        }
        return p;
    }

    /** The end point (the same as {@link #getEndPoint}). */
    public Point33 getEndpoint(int index, boolean world) {
        return getEndPoint(index, world);
    }

    @Override
    public int getPointCount() {
        return 2;
    }

    @Override
    public Point34 getPoint(int index, boolean world) {
        return index == 0 || index == 1 ? new Point34(getEndPoint(index, world)) : null;
    }

    /** The middle of the axis. */
    public Point34 getCenter(boolean world) {
        Point33 a = getEndPoint(0, world);
        Point33 b = getEndPoint(1, world);
        return new Point34((float) (0.5 * (a.x + b.x)), (float) (0.5 * (a.y + b.y)), (float) (0.5 * (a.z + b.z)));
    }

    /** The unit direction of the axis, from the start to the end (zero for a point). */
    public Vector3 getAxis(boolean world) {
        Point33 a = getEndPoint(0, world);
        Point33 b = getEndPoint(1, world);
        Vector3 v = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
        if (v.lengthSquared() > 0) {
            v.normalize();
        }
        return v;
    }

    /** The direction the cylinder faces: its axis. */
    public Vector2 getNormal(boolean world) {
        return new Vector2(getAxis(world));
    }

    /** The length of the axis. */
    public double getLength(boolean world) {
        return getEndPoint(0, world).distance(getEndPoint(1, world));
    }

    /**
     * The circle (a CircleFit) fitted to the samples near the cylinder's surface, seen along its
     * axis; null when too few samples lie there.
     */
    @Override
    public AbstractModel summarize(List<Diagnostics> sources, List<ResultEntry> entries, boolean heavyweight, int quota) {
        return fitSection(List.of(start, end), radius, getOptions(), sources, entries, heavyweight, quota);
    }

    /**
     * The circle (a CircleFit) fitted to the samples near the surface of the tube of the radius
     * along the line of points, each seen along its edge (the circle of a good fit lies at the
     * origin with the radius); null when too few samples lie there.
     */
    static AbstractModel fitSection(List<? extends Tuple3d> line, double radius, Options options, List<Diagnostics> sources,
                                    List<ResultEntry> entries, boolean heavyweight, int quota) {
        List<Bounds2> frames = new ArrayList<>();
        List<Double> lengths = new ArrayList<>();
        for (int i = 0; i + 1 < line.size(); i++) {
            Point33 a = new Point33(line.get(i));
            Vector3 edge = VectorMath.difference(new Point33(line.get(i + 1)), a);
            Bounds2 frame = new Bounds2();
            frame.setOrigin(a);
            frame.setDirection(edge, false);
            frames.add(frame);
            lengths.add(edge.length());
        }
        List<ColorSample> section = Collections.synchronizedList(new ArrayList<>());
        Router.route(null, sources, entries, options, heavyweight, quota, s -> {
            Point33 p = s.getPoint();
            for (int i = 0; i < frames.size(); i++) {
                Bounds2 f = frames.get(i);
                double t = f.depthOf(p);
                double u = f.localX(p);
                double v = f.localY(p);
                if (t >= 0 && t <= lengths.get(i) && Math.abs(Math.hypot(u, v) - radius) <= 0.5 * radius) {
                    section.add(new PointEntry(u, v));
                    return true;
                }
            }
            return false;
        }, 0, Builder::new, null, 0.0, 1);
        return (AbstractModel) CircleFit.fitCircle(section);
    }

    /** The branch drawing the cylinder in the 3D view: the mesh of its side and its capped ends; null without a radius or an axis. */
    @Override
    public BranchGroup createBranchGroup(Capturable capturable) {
        Point33 a = getEndPoint(0, true);
        Point33 b = getEndPoint(1, true);
        double radius = getWidth(true) / 2.0;
        Vector3 axis = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
        if (radius <= 0 || axis.length() == 0) {
            return null;
        }
        axis.normalize();
        Vector3 u = Math.abs(axis.x) < 0.9 ? new Vector3(1, 0, 0) : new Vector3(0, 1, 0);
        Vector3 v = new Vector3();
        v.cross(axis, u);
        v.normalize();
        u.cross(v, axis);
        List<Point33> start = new ArrayList<>();
        List<Point33> end = new ArrayList<>();
        for (int i = 0; i < SolidPrimitive.segmentCount; i++) {
            double t = 2.0 * Math.PI * i / SolidPrimitive.segmentCount;
            double cu = radius * Math.cos(t), cv = radius * Math.sin(t);
            start.add(new Point33(a.x + cu * u.x + cv * v.x, a.y + cu * u.y + cv * v.y, a.z + cu * u.z + cv * v.z));
            end.add(new Point33(b.x + cu * u.x + cv * v.x, b.y + cu * u.y + cv * v.y, b.z + cu * u.z + cv * v.z));
        }
        boolean[] caps = getCaps();
        return ShapeFactory.fromRings(start, end, caps[0], caps[1]).build();
    }

    /** The width across the cylinder. */
    public float getWidth(boolean world) {
        return (float) (2.0 * scaled(radius, world));
    }

    /** The width across the cylinder (the same as {@link #getWidth}). */
    public float getRadius(boolean world) {
        return getWidth(world);
    }

    /** The width across the cylinder (the same as {@link #getWidth}). */
    public double getDiameter(boolean world) {
        return getWidth(world);
    }

    private double scaled(double length, boolean world) {
        if (!world) {
            return length;
        }
        Transform t = getWorldTransform();
        Vector3 unit = new Vector3(1.0, 0.0, 0.0);
        t.transform(unit);
        return length * unit.length();
    }

    /** The coordinates of both end points, the start first. */
    public double[] getCoordinates(boolean world) {
        Point33 a = getEndPoint(0, world);
        Point33 b = getEndPoint(1, world);
        return new double[] {a.x, a.y, a.z, b.x, b.y, b.z};
    }

    /** The end points as text, for logs. */
    public List<String> getTags(boolean world) {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Point33 p = getEndPoint(i, world);
            tags.add(String.format(Locale.ROOT, "%.3f,%.3f,%.3f", p.x, p.y, p.z));
        }
        return tags;
    }

    /** A copy of the cylinder (same axis, placement and caps), its radius grown by the size. */
    public DoubleReading enlarge(double size) {
        DoubleReading grown = new DoubleReading(workspace, getOptions());
        grown.setTransform(getTransform());
        grown.setGeometry(start, end, radius + size);
        grown.setCaps(caps);
        grown.refresh();
        return grown;
    }

    @Override
    public Entity computeBounds() {
        Entity e = new Entity();
        Vector3 axis = getAxis(false);
        for (Point33 p : new Point33[] {start, end}) {
            // a disc of the radius around each end, bounded per coordinate
            double rx = radius * Math.sqrt(Math.max(0.0, 1.0 - axis.x * axis.x));
            double ry = radius * Math.sqrt(Math.max(0.0, 1.0 - axis.y * axis.y));
            double rz = radius * Math.sqrt(Math.max(0.0, 1.0 - axis.z * axis.z));
            e.include(p.x - rx, p.y - ry, p.z - rz);
            e.include(p.x + rx, p.y + ry, p.z + rz);
        }
        return e;
    }

    /** True if the point (local coordinates) lies inside the cylinder. */
    @Override
    public boolean contains(double x, double y, double z) {
        Vector3 axis = new Vector3(end.x - start.x, end.y - start.y, end.z - start.z);
        double len2 = axis.lengthSquared();
        if (len2 == 0) {
            return false;
        }
        double t = ((x - start.x) * axis.x + (y - start.y) * axis.y + (z - start.z) * axis.z) / len2;
        if (t < 0 || t > 1) {
            return false;
        }
        double dx = x - (start.x + t * axis.x), dy = y - (start.y + t * axis.y), dz = z - (start.z + t * axis.z);
        return dx * dx + dy * dy + dz * dz <= radius * radius;
    }

    @Override
    protected double fitRadius() {
        return radius;
    }

    /** The options the cylinder's points are given in. */
    public Options getReference() {
        return getOptions();
    }

    /** The end point selected in a table, -1 for none. */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /** Shown in the views: when the cylinder is visible. */
    public boolean isDisplayed() {
        return isVisible();
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** Takes whether it is shown, locked and expanded from the options. */
    public void setRenderOptions(RenderOptions options) {
        if (options == null) {
            return;
        }
        setVisible(options.isDisplayed());
        setLocked(options.isLocked());
        setExpanded(options.isExpanded());
    }

    /** Recomputes the bounds and the drawn geometry after the axis or radius changed. */
    public void rebuildGeometry() {
        refresh();
    }

    /**
     * Refits the cylinder to the points of its project's scan source near it (within the radius
     * grown by the margin and the tolerance), clipped to the boxes (entries or results) and the
     * results that keep points, and out of those that leave them out: the radius and the axis
     * become the fitted ones, the ends those of the old ends on the new axis. Answers the fitted
     * model, or null (the cylinder unchanged) when the points are too few.
     */
    public AbstractModel clip(List<?> boxes, List<ResultEntry> results, boolean heavyweight, int quota) {
        double reach = radius * (1 + Settings2.margin) + Settings2.tolerance;
        List<ColorSample> samples = CylinderFit.sample(this, p -> distanceToLine(p) <= reach, boxes, results,
                heavyweight, quota);
        CylinderFit model = CylinderFit.fit(start, end, radius, samples);
        if (model != null) {
            setGeometry(model.pointAt(model.along(start)), model.pointAt(model.along(end)), model.getRadius());
        }
        return model;
    }
}
