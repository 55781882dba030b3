package unnamed;

import geometry.Point2d;
import geometry.Point33;
import geometry.Point34;
import geometry.Vector3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/**
 * A tube along a line of vertices (a pipe run, a cable, a ribbon): the segment's vertices and the
 * tube's radius, in the frame of its options.
 */
public class IntReading extends Segment {

    /** Type id of the kind (the code gives it none: one free among those the code gives). */
    public static final int TYPE_ID = 3404;

    private double radius;
    private List<Point2d> profile = new ArrayList<>();
    /** How far the applied section profile reaches from the line (0: no profile applied). */
    private double reach;

    public IntReading(Workspace workspace, Options options) {
        super(workspace, options);
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    /** The segment's data, then the radius, the profile's point count and its points (x, y), and its reach. */
    @Override
    public void writeTo(PackSerializer out) {
        super.writeTo(out);
        try {
            DataOutputStream o = out.output();
            o.writeDouble(radius);
            o.writeInt(profile.size());
            for (Point2d p : profile) {
                o.writeDouble(p.x);
                o.writeDouble(p.y);
            }
            o.writeDouble(reach);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override
    public boolean readFrom(DataInputStream in, String parentPath, String version) {
        if (!super.readFrom(in, parentPath, version)) return false;
        try {
            radius = in.readDouble();
            int n = in.readInt();
            profile = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                profile.add(new Point2d(in.readDouble(), in.readDouble()));
            }
            reach = in.readDouble();
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    /** The segment's lines, then one line: the radius, the reach and the profile's points ("x y" each). */
    @Override
    public List<String> getParameters() {
        List<String> lines = super.getParameters();
        StringBuilder tube = new StringBuilder().append(radius).append(' ').append(reach);
        for (Point2d p : profile) {
            tube.append(' ').append(p.x).append(' ').append(p.y);
        }
        lines.add(tube.toString());
        return lines;
    }

    /** Reads what {@link #getParameters} wrote: the tube's line is the one of an even count of numbers. */
    @Override
    public void parseProperties(List<String> lines, Formats formats) {
        super.parseProperties(lines, formats);
        for (String line : lines) {
            double[] values = numbers(line.trim().split("\\s+"));
            if (values == null || values.length % 2 != 0) continue;
            radius = Math.abs(values[0]);
            reach = values[1];
            profile = new ArrayList<>();
            for (int i = 2; i + 1 < values.length; i += 2) {
                profile.add(new Point2d(values[i], values[i + 1]));
            }
        }
    }

    /** Sets the vertices and the tube's radius. */
    public void setPoints(List<? extends Tuple3d> points, double radius) {
        this.radius = Math.abs(radius);
        setPoints(points);
    }

    /** Sets the section drawn along the line: points across it (x sideways, y up), taken by {@link #applyProfile}. */
    public void setProfile(List<Point2d> profile) {
        this.profile = new ArrayList<>(profile);
    }

    /** Makes the profile the tube's section: its bounds then reach the profile's farthest point. */
    public void applyProfile() {
        reach = 0;
        for (Point2d p : profile) {
            reach = Math.max(reach, Math.hypot(p.x, p.y));
        }
        invalidate();
    }

    @Override
    public Entity computeBounds() {
        Entity e = super.computeBounds();
        if (reach > 0 && Entity.isValid(e)) e.grow(reach, reach, reach);
        return e;
    }

    /** A copy of the tube (same vertices, placement and profile), its radius grown by the size. */
    public IntReading inflate(double size) {
        IntReading grown = new IntReading(workspace, getOptions());
        grown.setTransform(getTransform());
        grown.setProfile(profile);
        grown.reach = reach;
        List<Point33> points = new ArrayList<>();
        for (Point34 p : getVertices(false)) points.add(new Point33(p));
        grown.setPoints(points, radius + size);
        return grown;
    }

    /** Makes the tube a ball: one vertex at the centre, and the radius. */
    public void set(Tuple3d center, double radius) {
        setPoints(List.of(center), radius);
    }

    /** The mean of the vertices, in world coordinates when asked. */
    public Point33 getCenter(boolean world) {
        Point33 c = new Point33();
        List<Point34> points = getVertices(world);
        for (Point34 p : points) c.add(new Point33(p));
        if (!points.isEmpty()) c.scale(1.0 / points.size());
        return c;
    }

    /** True when the point (in the tube's frame) lies within the radius of its line. */
    @Override
    public boolean contains(double x, double y, double z) {
        return getPointCount() > 0 && distanceToLine(new Point33(x, y, z)) <= radius;
    }

    /** The tube's radius (scaled when asked). */
    public double getRadius(boolean scaled) {
        return scaled ? radius * getScale() : radius;
    }

    /** The tube's width, twice its radius (scaled when asked). */
    public float getWidth(boolean scaled) {
        return (float) (2.0 * getRadius(scaled));
    }

    /** The circle (a CircleFit) fitted to the samples near the tube's surface, each seen along its edge; null when too few lie there. */
    @Override
    public AbstractModel summarize(List<Diagnostics> sources, List<ResultEntry> entries, boolean heavyweight, int quota) {
        return DoubleReading.fitSection(getPoints(false).stream().map(Point33::new).toList(), radius, getOptions(), sources,
                entries, heavyweight, quota);
    }

    /** The measure a detection reports for the tube: its width. */
    public double getScore() {
        return getWidth(false);
    }

    @Override
    protected double fitRadius() {
        return radius;
    }

    /**
     * The vertices joined at one end (0 the first, else the last) to the axis a-b of a cylinder
     * found beyond it: the end vertex moves to where the end edge's line meets the axis and the
     * axis end farther from there becomes the new end vertex; when the two run parallel (within
     * two degrees) the end vertex moves to that axis end. Null when the lines pass farther apart
     * than the width or the new end would not reach beyond the meeting point.
     */
    public static List<Point34> trimEnd(List<Point34> points, int end, Point33 a, Point33 b, float width,
                                        MultiValueLog log, String key, String indent) {
        if (points == null || points.size() < 2) {
            return null;
        }
        List<Point34> chain = new ArrayList<>(points);
        int tipIndex = end == 0 ? 0 : chain.size() - 1;
        Point33 tip = new Point33(chain.get(tipIndex));
        Vector3 edge = VectorMath.difference(tip, new Point33(chain.get(end == 0 ? 1 : chain.size() - 2)));
        Vector3 axis = VectorMath.difference(b, a);
        Point33 far = tip.distance(a) > tip.distance(b) ? a : b;
        if (VectorMath.isParallel(edge, axis, Math.toRadians(2.0), false)) {
            if (VectorMath.distanceToLine(far, tip, edge) > width) {
                return null;
            }
            chain.set(tipIndex, new Point34(far));
        } else {
            Point33 corner = VectorMath.intersect(tip, edge, a, axis, false);
            if (corner == null || VectorMath.distanceToLine(corner, a, axis) > width
                    || VectorMath.distanceToLine(corner, tip, edge) > width || far.distance(corner) <= width) {
                return null;
            }
            chain.set(tipIndex, new Point34(corner));
            chain.add(end == 0 ? 0 : chain.size(), new Point34(far));
        }
        if (log != null) {
            log.addEntryLogged(key, indent + chain.size(), true);
        }
        return chain;
    }

    /** The vertices, in world coordinates when asked. */
    public List<Point34> getPoints(boolean world) {
        return getVertices(world);
    }

    /** Whether the line is given: it has its vertices ({@link #isValid}). */
    public boolean isDefined() {
        return isValid();
    }

    /** The tree node of the archive that holds the tube, null when none does. */
    public Directory getFolder() {
        return getParent() != null ? getParent().getDirectory() : null;
    }

    /** The archive that holds the tube. */
    public Archive getArchive() {
        return getParent();
    }

    public String getComment() {
        return getDescription();
    }
}
