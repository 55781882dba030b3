package unnamed;

import annotations.Nullable;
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
 * A line of the scene through a list of vertices (a route, a polyline, an outline): open or closed,
 * its vertices given in the segment's own frame. Extruded and measured shapes extend it.
 */
public class Segment extends Entry {

    /** Vertices, in the segment's own frame. */
    protected final List<Point34> vertices = new ArrayList<>();
    /** The last vertex joins the first. */
    protected boolean closed;
    /** Drawn as a solid (a surface, for a closed segment). */
    protected boolean solid;
    /** Other points snap onto it. */
    protected boolean snappable;
    /** Its area is shown. */
    protected boolean showArea;
    /** All its vertices lie at one height. */
    protected boolean flat;

    public Segment() {
    }

    public Segment(@Nullable Workspace workspace, @Nullable Options options) {
        super(workspace, options);
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
        invalidate();
    }

    /** A segment needs two vertices (three when closed). */
    @Override
    public boolean isValid() {
        return vertices.size() >= (closed ? 3 : 2);
    }

    /** Replaces the vertices by the given points (in the segment's frame). */
    public void setPoints(List<? extends Tuple3d> points) {
        vertices.clear();
        if (points != null) {
            for (Tuple3d p : points) {
                vertices.add(new Point34(p));
            }
        }
        refresh();
    }

    public int getCount() {
        return vertices.size();
    }

    @Override
    public int getPointCount() {
        return vertices.size();
    }

    @Override
    public int getEdgeCount() {
        int n = vertices.size();
        return n < 2 ? 0 : (closed ? n : n - 1);
    }

    /** The index-th vertex, in world coordinates when asked. */
    @Nullable
    public Point34 vertexAt(int index, boolean world) {
        if (index < 0 || index >= vertices.size()) return null;
        Point34 p = new Point34(vertices.get(index));
        if (world) getWorldTransform().transform(p);
        return p;
    }

    @Override
    @Nullable
    public Point34 getPoint(int index, boolean world) {
        return vertexAt(index, world);
    }

    /** The vertices, in world coordinates when asked. */
    public List<Point34> getVertices(boolean world) {
        List<Point34> list = new ArrayList<>(vertices.size());
        for (int i = 0; i < vertices.size(); i++) {
            list.add(vertexAt(i, world));
        }
        return list;
    }

    /** What the segment's vertex list shows and filters on: its vertices, in world coordinates when asked. */
    public List<Point34> getFilters(boolean world) {
        return getVertices(world);
    }

    /** The first vertex, in world coordinates (the anchor when there is none). */
    public Point33 getPosition() {
        Point34 p = vertices.isEmpty() ? getAnchor() : vertexAt(0, true);
        return new Point33(p);
    }

    /** Unit direction from the first to the last vertex, in world coordinates. */
    public Vector3 getDirection() {
        Vector3 d = new Vector3();
        if (vertices.size() >= 2) {
            Point34 a = vertexAt(0, true);
            Point34 b = vertexAt(vertices.size() - 1, true);
            d.set(b.x - a.x, b.y - a.y, b.z - a.z);
            if (d.lengthSquared() > 0) d.normalize();
        }
        return d;
    }

    /** Length of the segment, in its own units (scaled when asked). */
    public double getLength(boolean scaled) {
        double length = 0.0;
        int n = vertices.size();
        for (int i = 1; i < n; i++) {
            length += vertices.get(i - 1).distance(vertices.get(i));
        }
        if (closed && n > 2) length += vertices.get(n - 1).distance(vertices.get(0));
        return scaled ? length * getScale() : length;
    }

    @Override
    public void writeTo(PackSerializer out) {
        try {
            DataOutputStream o = out.output();
            o.writeBoolean(closed);
            o.writeInt(vertices.size());
            for (Point34 p : vertices) {
                o.writeFloat(p.x);
                o.writeFloat(p.y);
                o.writeFloat(p.z);
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override
    public boolean readFrom(DataInputStream in, String parentPath, String version) {
        try {
            closed = in.readBoolean();
            int n = in.readInt();
            vertices.clear();
            for (int i = 0; i < n; i++) {
                vertices.add(new Point34(in.readFloat(), in.readFloat(), in.readFloat()));
            }
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }
}
