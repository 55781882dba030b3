package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Point2d;
import geometry.Point33;
import geometry.Point34;
import geometry.Vector3;
import geometry.WorldPoint;

import app.image.BaseImage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A shape of the catalog placed in the scene (a box, a cylinder, a frame, a handle...): an entry
 * with a frame (its local axes and origin), a kind and category from the catalog, and the labelled
 * attributes (texts, states, values) that the detail panels show and the menus edit.
 */
public abstract class BaseShape extends Entry {

    /** Tags offered to mark a shape with. */
    public static String[] TAGS = new String[0];
    /** Names and labels of the values a shape can show (set from the settings). */
    public static String[] valueNames = new String[0];
    public static String[] valueLabels = new String[0];
    public static String defaultValueName = "";

    /** The shape's frame: its local axes and origin. */
    @Nullable
    protected Bounds2 bounds;

    private String kind = "";
    private String category = "";
    private String descriptionText = "";
    private Date timestamp;
    protected boolean dirty;
    private boolean filtered;
    private boolean displayed = true;
    private boolean placed;
    private final ShapeContext shapeContext = new ShapeContext();
    /** The sampled pages of the shape (by page number, 1 and 2: its two sides), as kinds of shapes fill them. */
    protected final Map<Integer, RecordRules> records = new HashMap<>();
    /** The image of each page, and the secondary (field) image of each page. */
    protected final Map<Integer, BaseImage> images = new HashMap<>();
    protected final Map<Integer, BaseImage> secondaryImages = new HashMap<>();

    protected BaseShape() {
    }

    protected BaseShape(@Nullable Workspace workspace, @Nullable Options options) {
        super(workspace, options);
    }

    /** The entries the shape is made of (its box or cylinder...), in the order they were made: the last is the current one. */
    private final ChildList children = new ChildList();

    public ChildList getChildren() {
        return children;
    }

    /** The place of the entry among the shape's parts, or -1. */
    public int indexOfItem(Entry entry) {
        return children.indexOf(entry);
    }

    // ---- tolerance keys (Settings4's tables) ----

    /** Key of the shape's tolerance group: its category. */
    public String getGroupKey() {
        return getCategory();
    }

    /** Key of the shape's range tolerance: its kind. */
    public String getRangeKey() {
        return getKindName();
    }

    /** Key of the shape's angle tolerance: its kind. */
    public String getAngleKey() {
        return getKindName();
    }

    // ---- matched data and pages ----

    /** The box selecting the shape's point data: its bounds, placed as the shape; null without bounds. */
    @Nullable
    public Match getMatch() {
        Entity b = getBounds();
        if (!Entity.isValid(b)) return null;
        Match match = new Match(workspace, context);
        match.setBounds(b);
        match.setTransform(getTransform());
        match.setActive(isActive());
        return match;
    }

    /** The context the shape's points are routed in. */
    public ShapeContext getContext() {
        return shapeContext;
    }

    /** The sampling record of the page, or null when the shape has no such page. */
    @Nullable
    public RecordRules getRecord(int page) {
        return records.get(page);
    }

    /** The frame of the page, or null when the shape has no such page. */
    @Nullable
    public Bounds2 getBounds(int page) {
        RecordRules record = getRecord(page);
        return record == null ? null : record.frame;
    }

    @Nullable
    public BaseImage imageAt(int page) {
        return images.get(page);
    }

    @Nullable
    public BaseImage secondaryImageAt(int page) {
        return secondaryImages.get(page);
    }

    /**
     * The field value of the page at the world point: its distance to the shape; infinite when the
     * shape has no such page.
     */
    public double sampleAt(WorldPoint point, int page) {
        if (point == null || getRecord(page) == null) return Double.POSITIVE_INFINITY;
        return distanceTo(point.x, point.y, point.z);
    }

