package unnamed;

import annotations.Nullable;
import geometry.Matrix2;
import geometry.Point33;
import geometry.Point34;
import geometry.Transform;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Graphics2D;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3d;

/**
 * A line of the scene through a list of vertices (a route, a polyline, an outline): open or closed,
 * its vertices given in the segment's own frame. Extruded and measured shapes extend it.
 */
public class Segment extends Entry {

    /** Type id of the kind (the code gives it none: one free among those the code gives). */
    public static final int TYPE_ID = 3401;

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
    private float lineWidth = 1f;
    private boolean dashed;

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

    /** Replaces the vertices by the given points (in the segment's frame; raw lists may hold float points too). */
    public void setPoints(List<? extends Tuple3d> points) {
        vertices.clear();
        if (points != null) {
            for (Object p : points) {
                vertices.add(p instanceof Tuple3d d ? new Point34(d) : new Point34((org.jogamp.vecmath.Tuple3f) p));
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

    public List<Point34> getPoints(boolean world) {
        return getVertices(world);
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
    public int getTypeId() {
        return TYPE_ID;
    }

    /** The text lines of the segment: whether it is closed, then each vertex as "x y z". */
    @Override
    public List<String> getParameters() {
        List<String> lines = super.getParameters();
        lines.add(String.valueOf(closed));
        for (Point34 p : vertices) {
            lines.add(p.x + " " + p.y + " " + p.z);
        }
        return lines;
    }

    /** Reads what {@link #getParameters} wrote (lines of other kinds are skipped). */
    @Override
    public void parseProperties(List<String> lines, Formats formats) {
        super.parseProperties(lines, formats);
        vertices.clear();
        for (String line : lines) {
            String[] words = line.trim().split("\\s+");
            if (words.length == 1 && (words[0].equals("true") || words[0].equals("false"))) {
                closed = Boolean.parseBoolean(words[0]);
            } else if (words.length == 3) {
                double[] xyz = numbers(words);
                if (xyz != null) vertices.add(new Point34((float) xyz[0], (float) xyz[1], (float) xyz[2]));
            }
        }
    }

    /** The words as numbers, or null when one is not a number. */
    @Nullable
    static double[] numbers(String[] words) {
        double[] values = new double[words.length];
        try {
            for (int i = 0; i < words.length; i++) values[i] = Double.parseDouble(words[i]);
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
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
            o.writeBoolean(solid);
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
            solid = in.readBoolean();
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    // ---- editable polygon: outline, plane, vertex table, editing (used by the extruded polygon) ----

    /** The vertex table: edits of the vertices by index. */
    protected final VertexTable vertexTable = new VertexTable(vertices);
    /** The plane of a closed segment's outline (its frame; null until computed or when degenerate). */
    protected Bounds2 plane;
    /** The closed outline as a polygon in the segment's frame (null until computed). */
    protected GeoShape outline;
    /** Kept a rectangle while it is edited. */
    protected boolean rectangular;
    /** Moved as a whole: its vertices do not move one by one. */
    protected boolean fixedShape;
    /** Bounds of the geometry in the segment's frame and in the world, gathered while it is updated. */
    protected final Entity localBounds = new Entity();
    protected final Entity worldBounds = new Entity();
    /** The frame the segment turns in (see computeFrame), its current turn and the inverse of that turn. */
    protected Transform baseTransform = identityTransform();
    protected Transform rotation = identityTransform();
    protected Transform inverseRotation = identityTransform();
    private final List<Contour> holes = new ArrayList<>();
    private int activeIndex = -1;
    private Highlight highlight;
    private boolean rendering;

    private static Transform identityTransform() {
        Transform t = new Transform();
        t.setIdentity();
        return t;
    }

    public boolean hasArea() {
        return closed;
    }

    public boolean hasPerimeter() {
        return closed;
    }

    public boolean hasLength() {
        return !closed;
    }

    /** Whether it has parts beside its outline (holes). */
    public boolean hasComponents() {
        return !holes.isEmpty();
    }

    public boolean isClosedShape() {
        return closed;
    }

    public boolean hasVolume() {
        return false;
    }

    public boolean supportsMesh() {
        return false;
    }

    public boolean supportsExport() {
        return false;
    }

    public boolean isRotatable() {
        return true;
    }

    /** Applies "key=value" properties as the segment's attributes; true when all were applied. */
    @Deprecated
    public boolean applyStringProperties(String text) {
        Config config = ConfigParser.parse(text);
        if (config == null) return text == null || text.isEmpty();
        for (Map.Entry<Object, Object> e : config.entries()) {
            setAttribute(String.valueOf(e.getKey()), String.valueOf(e.getValue()), false);
        }
        return true;
    }

    /** Replaces the outline and its holes (all in the segment's frame) and rebuilds the geometry. */
    public void setOutline(List<Point34> points, List<Contour> holes, boolean notify) {
        vertices.clear();
        if (points != null) points.forEach(p -> vertices.add(new Point34(p)));
        this.holes.clear();
        if (holes != null) this.holes.addAll(holes);
        invalidateCaches();
        refresh(notify);
    }

    /** The holes of the outline, in the segment's frame or (local unset) in the world. */
    public List<Contour> getHoles(boolean local) {
        List<Contour> list = new ArrayList<>();
        Transform world = local ? null : getWorldTransform();
        for (Contour hole : holes) {
            List<Point34> points = new ArrayList<>();
            for (Point34 p : hole.getPoints()) {
                Point34 q = new Point34(p);
                if (world != null) world.transform(q);
                points.add(q);
            }
            list.add(new Contour(points));
        }
        return list;
    }

    /** Makes the outline a width by length rectangle in its plane (the xy plane without one), from its first vertex. */
    public void setSize(double width, double length) {
        Bounds2 frame = plane != null ? plane : new Bounds2();
        Point34 origin = vertices.isEmpty() ? new Point34(0f, 0f, 0f) : new Point34(vertices.get(0));
        Vector3 u = new Vector3(frame.getXAxis()), v = new Vector3(frame.getYAxis());
        List<Point34> corners = new ArrayList<>();
        double[][] uv = {{0, 0}, {width, 0}, {width, length}, {0, length}};
        for (double[] c : uv) {
            corners.add(new Point34((float) (origin.x + c[0] * u.x + c[1] * v.x), (float) (origin.y + c[0] * u.y + c[1] * v.y),
                    (float) (origin.z + c[0] * u.z + c[1] * v.z)));
        }
        rectangular = true;
        setOutline(corners, null, false);
    }

    /** Drops the outline and plane computed from the vertices (updateBaseGeometry computes them again). */
    public void invalidateCaches() {
        outline = null;
        plane = null;
    }

    public void setDirty(boolean dirty) {
        setModified(dirty);
    }

    /** Computes the plane and outline of the vertices again and clears the bounds gathered from them. */
    public void updateBaseGeometry(boolean notify) {
        localBounds.reset();
        worldBounds.reset();
        if (closed && vertices.size() >= 3) {
            plane = Bounds2.compute(vertices, false);
            outline = new GeoShape(vertices, false);
        } else {
            plane = null;
            outline = null;
        }
        if (notify) notifyChanged(true);
    }

    /** The last step of a refresh: the plane and outline of the vertices. */
    @Override
    public void rebuildShapes() {
        updateBaseGeometry(false);
    }

    /** The geometry changed: its bounds become the entry's and it is drawn again. */
    public void geometryUpdated() {
        bounds.set(localBounds);
        extent.set(worldBounds);
        setRendering(true);
    }

    /** Whether the segment waits to be drawn again (set when its geometry changes, cleared when its scene is built). */
    public void setRendering(boolean rendering) {
        this.rendering = rendering;
    }

    public boolean isRendering() {
        return rendering;
    }

    /** The frame the segment turns in: base at its local bounds' centre, no turn yet (base, turn, inverse turn). */
    protected Transform[] computeFrame(Transform world, Entity local) {
        if (!Entity.isValid(local)) return null;
        Transform base = identityTransform();
        base.setTranslation(new org.jogamp.vecmath.Vector3d(local.getCenter()));
        return new Transform[] {base, identityTransform(), identityTransform()};
    }

    public Transform getInverseWorldTransform() {
        Transform t = new Transform(getWorldTransform());
        t.invert();
        return t;
    }

    /** The transform of the segment's vertices into the world (its model transform). */
    public Transform getModelTransform() {
        return getWorldTransform();
    }

    public Transform getInverseModelTransform() {
        return getInverseWorldTransform();
    }

    /** The transform the segment's scene node is placed with. */
    public Transform getSceneTransform() {
        return getWorldTransform();
    }

    /** The matrix that takes vertices into the world, where the views draw them. */
    public Matrix2 getViewMatrix() {
        return new Matrix2(getWorldTransform());
    }

    /** The points taken through the matrix. */
    public List<Point33> project(List<Point34> points, Matrix2 matrix) {
        if (points == null) return null;
        List<Point33> list = new ArrayList<>(points.size());
        for (Point34 p : points) {
            Point33 q = new Point33(p);
            if (matrix != null) matrix.transform(q);
            list.add(q);
        }
        return list;
    }

    /** Area of the closed outline (Newell's formula), scaled unless unscaled; 0 when open. */
    public double getArea() {
        if (!closed || vertices.size() < 3) return 0.0;
        double nx = 0, ny = 0, nz = 0;
        for (int i = 0; i < vertices.size(); i++) {
            Point34 a = vertices.get(i), b = vertices.get((i + 1) % vertices.size());
            nx += (a.y - b.y) * (a.z + b.z);
            ny += (a.z - b.z) * (a.x + b.x);
            nz += (a.x - b.x) * (a.y + b.y);
        }
        return 0.5 * Math.sqrt(nx * nx + ny * ny + nz * nz) * getScale() * getScale();
    }

    public double getBottomArea() {
        return getArea();
    }

    public double computeVolume() {
        return 0.0;
    }

    /** Whether the body meets the segment (its outline filled when closed). */
    public boolean intersects(Body body) {
        List<Point33> points = project(vertices, getViewMatrix());
        if (closed) return body.intersectsPolygon(points, true);
        for (int i = 1; i < points.size(); i++) {
            if (body.intersectsSegment(points.get(i - 1), points.get(i))) return true;
        }
        return false;
    }

    /** Whether the segment's world bounds meet the region. */
    public boolean containsNode(BoundingRegion region) {
        return Entity.isValid(worldBounds) && worldBounds.intersects(region);
    }

    /** The hit of the ray (world) on the closed outline, or null. */
    public DirectedSegment pickClosestFace(Point33 origin, Vector3 direction) {
        if (outline == null || !isVisible()) return null;
        Transform toLocal = getInverseWorldTransform();
        Point33 o = new Point33(origin);
        toLocal.transform(o);
        Vector3 d = new Vector3(direction);
        toLocal.transform(d);
        DirectedSegment hit = outline.pick(o, d, true, Double.POSITIVE_INFINITY);
        if (hit != null) hit.setTransform(getWorldTransform());
        return hit;
    }

    /** What the segment's value column shows by default: its vertices in the world. */
    public Object getDefaultValue() {
        return getVertices(true);
    }

    public String getStorageName() {
        return getStorageKey(getTypeId());
    }

    /** The name entries of the type are stored under. */
    public String getStorageKey(int typeId) {
        return describe(typeId);
    }

    public int getEdgeVertexCount() {
        return vertices.size();
    }

    public int getFaceVertexCount() {
        return closed ? vertices.size() : 0;
    }

    public int toLocalIndex(int index) {
        return index;
    }

    public int toGlobalIndex(int index) {
        return index;
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    public int getSelectedIndex() {
        return activeIndex;
    }

    /** Makes the vertex the active one (-1 for none) and highlights it; the vertex table hears of it when notify. */
    public void selectVertex(int index, boolean notify) {
        activeIndex = index;
        highlight = index < 0 ? null : new Highlight(ElementType.VERTEX, index, HighlightSpace.SCENE);
        if (notify) fireValueChanged(ShapeProperty.VERTEX_TABLE, null, true, true, false);
    }

    /** The part of the segment picked last (the active vertex), or null. */
    public Highlight getHighlight() {
        return highlight;
    }

    /** The vertex at the index in the world, or null. */
    public Point33 getVertexPosition(int index) {
        Point34 p = vertexAt(index, true);
        return p == null ? null : new Point33(p);
    }

    /** The vertices with the active one, as the vertex table shows them. */
    public VertexList<Point34> snapshotVertices(boolean world) {
        return new VertexList<>(getVertices(world), activeIndex);
    }

    /** The outline (index 0) in the segment's frame or the world; null for other indices or an open segment. */
    public List<Point34> getOutline(int index, boolean local) {
        return index == 0 && closed ? getVertices(!local) : null;
    }

    /** The ends of edge index, in the segment's frame or the world. */
    public Point34[] getEdgeEndpoints(int index, boolean local) {
        if (index < 0 || index >= getEdgeCount()) return null;
        return new Point34[] {vertexAt(index, !local), vertexAt((index + 1) % vertices.size(), !local)};
    }

    /** The vertex nearest to pixel (x, y) within the tolerance, or -1. */
    public int findNearestVertex(int x, int y, Capturable canvas, Point33 point, double tolerance) {
        Pair<Integer, Double> nearest = ScreenMath.nearestPoint(x, y, project(vertices, getViewMatrix()), null, canvas, tolerance);
        return nearest == null ? -1 : nearest.getKey();
    }

    /** The edge nearest to pixel (x, y) within the tolerance, or -1. */
    public int findNearestEdge(int x, int y, Capturable canvas, Point33 point, double tolerance) {
        int best = -1;
        double bestDistance = tolerance;
        for (int i = 0; i < getEdgeCount(); i++) {
            Point34[] ends = getEdgeEndpoints(i, false);
            org.jogamp.vecmath.Point2d a = canvas.project(new Point33(ends[0])), b = canvas.project(new Point33(ends[1]));
            if (a == null || b == null) continue;
            double d = java.awt.geom.Line2D.ptSegDist(a.x, a.y, b.x, b.y, x, y);
            if (d <= bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    /** The face (0, the closed outline) under pixel (x, y), or -1. */
    public int findNearestFace(int x, int y, Capturable canvas, Point33 point, double tolerance) {
        PickGeometry ray = new PickGeometry(canvas, null, new geometry.Point2d(x, y), getOptions());
        return pickClosestFace(ray.rayOrigin, ray.rayDirection) != null ? 0 : -1;
    }

    /** Inserts the point (world) into the edge nearest to it. */
    public boolean insertVertex(DragHandle handle, Point33 point) {
        if (point == null || vertices.size() < 2) return false;
        EdgeHit edge = EdgeFinder.findNearest(point, getVertices(true), closed);
        if (edge == null) return false;
        VertexList<Point34> before = snapshotVertices(false);
        vertexTable.insertVertex(edge.getIndex() + 1);
        vertexTable.setVertex(edge.getIndex() + 1, getInverseWorldTransform(), point, false, null);
        afterEditChange(before);
        return true;
    }

    /** Moves the active vertex to the point (world) the drag is at. */
    public boolean dragVertex(AxisConstraint constraint, Capturable canvas, DragHandle handle, int x, int y, Point33 point,
            boolean snap, CacheDirectory cache) {
        if (activeIndex < 0 || activeIndex >= vertices.size() || point == null) return false;
        VertexList<Point34> before = snapshotVertices(false);
        vertexTable.applyMove(activeIndex, point, getModelTransform(), getInverseModelTransform(), fixedShape, rectangular, solid, plane);
        afterEditChange(before);
        return true;
    }

    /** A segment's faces are not dragged: only shapes built on it (extrusions) move theirs. */
    public boolean dragFace(AxisConstraint constraint, Capturable canvas, DragHandle handle, int x, int y, Point33 point,
            boolean snap, CacheDirectory cache) {
        return false;
    }

    /** After an edit of the vertices: the geometry is rebuilt and the vertex table hears of the change. */
    protected void afterEditChange(VertexList<Point34> before) {
        invalidateCaches();
        refresh();
        firePropertyChange(ShapeProperty.VERTEX_TABLE, before, true, true, false);
    }

    /** Removes the vertex, keeping at least the vertices a segment needs. */
    public void deleteVertex(AxisConstraint constraint, int index, boolean notify) {
        if (index < 0 || index >= vertices.size() || vertices.size() <= (closed ? 3 : 2)) return;
        VertexList<Point34> before = snapshotVertices(false);
        vertices.remove(index);
        if (activeIndex >= vertices.size()) activeIndex = -1;
        afterEditChange(before);
    }

    /** Removes the vertex unless the segment keeps its form (a rectangle or a fixed shape). */
    public void deleteVertexIfAllowed(AxisConstraint constraint, int index, boolean notify) {
        if (!rectangular && !fixedShape) deleteVertex(constraint, index, notify);
    }

    /** Records a change of the column's value (previous value given) and refreshes or notifies as asked. */
    public void firePropertyChange(Column column, Object previous, boolean changed, boolean notify, boolean refresh) {
        fireValueChanged(column, previous, changed, notify, refresh);
    }

    public void notifyPropertyChanged(Column column, Object previous) {
        fireValueChanged(column, previous, true, true, false);
    }

    /** The segment's state as properties (a drag keeps them as its snapshot): its attributes. */
    public Config toProperties() {
        return finishProperties(new Config());
    }

    /** Adds the segment's attributes to the properties. */
    public Config finishProperties(Config properties) {
        properties.putAll(getInfo());
        return properties;
    }

    /** The transform the segment is edited in: its model transform. */
    public Transform getEditTransform() {
        return getModelTransform();
    }

    /** How an edit tool draws the segment: -1, the plain way. */
    public int getDrawMode() {
        return -1;
    }

    /** The lines the view's info overlay shows for the segment. */
    public List<String> getInfoLines() {
        InfoSource source = getInfoSource(false);
        return source == null ? null : source.getInfoLines();
    }

    /** What describes the segment in the info overlay: its description lines. */
    public InfoSource getInfoSource(boolean detailed) {
        return this::getDescriptionLines;
    }

    /** The point the segment turns about: the centre of its world bounds. */
    public PivotSource getPivotSource() {
        return () -> Entity.isValid(worldBounds) ? worldBounds.getCenter() : getPosition();
    }

    /** Width of the segment's first edge (a rectangle's width), scaled when asked. */
    public float getWidth(boolean scaled) {
        float w = vertices.size() < 2 ? 0f : vertices.get(0).distance(vertices.get(1));
        return scaled ? w * getScale() : w;
    }

    public Color getColor() {
        return getFill();
    }

    /** The colour the segment is drawn with. */
    public Color getDisplayColor() {
        return getColor();
    }

    /** The width of the segment's line as drawn. */
    public float getDisplayWidth() {
        return lineWidth;
    }

    /** Whether the segment's line is drawn dashed. */
    public boolean getDisplayStyle() {
        return dashed;
    }

    /** Attaches the segment, shown (see {@link #attach(Archive, Options, boolean, boolean, boolean, boolean)}), drawn with the colour, line width and dashing. */
    public void attach(Archive archive, @Nullable Options owner, Color color, float width, boolean dashed,
            boolean refresh) {
        setFill(color, false, false);
        this.lineWidth = width;
        this.dashed = dashed;
        attach(archive, owner, true, false, true, refresh);
    }

    /**
     * The branch drawing the segment in the 3D view: a closed segment with a fill (or drawn as a
     * solid) as a polygon of its material (SceneData), then its edges, as ExtrudedPolygon draws its own.
     */
    @Override
    public BranchGroup createBranchGroup(@Nullable Capturable capturable) {
        if (!isValid()) {
            return null;
        }
        List<Point34> points = getVertices(true);
        BranchGroup group = new BranchGroup();
        SceneData mesh = closed && (solid || getFill() != null) ? ShapeFactory.fromPoints(points, null) : null;
        if (mesh != null) {
            mesh.materials = new HashMap<>(Map.of("", getMaterial()));
            group.addChild(mesh.build());
        }
        String styleKey = getStyleKey(capturable == null ? null : capturable.getViewId());
        int size = points.size();
        for (int j = 0; j < (closed ? size : size - 1); j++) {
            Shape3D edge = ConfigParser.createEdge(points.get(j), points.get((j + 1) % size), getColor(), "",
                    isPickable(), getDisplayWidth(), !getDisplayStyle(), capturable, isSelected(), isLocked(), isPrimarySelection(), styleKey);
            if (edge != null) {
                group.addChild(edge);
            }
        }
        return group;
    }

    /** The material the segment is drawn and exported with: the shared one of its name and colour. */
    public Appearance2 getMaterial() {
        return TextureRegistry.materialFor(getName(), getColor());
    }

    /** The texture of its material (null when untextured). */
    public org.jogamp.java3d.Texture getTexture() {
        return getMaterial().getTexture();
    }

    public boolean isPickable() {
        return isVisible() && isSelectable();
    }

    /** Whether the segment is the entry selected in the session. */
    public boolean isSelected() {
        return Session.getCurrentEntry() == this;
    }

    /** Whether it is the primary selection: the session selects one entry, so the selected one. */
    public boolean isPrimarySelection() {
        return isSelected();
    }

    /** Whether it is selected as a view shows it. */
    public boolean isSelectedIn(String viewId, boolean hovered, boolean primary) {
        return isSelected();
    }

    /** The style variant the segment is drawn with in the view: the view's id. */
    public String getStyleKey(String viewId) {
        return viewId;
    }

    /** The colour of a part of the segment in the state. */
    public Color getStateColor(SelectionState state) {
        return Capturable.resolveColor(state, "", getColor(), null, null);
    }

    /** Draws the active vertex's handle over the view. */
    public void paintHandles(Capturable canvas, Graphics2D g) {
        Point33 p = getVertexPosition(activeIndex);
        if (p != null) ConfigStrings.drawHandle(p, null, Session.getInstance().getHandleSize(), getStateColor(SelectionState.SELECTED), canvas, g);
    }
}
