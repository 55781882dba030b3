package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Matrix2;
import geometry.Point3;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.Appearance;

/**
 * A round shape of the scene: a ball of a radius about a centre (the origin of its placement), or
 * the segment of it that a plane cuts off (the part on the side the plane's normal points to). It
 * is made in steps, centre then radius, and edited through its handles; the kinds of round shapes
 * (the sphere, {@link Sphere2}) build on it.
 * <p>
 * Binary form: the radius, whether it is made, and the cutting plane (a flag, then its point and
 * normal).
 */
public class SegmentSet extends BaseShape {

    /** Type id of the kind (the code gives it none: one free among those the code gives). */
    public static final int TYPE_ID = 3409;

    /** The radius, in the shape's own units. */
    protected float radius;
    /** Radius of the ball the shape's drawing fits in (grown a little for picking). */
    protected float boundingRadius;
    /** Whether the shape is made (its centre and radius are set). */
    protected boolean created;
    /** Clicks of the last command on the shape (2: a double click). */
    protected int clickCount;
    /** Bounds about the centre, and in the options' frame. */
    protected BoundingBox localBounds = new BoundingBox();
    protected BoundingBox worldBounds = new BoundingBox();
    /** The reference system the text form's positions are given in (null: the options' own frame). */
    protected String referenceFrame;

    /** The point and normal of the cutting plane (null: the whole ball). */
    private Point33 planePoint;
    private Vector3 planeNormal;
    private int selectedHandle = -1;
    private final Map<String, Entry> children = new LinkedHashMap<>();

    public SegmentSet() {
    }

    public SegmentSet(Workspace workspace, Options options) {
        super(workspace, options);
    }