    // ---- catalog ----

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind == null ? "" : kind;
    }

    public String getKindName() {
        return getKind().isEmpty() ? getTypeName() : getKind();
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category == null ? "" : category;
    }

    /** Text of the shape's description field (the description when it has none). */
    public String getDescriptionText() {
        return descriptionText.isEmpty() ? getDescription() : descriptionText;
    }

    public String getNoteText() {
        return getNotes();
    }

    public void setNoteText(String noteText) {
        setNotes(noteText);
    }

    /** A text naming the shape: its kind and name. */
    public String getDescriptor() {
        return getKindName() + ' ' + getName();
    }

    /** Id of the element of the catalog the shape is. */
    public String getElementId() {
        return String.valueOf(getId());
    }

    public Date getCreatedDate() {
        return getCreated();
    }

    public Date getModifiedDate() {
        return timestamp != null ? timestamp : getCreated();
    }

    public void setTimestamp(Date timestamp, boolean modified) {
        this.timestamp = timestamp;
        if (modified) setModified(true);
    }

    /** Order of the shape among the shapes drawn at one place (higher first). */
    public int getPriority() {
        return 0;
    }

    /** A shape made of parts (its children) is a group. */
    public boolean isComposite() {
        return !children.isEmpty();
    }

    public boolean isGroup() {
        return isComposite();
    }

    /** Splits a group shape into its parts, which take its place in its archive; nothing for a single shape. */
    public void ungroup() {
        Archive archive = getParent();
        if (archive == null || !isComposite()) return;
        children.forEach(archive::addEntry);
        children.clear();
        archive.removeEntry(this);
    }

    public boolean isAlignable() {
        return bounds != null;
    }

    public boolean isReloadable() {
        return false;
    }

    /** Reads the shape again from the catalog; recomputes it. */
    public void reload() {
        clearCache();
        refresh();
    }

    /** Forgets what was computed for drawing. */
    public void clearCache() {
        invalidate();
    }

    public boolean hasOverlays() {
        return false;
    }

    public boolean isDisplayed() {
        return displayed && isVisible();
    }

    public boolean isFiltered() {
        return filtered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    /** True when the shape was placed in the scene (its frame is set). */
    public boolean isPlaced() {
        return placed || bounds != null;
    }

    public void setPlaced(boolean placed) {
        this.placed = placed;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void markDirty() {
        markDirty(true);
    }

    /** Marks the shape to recompute; notify tells whether listeners hear of it. */
    public void markDirty(boolean notify) {
        dirty = true;
        invalidate();
        notifyChanged(notify);
    }

    /** Takes the shape out of the scene. */
    public void delete(boolean notify) {
        remove(true);
        notifyChanged(notify);
    }

    public boolean isVisibleFor(int view) {
        return isVisible() && (view != 0 || isDrawnInMap()) && (view != 1 || isDrawnIn3D());
    }

    public int getVisibilityMode() {
        return isHidden() ? 0 : 1;
    }

    /** Applies saved settings to the shape (its attributes), and marks it modified when asked. */
    public void applyConfig(Config config, boolean persist) {
        if (config != null) {
            config.stringMap().forEach((k, v) -> setAttribute(k, v, false));
        }
        if (persist) setModified(true);
        refresh();
    }

    // The kinds of shapes name these hooks their own way; each falls through to the next.

    public Config toConfig() {
        return collectSettings();
    }

    public Config collectSettings() {
        return saveState();
    }

    public Config saveState() {
        return buildOutputProps();
    }

    public Config buildOutputProps() {
        return createDefaultState();
    }

    /** The settings of the shape (its attributes), read back by {@link #applyConfig}. */
    public Config createDefaultState() {
        Config config = new Config();
        for (String key : getAttributeKeys()) {
            config.set(key, getAttribute(key));
        }
        return config;
    }

    // ---- attributes ----

    /** The attribute of the key as text, empty when the shape has none. */
    public String getText(String key) {
        String value = getAttribute(key);
        return value == null ? "" : value;
    }

    public String getSuffix(String key) {
        return getText(key);
    }

    /** An attribute holding a number, or 0. */
    public int getStateCode(String key) {
        String value = getAttribute(key);
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getStateFor(int index) {
        return index >= 0 && index < valueNames.length ? getStateCode(valueNames[index]) : 0;
    }

    /** The state a key's indicator shows: 1 within its tolerance, 0 outside it, -1 not evaluated (no attribute). */
    public int getIndicator(String key) {
        return getAttribute(key) == null ? -1 : getStateCode(key);
    }

    public double getDoubleValue() {
        String value = getAttribute(defaultValueName);
        try {
            return value == null ? 0.0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public double getValue() {
        return getDoubleValue();
    }

    /** Formats the shape's text for the key with the given arguments. */
    public String format(String key, String[] args) {
        String text = getText(key);
        return args == null || args.length == 0 ? text : String.format(text, (Object[]) args);
    }

    public String formatParam(String key) {
        return getText(key);
    }

    public void setTag(String tag) {
        setTag(tag, true);
    }

    /**
     * Recomputes the bounds; a shape without points of its own takes its world extent from the
     * bounds its kind gives (DirectionalHandle: its grips').
     */
    @Override
    public void updateBounds() {
        super.updateBounds();
        Entity own = getBounds();
        if (!Entity.isValid(extent) && Entity.isValid(own)) extent = own.copy();
    }

    // ---- frame ----

    /** The frame of the shape for the given kind of view (its own frame). */
    @Nullable
    public Bounds2 getFrame(int kind) {
        return bounds;
    }

    @Nullable
    public Bounds2 getViewFrame(int kind) {
        return getFrame(kind);
    }

    @Nullable
    public Bounds2 getWorldAxes() {
        return bounds;
    }

    public Point33 getOrigin() {
        Point34 a = getAnchor();
        return new Point33(a.x, a.y, a.z);
    }

    public Vector3 getXAxis() {
        return axis(0);
    }

    public Vector3 getYAxis() {
        return axis(1);
    }

    public Vector3 getZAxis() {
        return axis(2);
    }

    /** The direction the shape points at (its third axis). */
    public Vector3 getDirection() {
        return getZAxis();
    }

    public int getAxisMode() {
        return 0;
    }

    private Vector3 axis(int column) {
        geometry.Transform t = getTransform();
        Vector3 v = new Vector3(t.getElement(0, column), t.getElement(1, column), t.getElement(2, column));
        if (v.lengthSquared() > 0) v.normalize();
        return v;
    }

    /** The points of the shape's handles (its top face, its corners...), in world coordinates. */
    public List<Point34> getTopPoints() {
        return getHandlePoints();
    }

    public List<Point34> getHandlePoints() {
        return getCorners();
    }

    public List<Point34> getCorners() {
        return getInnerPoints();
    }

    public List<Point34> getInnerPoints() {
        return new ArrayList<>();
    }

    public List<Point34> getOutlinePoints() {
        return getPoints();
    }

    public List<Point34> getPoints() {
        return getOuterPoints();
    }

    /** The points of the shape's outline, in world coordinates. */
    public List<Point34> getOuterPoints() {
        List<Point34> points = new ArrayList<>();
        for (int i = 0; i < getPointCount(); i++) {
            Point34 p = getPoint(i, true);
            if (p != null) points.add(p);
        }
        return points;
    }

    /**
     * Index of the handle of the shape under the screen point (x, y), or -1.
     *
     * @param origin    the eye, in world coordinates
     * @param tolerance the largest distance, in pixels
     */
    public int hitTest(int x, int y, Capturable capturable, Point33 origin, double tolerance) {
        return findVertexAt(x, y, capturable, origin, tolerance);
    }

    public int findVertexAt(int x, int y, Capturable capturable, Point33 origin, double tolerance) {
        return touches(x, y, (float) tolerance, false) ? 0 : -1;
    }

    /** Index of the edge of the shape under the screen point, or -1. */
    public int hitTestAll(int x, int y, Capturable capturable, Point33 origin, double tolerance) {
        return findEdgeAt(x, y, capturable, origin, tolerance);
    }

    public int findEdgeAt(int x, int y, Capturable capturable, Point33 origin, double tolerance) {
        return -1;
    }

    /** The lines of help about the shape: its description lines. */
    public List<String> getHelpLines() {
        return getDescriptionLines();
    }

    // ---- shapes fitted in a frame (QuadPanel): their size, points and drawing ----

    /** Key of the drawing settings ({@link RenderSettings}) in what {@link #configure} answers. */
    public static final String RENDER_KEY = "render";

    /** The shape's settings as last loaded ({@link #loadConfig}); null before. */
    @Nullable
    protected Config config;
    /** The frame the shape is seen in (its own frame when loaded). */
    @Nullable
    protected Bounds2 projector;
    /** The frame fitted to the shape's points; null until fitted. */
    @Nullable
    protected Bounds2 localFrame;
    /** The shape's nominal size: along its frame's x and y, its depth along the normal, and its wall thickness. */
    protected double width;
    protected double height;
    protected double depth;
    protected double thickness;
    /** The shape's points (its corners) in world coordinates, as fitted or set. */
    @Nullable
    protected List<Point34> points;
    /** Whether the points were set (fitted, dragged, restored) rather than taken from the nominal size. */
    protected boolean customPoints;
    /** The corners kept when the points were set, and those the frame gives. */
    @Nullable
    protected List<Point34> storedCorners;
    @Nullable
    protected List<Point34> baseCorners;
    /** Values waiting to be committed to the shape (corner sets read from an image...). */
    @Nullable
    protected Config pending;
    /** Other names of the shape (the first is shown). */
    @Nullable
    protected List<String> names;
    /** Margin around the shape's points in its frame. */
    protected float padding;
    private int hoverIndex = -1;
    private int selectedIndex = -1;

    /**
     * Loads the shape's settings: its attributes, its frame, and its size from its box (along the
     * frame's axes). The log (may be null) takes what could not be read.
     */
    public void loadConfig(@Nullable MultiValueLog log) {
        config = createDefaultState();
        projector = getFrame(1);
        Entity box = getBounds();
        if (Entity.isValid(box)) {
            width = box.getWidth();
            height = box.getHeight();
            depth = box.getDepth();
        } else if (getAttribute(BoxKey.WIDTH.name()) != null) {
            // A shape made from its settings (a box or cylinder solid): sized by its BoxKey columns, framed by its placement.
            width = sizeOf(BoxKey.WIDTH);
            height = sizeOf(BoxKey.HEIGHT);
            depth = sizeOf(BoxKey.DEPTH);
            if (bounds == null) {
                bounds = new Bounds2(getTransform());
            }
            projector = bounds;
        } else if (log != null) {
            log.addEntry(getName(), getTypeName());
        }
    }

    /** The size the shape's settings give along the column (its attribute of the column's name), 0 without one. */
    private double sizeOf(BoxKey key) {
        String value = getAttribute(key.name());
        try {
            return value == null ? 0.0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Puts the frame values of a shape into its settings: its size (BoxKey WIDTH, HEIGHT) and the
     * centre of its fitted frame in the projector's frame (CenterKey columns).
     */
    protected static void fillSettings(Config settings, int page, String kind, @Nullable Bounds2 projector, double width,
                                       double height, @Nullable Bounds2 frame, @Nullable Options options) {
        settings.set(BoxKey.WIDTH, width);
        settings.set(BoxKey.HEIGHT, height);
        if (projector != null && frame != null) {
            Point33 c = projector.toLocal(frame.getOrigin());
            settings.set(CenterKey.CENTER_X, c.x);
            settings.set(CenterKey.CENTER_Y, c.y);
            settings.set(CenterKey.CENTER_Z, c.z);
        }
    }

    /** Draws the segment between the world points over the view, in the colour. */
    protected static void drawSegment(Point34 from, Point34 to, @Nullable Bounds2 frame, Capturable capturable,
                                      java.awt.Graphics2D g, java.awt.Color color) {
        if (from != null && to != null && capturable != null) {
            ConfigStrings.drawLine(new Point33(from), new Point33(to), 0.01, color, capturable, g);
        }
    }

    /** Forgets what was computed from the points (the kinds of shapes recompute it). */
    public void reset() {
        invalidate();
    }

    /** The state of the shape against its tolerances: 1 within, 0 outside, -1 not evaluated. */
    public int computeState() {
        return getIndicator(getRangeKey());
    }

    /** Takes the shape's state anew after its frame changed. */
    public void refreshState() {
        setAttribute(getRangeKey() + "#", String.valueOf(computeState()), false);
        invalidate();
    }

    /** Whether corner sets wait in {@link #pending}. */
    public boolean hasCorners() {
        return pending != null && pending.size() > 0;
    }

    /** How many corner sets wait in {@link #pending}. */
    public int getCornerCount() {
        return pending == null ? 0 : pending.size();
    }

    /** Fits the shape's frame to the given frame; the base shape takes it as it is. */
    public void fitFrame(Bounds2 frame, double minScale, double weight) {
        applyTransform(frame, minScale, weight);
    }

    /** Whether a drag of the shape may start: not when it is locked. */
    public boolean canStart(AxisConstraint axis, Capturable capturable) {
        return canEdit(axis, capturable);
    }

    /** Moves the shape's grabbed point to the mouse; answers whether the shape changed. */
    public boolean dragTo(AxisConstraint axis, Capturable capturable, DragHandle handle, int x, int y, Point33 start,
                          boolean useCorners, CacheDirectory cache) {
        return handleClick(axis, capturable, handle, x, y, start, useCorners, cache);
    }

    /** What {@link #dragTo} does. */
    public boolean handleClick(AxisConstraint axis, Capturable capturable, DragHandle handle, int x, int y, Point33 start,
                               boolean useCorners, CacheDirectory cache) {
        Bounds2 frame = localFrame != null ? localFrame : getFrame(1);
        if (frame == null || handle == null) {
            return false;
        }
        PickGeometry rays = new PickGeometry(capturable, new Point2d(x, y), new Point2d(handle.startX, handle.startY), getOptions());
        return applyDrag(axis, frame, rays.nearPoint(), rays.farPoint(), false);
    }

    /**
     * Moves the selected point (every point when none is selected) by the drag from one world point
     * to another, both taken on the frame's plane; with {@code precise} the move is rounded to
     * millimetres. Answers whether a point moved.
     */
    public boolean applyDrag(AxisConstraint axis, Bounds2 frame, Point33 from, Point33 to, boolean precise) {
        if (points == null || points.isEmpty() || from == null || to == null) {
            return false;
        }
        Point33 a = frame.toLocal(from);
        Point33 b = frame.toLocal(to);
        double du = b.x - a.x;
        double dv = b.y - a.y;
        if (precise) {
            du = Math.round(du * 1000.0) / 1000.0;
            dv = Math.round(dv * 1000.0) / 1000.0;
        }
        if (du == 0.0 && dv == 0.0) {
            return false;
        }
        Vector3 move = frame.transformVector(du, dv, 0.0);
        for (int i = 0; i < points.size(); i++) {
            if (selectedIndex < 0 || selectedIndex == i) {
                Point34 p = points.get(i);
                p.set((float) (p.x + move.x), (float) (p.y + move.y), (float) (p.z + move.z));
            }
        }
        customPoints = true;
        return true;
    }

    /** The branch drawing the shape in the 3D view: the nodes {@link #addShapes} adds; null when it adds none. */
    @Override
    public org.jogamp.java3d.BranchGroup createBranchGroup(Capturable capturable) {
        org.jogamp.java3d.BranchGroup group = new org.jogamp.java3d.BranchGroup();
        group.setCapability(org.jogamp.java3d.BranchGroup.ALLOW_DETACH);
        addShapes(group, capturable, null);
        return group.numChildren() > 0 ? group : null;
    }

    /** Adds the shape's Java 3D nodes to the group; the base shape has none. */
    public void addShapes(org.jogamp.java3d.BranchGroup group, Capturable capturable, RenderContext ctx) {
        renderBase(group, capturable, ctx);
    }

    /** Adds the shape's label at its centre to the group (none without a name). */
    public void addDecorations(org.jogamp.java3d.BranchGroup group, Capturable capturable) {
        Entity box = getBounds();
        if (!Entity.isValid(box) || getName().isEmpty()) {
            return;
        }
        Point33 c = box.getCenter();
        org.jogamp.java3d.Transform3D at = new org.jogamp.java3d.Transform3D();
        at.setTranslation(new org.jogamp.vecmath.Vector3d(c.x, c.y, c.z));
        org.jogamp.java3d.TransformGroup place = new org.jogamp.java3d.TransformGroup(at);
        place.addChild(new org.jogamp.java3d.utils.geometry.Text2D(getName(), new org.jogamp.vecmath.Color3f(1f, 1f, 1f), "SansSerif", 12, java.awt.Font.PLAIN));
        org.jogamp.java3d.BranchGroup label = new org.jogamp.java3d.BranchGroup();
        label.addChild(place);
        group.addChild(label);
    }

    /** Paints the shape's outline (its points, closed) over the view. */
    public void paintBase(Capturable capturable, java.awt.Graphics2D g) {
        if (capturable == null || points == null || points.size() < 2) {
            return;
        }
        for (int i = 0; i < points.size(); i++) {
            ConfigStrings.drawLine(new Point33(points.get(i)), new Point33(points.get((i + 1) % points.size())), 0.01,
                    getLineWidth(), capturable, g);
        }
    }

    /** Paints the marker of the hovered point over the view. */
    public void drawOverlay(Capturable capturable, java.awt.Graphics2D g) {
        Point34 p = hoverIndex >= 0 ? pointAt(hoverIndex) : null;
        if (capturable != null && p != null) {
            ConfigStrings.drawPoint(new Point33(p), 12, capturable, g, getLineWidth(), getColorFor(SelectionState.SELECTED_VERTEX),
                    true, false, AppearanceFactory2.halfAlphaComposite);
        }
    }

    /** The shape's points as world points (the reference point aside). */
    public List<Point33> toPoints(Point33 reference) {
        return getVertexList(reference);
    }

    /** What {@link #toPoints(Point33)} answers. */
    public List<Point33> getVertexList(Point33 reference) {
        List<Point33> list = new ArrayList<>();
        for (Point34 p : getPoints()) {
            list.add(new Point33(p));
        }
        return list;
    }

    /** Whether the box takes in the shape, whole or in part. */
    public boolean includes(Entity e) {
        Containment c = containment(e);
        return c == Containment.INCLUDED || c == Containment.PARTIALLY;
    }

    /** How the box holds the shape's box: whole, in part, or not at all. */
    public Containment containment(Entity e) {
        return classify(e);
    }

    /** What {@link #containment} answers. */
    public Containment classify(Entity e) {
        Entity box = getBounds();
        if (!Entity.isValid(box) || e == null || !e.intersects(box)) {
            return Containment.EXCLUDED;
        }
        Point33 lo = box.getMin();
        Point33 hi = box.getMax();
        return e.contains(lo.x, lo.y, lo.z) && e.contains(hi.x, hi.y, hi.z) ? Containment.INCLUDED : Containment.PARTIALLY;
    }

    /** Where the shape comes among the shapes at one place: 1 unless a value is out of its tolerance. */
    public int getAnchorOrder() {
        return 1;
    }

    /** The state of the value of the key: 1 within its tolerance or not evaluated, else its indicator. */
    public int checkAnchor(String key) {
        int state = getIndicator(key);
        return state == -1 ? 1 : state;
    }

    /** The name of the shape's icon: its kind. */
    public String getIconName() {
        return getKindName();
    }

    /** The drawing settings of the shape's view of the path, over the source's: the settings under {@link #RENDER_KEY}. */
    public Config configure(String path, Config source) {
        return fillProperties(path, source);
    }

    public Config fillProperties(String path, Config source) {
        return applyConfig(path, source);
    }

    /** What {@link #configure} answers: the source's settings with drawing settings under {@link #RENDER_KEY}. */
    public Config applyConfig(String path, Config source) {
        Config result = new Config(source);
        if (!(result.get(RENDER_KEY) instanceof RenderSettings)) {
            result.set(RENDER_KEY, new RenderSettings());
        }
        return result;
    }

    /** Recomputes the shape from its data; false when the kind has nothing to recompute. */
    public boolean recalculate() {
        return false;
    }

    /** What a copy of the shape takes beyond its record (read back by {@link #restore}). */
    public Config getExtraConfig() {
        return new Config();
    }

    /** Takes what {@link #getExtraConfig} gave, moved by the transform; the base shape has nothing to take. */
    public void restore(StateMap values, geometry.Matrix2 transform) {
        applyTransform(new PropertyHolder(values, this), transform);
    }

    /** Takes the values kept for a move (of this shape), moved by the transform; the base shape has nothing to take. */
    public void applyTransform(PropertyHolder values, geometry.Matrix2 transform) {
    }

    /** Takes the shape's frame from its image; false when the kind has none. */
    public boolean updateFromImage() {
        return updateTexture();
    }

    public boolean updateTexture() {
        return false;
    }

    /** The pairs (name, value) the shape's property panel lists: its attributes. */
    public List<javafx.util.Pair<String, String>> describePairs(String keyPath) {
        return buildInfoPairs(keyPath);
    }

    public List<javafx.util.Pair<String, String>> buildInfoPairs(String keyPath) {
        return describe(keyPath);
    }

    /** What {@link #describePairs} answers: the shape's attributes. */
    public List<javafx.util.Pair<String, String>> describe(String keyPath) {
        List<javafx.util.Pair<String, String>> pairs = new ArrayList<>();
        for (String key : getAttributeKeys()) {
            pairs.add(new javafx.util.Pair<>(key, getText(key)));
        }
        return pairs;
    }

    /** The point of the index, or null. */
    @Nullable
    public Point34 pointAt(int index) {
        return points != null && index >= 0 && index < points.size() ? points.get(index) : null;
    }

    /** A copy of the list (of points), null for none. */
    @Nullable
    protected <T> List<T> toListCopy(@Nullable List<T> list) {
        return list == null ? null : new ArrayList<>(list);
    }

    /** The point of the index as a world point, or null. */
    @Nullable
    public Point33 vertexAt(int index) {
        Point34 p = pointAt(index);
        return p == null ? null : new Point33(p);
    }

    /** The distance between the layers the shape's outline is drawn in: its wall thickness. */
    public double getSpacing() {
        return thickness;
    }

    public int getHoverIndex() {
        return hoverIndex;
    }

    public void setHoverIndex(int index) {
        this.hoverIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /** The colour of the shape's lines: its fill colour, else the default colour of its state. */
    public java.awt.Color getLineWidth() {
        java.awt.Color fill = getFill();
        return fill != null ? fill : getColorFor(SelectionState.UNSELECTED);
    }

    /** The colour of a part of the shape in the state. */
    public java.awt.Color getColorFor(SelectionState state) {
        return Capturable.resolveColor(state, getKindName(), java.awt.Color.WHITE, null, null);
    }

    /** The frame the shape is fitted to: its own frame. */
    @Nullable
    public Bounds2 getFrameBounds() {
        return getFrame(1);
    }

    /** The shape's nominal size along its frame's x and y. */
    public double getScaleA() {
        return width;
    }

    public double getScaleB() {
        return height;
    }

    public String getWidthValue() {
        return String.valueOf(width);
    }

    public String getHeightValue() {
        return String.valueOf(height);
    }

    /** The frame of the shape's surface (the fitted one, else its own). */
    @Nullable
    public Bounds2 getSurfaceNameX() {
        return localFrame != null ? localFrame : getFrame(1);
    }

    /** Whether the shape is the session's selected entry. */
    public boolean isSelectedA() {
        Session session = Session.getInstance();
        return session != null && session.getSelectedEntry() == this;
    }

    /** Whether the shape has its first and second sampled page. */
    public boolean isMarkedA() {
        return getRecord(1) != null;
    }

    public boolean isMarkedB() {
        return getRecord(2) != null;
    }

    /** Whether the shape is drawn as a surface (it has a page image); else as its outline. */
    public boolean isFilled() {
        return imageAt(1) != null;
    }

    /** Whether the extras (set points) are drawn, when asked for. */
    public boolean isShowingExtras(boolean wanted) {
        return wanted && hasExtras();
    }

    /** Whether the shape has points of its own (set, not from its size). */
    public boolean hasExtras() {
        return customPoints && points != null && !points.isEmpty();
    }

    /** The label of the shape in the view of the id: its name. */
    public String describeField(String viewId) {
        return getName();
    }

    /** Whether the shape's first page image is loaded. */
    public boolean isReady() {
        BaseImage image = imageAt(1);
        return image != null && image.isLoaded();
    }

    /** How the shape's first page is sampled (its size in the world), or null without one. */
    @Nullable
    public RecordRules getPickInfo() {
        return getRecord(1);
    }

    /** The image of the page (0: the first page's), or null. */
    @Nullable
    public BaseImage getLayer(int index) {
        return imageAt(index + 1);
    }

    /** The attribute of the key as text, or null. */
    @Nullable
    public String getValueFor(String key) {
        return getAttribute(key);
    }

    /** The shapes' pairing changed: Settings4 indexes them anew. */
    public void markIndexDirty() {
        Settings4.markIndexDirty();
    }

    /** Takes the shape's changed points: the shape is modified and its listeners hear of it. */
    public void commitChange() {
        setModified(true);
        notifyChanged(true);
    }

    /** The value of the key as the shape formats it. */
    public String formatKey(String key) {
        return formatParam(key);
    }

    /** The shape's title as text. */
    public String getTitleText() {
        return getTitle();
    }

    // ---- the same hooks and parts under the names of the frame outlines (RingShape) ----

    /** Loads the shape's settings ({@link #loadConfig}); a shape not framed yet takes its placement as its frame. */
    public void initialize(@Nullable MultiValueLog log) {
        if (bounds == null) {
            bounds = new Bounds2(getTransform());
        }
        loadConfig(log);
    }

    public void assignLabel(String name, boolean notify) {
        setName(name, notify);
    }

    protected static void initConfig(Config settings, int page, String kind, @Nullable Bounds2 projector, double width,
                                     double height, @Nullable Bounds2 frame, @Nullable Options options) {
        fillSettings(settings, page, kind, projector, width, height, frame, options);
    }

    /** What {@link #fitFrame} does: the base shape takes the frame as it is. */
    public void applyTransform(Bounds2 frame, double width, double height) {
        localFrame = frame;
    }

    /** What {@link #canStart} answers: not when the shape is locked. */
    public boolean canEdit(AxisConstraint axis, Capturable capturable) {
        return !isLocked();
    }

    public boolean handleDrag(AxisConstraint axis, Bounds2 frame, Point33 from, Point33 to, boolean precise) {
        return applyDrag(axis, frame, from, to, precise);
    }

    public void updateSize() {
        refreshState();
    }

    /** What {@link #addShapes} adds: the shape's label. */
    public void renderBase(org.jogamp.java3d.BranchGroup group, Capturable capturable, RenderContext ctx) {
        addDecorations(group, capturable);
    }

    /** The point drawn larger (the hovered one) when asked, else -1. */
    public int resolveMarkerSize(boolean wanted) {
        return wanted ? getHoverIndex() : -1;
    }

    /** Whether the outline's first and second pages are drawn brighter ({@link #isMarkedA}, {@link #isMarkedB}). */
    public boolean isClosed() {
        return isMarkedA();
    }

    public boolean isDashed() {
        return isMarkedB();
    }

    public boolean isSmooth() {
        return isFilled();
    }

    public java.awt.Color getLineColor() {
        return getLineWidth();
    }

    public void drawBase(Capturable capturable, java.awt.Graphics2D g) {
        paintBase(capturable, g);
    }

    protected static void drawLink(Point34 from, Point34 to, @Nullable Bounds2 frame, Capturable capturable,
                                   java.awt.Graphics2D g, java.awt.Color color) {
        drawSegment(from, to, frame, capturable, g, color);
    }

    @Nullable
    public Point33 getVertexAt(int index) {
        return vertexAt(index);
    }

    public int getPrimaryIndex() {
        return getHoverIndex();
    }

    public int getHighlightIndex() {
        return getSelectedIndex();
    }

    public java.awt.Color colorFor(SelectionState state) {
        return getColorFor(state);
    }

    /** The points as world points; null for none. */
    @Nullable
    public List<Point33> toPoints(@Nullable List<Point34> list) {
        if (list == null) {
            return null;
        }
        List<Point33> result = new ArrayList<>();
        for (Point34 p : list) {
            result.add(new Point33(p));
        }
        return result;
    }

    public void markDirty2() {
        reset();
    }

    public int countOf(String key) {
        return checkAnchor(key);
    }

    public boolean isLabelVisible() {
        return isSelectedA();
    }

    @Nullable
    public Bounds2 getPendingFrame() {
        return getFrameBounds();
    }

    public double getStepX() {
        return getScaleA();
    }

    public double getStepY() {
        return getScaleB();
    }

    @Nullable
    public Bounds2 getFrameAt(int kind) {
        return getFrame(kind);
    }

    @Nullable
    public RecordRules getSelectionRect() {
        return getPickInfo();
    }

    @Nullable
    public BaseImage getImage(int index) {
        return getLayer(index);
    }

    public String getTypeLabel() {
        return getTitleText();
    }

    @Nullable
    public String lookupProperty(String key) {
        return getValueFor(key);
    }

    public String getMinValue() {
        return getWidthValue();
    }

    public String getMaxValue() {
        return getHeightValue();
    }

    public String formatProperty(String key) {
        return formatKey(key);
    }

    /**
     * The shape's nominal size: along its frame's x and y, its depth and its wall thickness (as the
     * catalog element it is made from gives them).
     */
    public void setSize(double width, double height, double depth, double thickness) {
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.thickness = thickness;
    }

    /** Writes the shape's nominal size and its points (read back by {@link #loadStream}). */
    @Override
    public void readDocument(@NonNull PackSerializer out) {
        super.readDocument(out);
        try {
            java.io.DataOutputStream o = out.output();
            o.writeDouble(width);
            o.writeDouble(height);
            o.writeDouble(depth);
            o.writeDouble(thickness);
            o.writeBoolean(customPoints);
            o.writeInt(points == null ? -1 : points.size());
            if (points != null) {
                for (Point34 p : points) {
                    o.writeFloat(p.x);
                    o.writeFloat(p.y);
                    o.writeFloat(p.z);
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override
    public boolean loadStream(java.io.DataInputStream in, String parentPath, String version) {
        if (!super.loadStream(in, parentPath, version)) {
            return false;
        }
        try {
            width = in.readDouble();
            height = in.readDouble();
            depth = in.readDouble();
            thickness = in.readDouble();
            customPoints = in.readBoolean();
            int n = in.readInt();
            points = n < 0 ? null : new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                points.add(new Point34(in.readFloat(), in.readFloat(), in.readFloat()));
            }
            return true;
        } catch (java.io.IOException e) {
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }
    }

    // ---- shapes placed on a base frame and moved along its direction (DirectionalHandle) ----

    /** Whether the shape is made (1) or still being made (0), and that state when the shape was last taken from a selection. */
    protected int state;
    protected int savedState;
    /** The frame the shape started from (its direction the way the shape moves); null before it is placed. */
    @Nullable
    protected Bounds2 baseBounds;
    /** The shape's size across its frame (x and y). */
    protected double sizeX;
    protected double sizeY;
    /** The points the shape is anchored at. */
    protected List<Point34> anchors = new ArrayList<>();

    /** Loads the shape's settings ({@link #loadConfig}); a shape without a base frame takes its placement as one. */
    public void setup(@Nullable MultiValueLog log) {
        loadConfig(log);
        if (baseBounds == null) {
            baseBounds = new Bounds2(getTransform());
        }
    }

    /** The frame of the shape's settings (as {@link #loadConfig} took it), else its base frame. */
    @Nullable
    public Bounds2 loadBase() {
        return projector != null ? projector : baseBounds;
    }

    public void invalidateCache() {
        invalidate();
    }

    public void refreshView() {
        refresh();
    }

    public void finishLoad() {
        finishLoading();
    }

    public boolean isValidState() {
        return isValid();
    }

    /** The colour the shape is drawn in ({@link #getLineWidth}). */
    public java.awt.Color getAccentColor() {
        return getLineWidth();
    }

    /** How the shape's faces are drawn: filled when it has a fill colour, else as lines. */
    public int getRenderMode() {
        return getFill() != null ? org.jogamp.java3d.PolygonAttributes.POLYGON_FILL : org.jogamp.java3d.PolygonAttributes.POLYGON_LINE;
    }

    public boolean isSelectedState() {
        return isSelectedA();
    }

    /** Whether a point of the shape is under the mouse. */
    public boolean isHoveredState() {
        return getHoverIndex() >= 0;
    }

    /** Whether the shape is what the view's mouse is on (hovered; selected too when asked). */
    public boolean isTargeted(@Nullable CaptureSource view, boolean selectedToo, boolean hovered) {
        return hovered && isHoveredState() || selectedToo && isSelectedState();
    }

    /** The name the view's appearances of the shape are kept under: the shape's kind. */
    public String describeTarget(@Nullable CaptureSource view) {
        return getKindName();
    }

    /** How many entries are selected in the session (this shape alone: 1 when it is, with {@code selfOnly}). */
    public int countSelected(boolean selfOnly) {
        Session session = Session.getInstance();
        Entry selected = session != null ? session.getSelectedEntry() : null;
        return selected == null || selfOnly && selected != this ? 0 : 1;
    }

    public void paintBefore(Capturable capturable, java.awt.Graphics2D g) {
        paintBase(capturable, g);
    }

    public void paintAfter(Capturable capturable, java.awt.Graphics2D g) {
        drawOverlay(capturable, g);
    }

    /** Adds the shape's label ({@link #addDecorations}). */
    public void addBaseShapes(org.jogamp.java3d.BranchGroup group, Capturable capturable) {
        addDecorations(group, capturable);
    }

    /** Where the shape's marker is drawn over a view: its anchor, in the world. */
    @Nullable
    public Point33 getDrawable() {
        Point34 anchor = getAnchor();
        return anchor == null ? null : AppContext5.toWorld(anchor, getOptions());
    }

    /** The points a pick near the origin may snap to ({@link #toPoints}). */
    public List<Point33> getCandidates(Point33 origin) {
        return toPoints(origin);
    }

    /** The order of the value of the key ({@link #checkAnchor}). */
    public int priorityOf(String key) {
        return checkAnchor(key);
    }

    /** The shape's name, kind and category, as its description lists them. */
    public String getLabelA() {
        return getName();
    }

    public String getLabelB() {
        return getKindName();
    }

    public String getLabelC() {
        return getCategory();
    }

    @Nullable
    public String getFieldValue(String key) {
        return getValueFor(key);
    }

    public String formatValue(String key) {
        return formatParam(key);
    }

    /** Forgets the shape's handles (the points' hover and selection too unless kept). */
    public void resetHandles(boolean keepHandles) {
        if (!keepHandles) {
            setHoverIndex(-1);
            setSelectedIndex(-1);
        }
        anchors = new ArrayList<>();
        invalidate();
    }

    /** Makes the shape from the frame of its settings (or its base frame); false when it has none. */
    public boolean convertFromSelection() {
        return tryRebuildFromSelection();
    }

    public boolean tryRebuildFromSelection() {
        return false;
    }

    /** Moves the shape onto the scan's surface near it; false when it did not move. */
    public boolean snapToSurface() {
        return false;
    }
}
