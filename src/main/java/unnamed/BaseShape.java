package unnamed;

import annotations.Nullable;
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
    private boolean dirty;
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

    public boolean isComposite() {
        return false;
    }

    public boolean isGroup() {
        return isComposite();
    }

    /** Splits a group shape into its parts; nothing for a single shape. */
    public void ungroup() {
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
}