    /** The archive (layer) the shape lies in, or null. */
    @Nullable
    public Archive getLayer() {
        return getParent();
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    /**
     * The segment of the sphere that the plane of the closed outline cuts off (on the side its
     * normal points to, its vertices turning counter-clockwise about it); null when the outline is
     * not closed or flat, or its plane misses the sphere. The outline is taken into the sphere's
     * options.
     */
    @Nullable
    public static SegmentSet from(@NonNull Sphere2 sphere, @NonNull Segment outline) {
        if (!sphere.isValid() || !outline.isClosed() || outline.getCount() < 3) {
            return null;
        }
        List<Point34> vertices = outline.getVertices(true);
        Vector3 normal = ResourceLoader.normalOf(vertices);
        if (normal == null) {
            return null;
        }
        Options options = sphere.getOptions();
        Point33 first = new Point33(vertices.get(0));
        Point33 point = AppContext5.toLocal(first, options);
        Point33 other = AppContext5.toLocal(new Point33(first.x + normal.x, first.y + normal.y, first.z + normal.z), options);
        Vector3 localNormal = VectorMath.difference(other, point);
        localNormal.normalize();
        Point33 center = new Point33(sphere.getCenter());
        double offset = VectorMath.dot(VectorMath.difference(center, point), localNormal);
        if (Math.abs(offset) >= sphere.getRadius(false)) {
            return null;
        }
        SegmentSet set = new SegmentSet(sphere.getWorkspace(), options);
        set.setCenter(center);
        set.setRadius(sphere.getRadius(false), false);
        set.planePoint = point;
        set.planeNormal = localNormal;
        set.update();
        return set;
    }

    // ---- centre and radius ----

    /** The centre, in the options' frame. */
    public Point34 getCenter() {
        return getAnchor();
    }

    /** The centre, in the world. */
    public Point33 getWorldCenter() {
        return AppContext5.toWorld(getCenter(), getOptions());
    }

    /** The centre, in the world (where a view looking at the shape turns about). */
    public Point33 getCamera() {
        return getWorldCenter();
    }

    /** The options the shape's positions are given in. */
    public Options getViewport() {
        return getOptions();
    }

    /** Puts the centre at the point of the options' frame. */
    public void setCenter(Point3 point) {
        Transform t = getTransform();
        org.jogamp.vecmath.Tuple3d p = point instanceof org.jogamp.vecmath.Tuple3d d ? d : new Point33((org.jogamp.vecmath.Tuple3f) point);
        t.setTranslation(new org.jogamp.vecmath.Vector3d(p));
        setTransform(t);
        update();
    }

    public void setCenter(Point33 point) {
        setCenter((Point3) point);
    }

    public void setCenter(Point3 point, boolean notify) {
        setCenter(point);
        notifyChanged(notify);
    }

    public void moveTo(Point34 point) {
        setCenter(point);
    }

    public void setLocation(float x, float y, float z) {
        setCenter(new Point34(x, y, z));
    }

    /** The placement of the centre (without turn or scale): the shape's frame. */
    @Override
    public Transform getBaseTransform() {
        Transform t = new Transform();
        t.setIdentity();
        Point34 c = getAnchor();
        t.setTranslation(new org.jogamp.vecmath.Vector3d(c.x, c.y, c.z));
        return t;
    }

    /** The radius: in the shape's own units when raw, else in the world's. */
    public float getRadius(boolean raw) {
        return raw ? radius : radius * getScale();
    }

    public float getDisplayRadius() {
        return getRadius(true);
    }

    /** Sets the radius (in the world's units); the shape is made once it has one. */
    public void setRadius(double worldRadius, boolean notify) {
        float previous = radius;
        radius = (float) (Math.abs(worldRadius) / (getScale() == 0f ? 1f : getScale()));
        created = true;
        update();
        fireValueChanged(SurfaceProperty.RADIUS, previous, previous != radius, notify, false);
    }

    /** Sets the radius, in the shape's own units when raw. */
    public void setSize(double size, boolean raw) {
        if (raw) {
            radius = (float) Math.abs(size);
            created = true;
            update();
        } else {
            setRadius(size, false);
        }
    }

    /** The step of making or editing the shape: 0 before its centre, 2 once made. */
    public int getStage() {
        return created ? 2 : 0;
    }

    @Override
    public boolean isValid() {
        return created && radius > 0f;
    }

    // ---- geometry ----

    /** Signed distance of the point (options' frame) from the cutting plane, along its normal; 0 without one. */
    private double aboveCut(double x, double y, double z) {
        if (planeNormal == null) {
            return 0;
        }
        return (x - planePoint.x) * planeNormal.x + (y - planePoint.y) * planeNormal.y + (z - planePoint.z) * planeNormal.z;
    }

    /** The height of the segment: the radius' reach beyond the plane (the diameter without a plane). */
    private double height() {
        float r = getRadius(false);
        if (planeNormal == null) {
            return 2.0 * r;
        }
        Point34 c = getCenter();
        return r + aboveCut(c.x, c.y, c.z);
    }

    @Override
    public boolean containsPoint(double x, double y, double z) {
        if (!isValid()) {
            return false;
        }
        Point34 c = getCenter();
        double r = getRadius(false);
        double dx = x - c.x, dy = y - c.y, dz = z - c.z;
        return dx * dx + dy * dy + dz * dz <= r * r && aboveCut(x, y, z) >= 0;
    }

    /** Round shapes take points in their options' coordinates (their centre is given in them). */
    @Override
    public boolean holds(org.jogamp.vecmath.Tuple3d point) {
        return contains(point.x, point.y, point.z);
    }

    /** Volume in the world's units: a ball's, or a cap's (pi h^2 (3r - h) / 3). */
    public double computeVolume() {
        if (!isValid()) {
            return -1.0;
        }
        double r = getRadius(false), h = height();
        return Math.PI * h * h * (3 * r - h) / 3.0;
    }

    /** Recomputes the bounds: about the centre, and in the options' frame. */
    @Override
    public void update() {
        localBounds = new BoundingBox();
        worldBounds = new BoundingBox();
        if (isValid()) {
            float r = getRadius(true);
            localBounds.extend(-r, -r, -r);
            localBounds.extend(r, r, r);
            Point34 c = getCenter();
            float w = getRadius(false);
            worldBounds.extend(c.x - w, c.y - w, c.z - w);
            worldBounds.extend(c.x + w, c.y + w, c.z + w);
        }
        boundingRadius = 1.1f * getRadius(false);
        boundsChanged();
    }

    @Override
    public void updateBounds() {
        update();
    }

    /** Makes the bounds computed last the entry's. */
    protected void boundsChanged() {
        ((Entry) this).bounds = localBounds.toEntity();
        extent = worldBounds.toEntity();
    }

    /** The bounds in the options' frame. */
    @Override
    public Entity getBounds() {
        return getExtent();
    }

    /** True when the box (in the options' frame) and the ball meet. */
    public boolean intersects(BoundingBox box) {
        return isValid() && box.distanceTo(getCenter().x, getCenter().y, getCenter().z) <= getRadius(false);
    }

    /** How the box (in the options' frame) lies against the ball. */
    public Containment classify(BoundingBox box) {
        if (!intersects(box)) {
            return Containment.EXCLUDED;
        }
        Entity e = box.toEntity();
        for (Point34 corner : e.getCorners()) {
            if (!containsPoint(corner.x, corner.y, corner.z)) {
                return Containment.PARTIALLY;
            }
        }
        return Containment.INCLUDED;
    }

    /** Where the ray (options' frame) first meets the ball, or null. */
    @Nullable
    public HitResult intersect(Point33 origin, Vector3 direction) {
        return isValid() ? RoutePlanner.intersectRay(origin, direction, new Point33(getCenter()), getRadius(false)) : null;
    }

    // ---- fitting ----

    public boolean canFit() {
        return false;
    }

    /** The model of the shape fitted to the sources' points; null for kinds that are not fitted. */
    @Nullable
    public AbstractModel createFitModel(List<Diagnostics> sources, List<ResultEntry> targets, boolean heavyweight, int quota) {
        return null;
    }

    /**
     * Fits the shape to the points of the sources (within the targets, quota per source, 0: all):
     * the shape takes the fitted centre and radius. Returns the model, or null when the kind is not
     * fitted or the fit failed.
     */
    @Nullable
    public AbstractModel fit(List<Diagnostics> sources, List<ResultEntry> targets, boolean heavyweight, int quota) {
        AbstractModel model = canFit() ? createFitModel(sources, targets, heavyweight, quota) : null;
        if (model == null || model.getCount() == 0) {
            return null;
        }
        double[] c = model.getCoords();
        if (c.length < 4 || !(c[3] > 0)) {
            return null;
        }
        setCenter(new Point33(c[0], c[1], c[2]));
        setRadius(c[3], false);
        return model;
    }

    /** The largest extent of the shape: its radius (in its own units when raw). */
    public float getExtent(boolean raw) {
        return getRadius(raw);
    }

    // ---- making and editing ----

    /** Places the shape's reference point: its centre. */
    public void setPlacement(Point3 point, Options options, boolean notify) {
        setCenter(point, notify);
    }

    /** Marks the shape as found by a fit (flagged) or not. */
    public void setFlag(boolean flagged, boolean notify) {
        setFlags(isPinned(), flagged);
        notifyChanged(notify);
    }

    /** A step of making the shape (a point picked in a view); nothing for a kind made otherwise. */
    public void onCreateStep(AxisConstraint constraint, Capturable view, Point33 position, Vector3 ray,
            CacheDirectory memory, boolean byId) {
    }

    /** A step of editing the shape; nothing for a kind edited otherwise. */
    public void onEditStep(AxisConstraint constraint, Capturable view, Point33 position, int stage,
            CacheDirectory memory, boolean byId) {
    }

    /** The project's state changed (the shape's editing ends); nothing to do by default. */
    public void onStateChanged(Object sender, Formats formats) {
    }

    /** The shape is let go by the editing views; true if it took the release. */
    public boolean onRelease() {
        selectedHandle = -1;
        return true;
    }

    public boolean isCreating(AxisConstraint constraint, Capturable view) {
        return !created;
    }

    public boolean allowsDirectEdit() {
        return true;
    }

    /** A command (a click) on the shape in a view; true if the shape took it. */
    public boolean onCommand(String command, AxisConstraint constraint, Capturable view, DragHandle drag, int x, int y,
            Point33 position, boolean lock, CacheDirectory memory) {
        return false;
    }

    /** A drag while the shape is made, resized or its handle moved; true if the shape took it. */
    public boolean onCreateDrag(AxisConstraint constraint, Capturable view, DragHandle drag, int x, int y, Point33 position,
            boolean lock, CacheDirectory memory) {
        return false;
    }

    public boolean onResizeDrag(AxisConstraint constraint, Capturable view, DragHandle drag, int x, int y, Point33 position,
            boolean lock, CacheDirectory memory) {
        return false;
    }

    public boolean onHandleDrag(AxisConstraint constraint, Capturable view, DragHandle drag, int x, int y, Point33 position,
            boolean lock, CacheDirectory memory) {
        return false;
    }

    /** Ends the shape's editing: no handle is picked; its named parts go too when asked; the views redraw it when notify. */
    public void reset(boolean clearParts, boolean notify) {
        selectedHandle = -1;
        if (clearParts) {
            children.clear();
        }
        notifyChanged(notify);
    }

    /** The handle picked last (-1: none). */
    public int getSelectedHandle() {
        return selectedHandle;
    }

    public void setSelectedHandle(int handle) {
        selectedHandle = handle;
    }

    /** Number of handles: the centre. */
    public int getHandleCount() {
        return 1;
    }

    /** Position of the index-th handle (0: the centre), in the shape's frame when raw; null for no such handle. */
    @Nullable
    public Point34 getHandlePosition(int index, boolean raw) {
        return index == 0 && isValid() ? (raw ? new Point34() : getCenter()) : null;
    }

    /** The handle under the screen point, or -1. */
    public int pickHandle(int x, int y, Capturable view, Point33 position, double tolerance) {
        return -1;
    }

    /** The drawing of the shape's handle (a ball of its radius). */
    public SceneData createHandle() {
        SceneData handle = HandleFactory.create(3, radius);
        handle.setMatrix(new Matrix2(getTransform()));
        return handle;
    }

    /** The shape's centre moved from the given point: the shape is recomputed and its archive hears of it. */
    protected void notifyMoved(Anchor anchor, Point34 previous) {
        if (previous == null || !previous.equals(getCenter())) {
            markChanged();
        }
    }

    /** Records that the value of the column changed from the previous one. */
    public void notifyPropertyChanged(Column column, Object previous) {
        fireValueChanged(column, previous, true, true, false);
    }

    /** The warnings of the shape's state (a list of warnings: none by default). */
    public Object getWarnings() {
        return new ArrayList<>();
    }

    // ---- named parts (the solid a constraint search fits, the entry the shape becomes) ----

    @Nullable
    public Entry getChild(String key) {
        return children.get(key);
    }

    public void putChild(String key, Entry child, boolean notify) {
        children.put(key, child);
        notifyChanged(notify);
    }

    public void removeChild(String key, boolean notify) {
        if (children.remove(key) != null) {
            notifyChanged(notify);
        }
    }

    /**
     * Puts the shape in the scene: the archive it is added to hears of it. Kinds that become another
     * entry when made (a sphere with a fitted solid) put that one instead.
     */
    public void addToScene() {
        Archive archive = getContainer();
        if (archive != null) {
            archive.getRoot().getEvents().fire(EventType.ITEM_ADDED, archive.getRoot(), false, this);
        }
    }

    /** The archive the shape lies in, or null. */
    @Nullable
    public Archive getContainer() {
        return getParent();
    }

    /** The catalog of the shape's project. */
    @Nullable
    public Catalog getDocument() {
        return getOptions() == null ? null : getOptions().getCatalog();
    }

    /** The shape's descriptive values (its info), as an entry made from it takes them. */
    public Config getSourceInfo() {
        return getInfo();
    }

    /** The shape's attributes, as an entry made from it takes them. */
    public Config getExtraAttributes() {
        return createDefaultState();
    }

    // ---- drawing ----

    public Color getColor() {
        return getFill();
    }

    public Color getFillColor() {
        return getColor();
    }

    public Color getLineColor() {
        return getColor();
    }

    public Color getTextColor() {
        return getColor();
    }

    /** Whether the view's selection holds the shape. */
    public boolean isSelected(CaptureSource selection, boolean hovered, boolean primary) {
        return Session.getInstance().isSelected(this);
    }

    public boolean isPickable() {
        return isPickable(null, null);
    }

    /** The appearance of the shape's faces in the view. */
    protected Appearance createAppearance(Capturable view) {
        return new AppearanceRequest(getStyle(), true, view).color(getColor()).build();
    }

    /** Paints what the debugging overlay shows of the shape: its bounds' centre and radius. */
    protected void paintDebug(Capturable view, Graphics2D g) {
        if (isValid() && view != null) {
            ConfigStrings.drawLabel(getWorldCenter(), String.valueOf(boundingRadius), true, true, null, null, 0, 0, 5, null,
                    view, g, true);
        }
    }

    // ---- kind ----

    public boolean isPrimitive() {
        return false;
    }

    public boolean isShape() {
        return true;
    }

    public boolean isPlanar() {
        return false;
    }

    public boolean isClosedSurface() {
        return true;
    }

    public boolean isCurve() {
        return false;
    }

    /** Masks of the views' layers the shape is drawn, picked, highlighted and snapped in. */
    public int getDisplayMask() {
        return 0;
    }

    public int getPickMask() {
        return 0;
    }

    public int getHighlightMask() {
        return 0;
    }

    public int getSnapMask() {
        return 0;
    }

    /** The columns of the shape: its kind's, and its radius. */
    public Stream<Column> getPropertyKeys() {
        return Stream.concat(getPropertyStream(), Stream.of(SurfaceProperty.RADIUS));
    }

    @Override
    public Stream<Column> columnStream() {
        return getPropertyKeys();
    }

    @Override
    public Object getPropertyValue(Column column) {
        if (column == SurfaceProperty.RADIUS) {
            return new Conversion<>(LengthUnit.METRE, getRadius(false));
        }
        return super.getPropertyValue(column);
    }

    /**
     * Reads an old text form of the shape ("key value" settings); true if every setting was known.
     * The kinds of round shapes read their own keys.
     */
    @Deprecated
    public boolean setFromString(String attributes) {
        return attributes == null || attributes.isEmpty();
    }

    /** Adds the points of the shape's surface, spaced as the exporter asks, to the exporter; none by default. */
    public void samplePoints(@NonNull PointExporter exporter, @Nullable ProgressPanel progress, double share) {
    }

    /** Report lines of the shape, placed by the frame, headed by its name. */
    public List<String> describe(Matrix2 frame, String name, String defaultName) {
        List<String> lines = new ArrayList<>();
        lines.add(name + ' ' + getName());
        return lines;
    }

    /** The point placed by the frame, as report text. */
    protected String exportPoint(Point34 point, Matrix2 frame, @Nullable Object format) {
        return describePosition(new Point33(point), frame, format);
    }

    // ---- binary form ----

    @Override
    public void writeTo(PackSerializer out) {
        try {
            DataOutputStream o = out.output();
            o.writeFloat(radius);
            o.writeBoolean(created);
            o.writeBoolean(planeNormal != null);
            if (planeNormal != null) {
                for (double v : new double[] {planePoint.x, planePoint.y, planePoint.z, planeNormal.x, planeNormal.y, planeNormal.z}) {
                    o.writeDouble(v);
                }
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override
    public boolean readFrom(DataInputStream in, String parentPath, String version) {
        try {
            radius = in.readFloat();
            created = in.readBoolean();
            if (in.readBoolean()) {
                planePoint = new Point33(in.readDouble(), in.readDouble(), in.readDouble());
                planeNormal = new Vector3(in.readDouble(), in.readDouble(), in.readDouble());
            }
            update();
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    /** The least radius the ball is drawn with (a grip stays visible however small it is made). */
    protected float innerRadius;

    public void setInnerRadius(double worldRadius, boolean notify) {
        innerRadius = (float) Math.abs(worldRadius);
        if (notify) notifyChanged(true);
    }

    /** The ball's surface about its centre (the origin), of its radius (at least the inner radius), with normals when asked. */
    public org.jogamp.java3d.Geometry getGeometry(boolean withNormals) {
        float r = Math.max(getRadius(false), innerRadius);
        int flags = withNormals ? org.jogamp.java3d.utils.geometry.Primitive.GENERATE_NORMALS : 0;
        return new org.jogamp.java3d.utils.geometry.Sphere(r, flags, 16).getShape().getGeometry();
    }
}
