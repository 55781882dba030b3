package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Matrix2;
import geometry.Point33;
import geometry.Point34;
import geometry.Transform;
import geometry.Vector3;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;

/**
 * An item of an archive: a measured or modelled object of the scene (a shape, a segment, a point
 * cloud...). It has an id, a name and free properties, a placement (transform, level, scale), its
 * bounds, drawing options, and values by {@link Column}. Subclasses give its geometry and their own
 * data; an entry is saved as text lines ({@link #toLines}, read back by {@link #parse}) or in binary
 * ({@link #write}, read back by {@link EntryFactory#read}), headed by its type id.
 * <p>
 * The first commit's subclasses name the hooks below in several ways (writeData / save / writeTo,
 * readData / load / readFrom, toLines / toStringList, parse / loadFromStrings, contains /
 * containsPoint, distanceTo / distance, getValue / getPropertyValue, ...); they are written here
 * once, under the names the callers use.
 */
public abstract class Entry extends Event2 implements ConfigNode, Trackable, Node3, Shape, Element2 {

    /** Whether entries are drawn with their detailed geometry (a graphics setting). */
    public static boolean enabled = true;
    /** Whether entries paint debugging overlays. */
    public static boolean showDebugOverlay = false;

    /**
     * Shared by all entries. Being atomic, it gives entries made on different threads distinct
     * ids.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    @Nullable
    protected Workspace workspace;
    /** The options (project) the entry belongs to; also the context entries are read in. */
    @Nullable
    protected Options context;
    /** Bounds in the entry's own frame. */
    protected Entity bounds = new Entity();
    /** Bounds in world coordinates. */
    protected Entity extent = new Entity();

    /**
     * Every instance takes a fresh id, even one whose id readHeader or setId later replaces.
     */
    private int id = nextId();
    private int index;
    private String key;
    private String name = "";
    protected String label = "";
    private String labelText = "";
    private String tag = "";
    private String marker;
    @Nullable
    private Archive parent;
    @Nullable
    private Entry parentEntry;
    private Transform transform = identity();
    private float level;
    private float scale = 1.0f;
    private float transparency;
    private Color fill;
    private Date created = new Date();
    private Date date;
    private long dataOffset;
    private long length;
    private int weight = 1;
    private int userDefinedCount;
    private boolean visible = true;
    private boolean hidden;
    private boolean locked;
    private boolean pinned;
    private boolean flagged;
    private boolean active = true;
    private boolean loaded;
    private boolean modified;
    private boolean editing;
    private boolean frozen;
    private boolean processed;
    private String author;
    private String notes = "";
    private String description = "";
    private String style = "";
    private final Map<String, Object> properties = new LinkedHashMap<>();
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final List<ModelElement> elements = new ArrayList<>();
    @Nullable
    private Object columnState;

    protected Entry() {
    }

    /** A fresh entry id. */
    static int nextId() {
        // getAndIncrement hands out the value before incrementing, so the first entry gets 1.
        return NEXT_ID.getAndIncrement();
    }

    protected Entry(@Nullable Workspace workspace, @Nullable Options options) {
        this.workspace = workspace;
        this.context = options;
    }

    /** An entry is always something to move or copy. */
    @Override
    public boolean hasContent() {
        return true;
    }

    // ---- kind ----

    /** Code of the kind of entry; 0 for a kind that has none. */
    public int getTypeCode() {
        return 0;
    }

    /**
     * Id of the kind of entry, written at the head of its binary and text forms and registered with
     * the {@link EntryFactory} (the type code by default).
     */
    public int getTypeId() {
        return getTypeCode();
    }

    public int getCode() {
        return getTypeId();
    }

    /** Name of the kind of entry. */
    public String getTypeName() {
        return getClass().getSimpleName();
    }

    public String getType() {
        return getTypeName();
    }

    /** Text naming an entry kind in logs. */
    public static String describe(int typeCode) {
        return String.valueOf(typeCode);
    }

    /** Name of an entry that has none, from its index. */
    public static String defaultName(int index) {
        return String.valueOf(index + 1);
    }

    // ---- identity ----

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** Index of the entry in its archive's files. */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getKey() {
        // Without a key, the id's text stands in.
        return key != null ? key : String.valueOf(id);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    /** Renames the entry; returns true when the name changed. */
    public boolean setName(String name, boolean notify) {
        // Null becomes "", so the name is never null after a rename.
        String value = name == null ? "" : name;
        // An unchanged name neither notifies nor marks the entry modified.
        if (value.equals(this.name)) return false;
        this.name = value;
        notifyChanged(notify);
        return true;
    }

    public String getTitle() {
        return name;
    }

    /** The target the property panels show for this entry: the entry itself when it is one. */
    @Nullable
    public Context5 getTarget() {
        return this instanceof Context5 ? (Context5) this : null;
    }

    public String getLabel() {
        // An empty label falls back to the name.
        return label.isEmpty() ? name : label;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    public void setLabel(String label, boolean notify) {
        setLabel(label);
        notifyChanged(notify);
    }

    public String getDisplay() {
        return getLabel();
    }

    public String getDisplayName() {
        return getLabel();
    }

    /** The name, with the kind of entry when asked. */
    public String getDisplayText(boolean withType) {
        return withType ? getTypeName() + ' ' + getName() : getName();
    }

    public String getNodeLabel(boolean withType) {
        return getDisplayText(withType);
    }

    public String toText(boolean withType) {
        return getDisplayText(withType);
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String text) {
        this.labelText = text == null ? "" : text;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag, boolean notify) {
        this.tag = tag == null ? "" : tag;
        notifyChanged(notify);
    }

    public String getMarker() {
        return marker;
    }

    /** Marks the entry as made by an operation (its id); the operation can find its entries again. */
    public void setMarker(String marker, boolean notify) {
        this.marker = marker;
        notifyChanged(notify);
    }

    /** Name suffix the loader adds (the entry's tag). */
    public String getSuffix() {
        return tag;
    }

    public Date getCreated() {
        return created;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getDate() {
        // Without a date of its own, the creation date stands in.
        return date != null ? date : created;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    // ---- owner ----

    @Nullable
    public Workspace getWorkspace() {
        return workspace;
    }

    /** Puts the entry in the workspace (the host it is shown in). */
    public void setHost(@Nullable Workspace host, boolean notify, boolean recurse) {
        this.workspace = host;
    }

    @Nullable
    public Options getOptions() {
        return context;
    }

    @Nullable
    public Options getOwnerOptions() {
        return context;
    }

    @Nullable
    public Options getOwner() {
        return context;
    }

    @Nullable
    public Project getProject() {
        return Workspace.getCurrentProject();
    }

    /** The catalog the entry's options hold. */
    @Nullable
    public Catalog getLibrary() {
        return context != null ? context.getCatalog() : null;
    }

    /** The catalog the entry's options hold (the same as {@link #getLibrary}). */
    @Nullable
    public Catalog getCatalog() {
        return getLibrary();
    }

    /** The entry's name without the suffix the loader adds (its tag). */
    public String getBaseName() {
        String name = getName() == null ? "" : getName();
        String suffix = getSuffix();
        // Example: the name "Pipe_A" with the tag "_A" gives "Pipe". An empty tag, or a name that
        // does not end in it, leaves the name as it is.
        return suffix != null && !suffix.isEmpty() && name.endsWith(suffix) ? name.substring(0, name.length() - suffix.length()) : name;
    }

    @Nullable
    public Archive getParent() {
        return parent;
    }

    /** What holds the entry: its archive, or null. */
    public Event2 getContainer() {
        return getItem();
    }

    @Nullable
    public Archive getItem() {
        return parent;
    }

    /** The tree node the entry is shown under (its archive's), or null. */
    @Nullable
    public ConfigNode getNode() {
        return parent != null ? parent.getDirectory() : null;
    }

    /** The entry that holds the geometry of this one (itself, for most kinds). */
    public Entry getGeometry() {
        return this;
    }

    /** The entry this one was made from or hangs under, else null. */
    @Nullable
    public Entry getParentEntry() {
        return parentEntry;
    }

    public void setParentEntry(@Nullable Entry parentEntry) {
        this.parentEntry = parentEntry;
    }

    /** The link up the chain of contexts: the entry's archive. */
    @Nullable
    public Selector findParentLink() {
        return parent;
    }

    /** Sets the archive of the entry (done by {@link Archive#addEntry}). */
    void setParent(@Nullable Archive parent) {
        this.parent = parent;
        // Options already set are kept; only an entry without options takes its archive's.
        if (parent != null && context == null) context = parent.getOwnerOptions();
    }

    /**
     * Adds the entry to the archive and makes it ready to show.
     *
     * @param archive the archive that takes the entry
     * @param owner   options of the entry; those of the archive when null
     * @param visible whether it is drawn
     * @param select  whether it becomes the current selection's entry
     * @param notify  whether the archive's listeners hear of it
     * @param refresh whether bounds and geometry are computed now
     */
    public void attach(@NonNull Archive archive, @Nullable Options owner, boolean visible, boolean select,
                       boolean notify, boolean refresh) {
        // Set before adding, so setParent keeps these options rather than the archive's.
        if (owner != null) context = owner;
        archive.addEntry(this);
        setVisible(visible);
        if (select) archive.setActiveItem(this);
        if (refresh) refresh();
        // The notification comes last, once the entry is in place and recomputed.
        notifyChanged(notify);
    }

    /**
     * Shows the entry in the archive (a layer): names it (unless the name is empty) and adds it, as
     * {@link #attach} does; nothing without an archive.
     */
    public void addToGroup(@Nullable Archive layer, String name, boolean visible, boolean select, boolean notify,
            boolean refresh) {
        if (layer == null) return;
        if (name != null && !name.isEmpty()) setName(name, false);
        attach(layer, null, visible, select, notify, refresh);
    }

    /** Moves the entry into the archive, as it is, telling the listeners. */
    public void attach(@NonNull Archive archive) {
        attach(archive, null, isVisible(), false, true, false);
        Archive item = getItem();
        // ITEM_MOVED is fired only when the archive has both an owner and a directory.
        if (item != null && item.getOwner() != null && item.getDirectory() != null) {
            item.getOwner().fire(EventType.ITEM_MOVED, item.getDirectory(), false, this);
        }
    }

    /** What the views show of the entry: the entry itself, drawn or not in each view. */
    public SceneItem getContent() {
        return new EntryContent(this);
    }

    /** Shows the entry in the archive, as {@link #attach} does. */
    public void attachTo(@NonNull Archive archive, @Nullable Options owner, boolean visible, boolean select,
                         boolean notify, boolean refresh) {
        attach(archive, owner, visible, select, notify, refresh);
    }

    /** Moves the entry into the archive of the catalog's directory, as {@link #attach} does. */
    public void update(@NonNull Directory directory, @Nullable Options owner, boolean visible, boolean select,
                       boolean notify, boolean refresh) {
        attach(directory.getArchive(), owner, visible, select, notify, refresh);
    }

    public void register(@NonNull Archive archive, @Nullable Options owner, boolean visible, boolean select,
                         boolean notify, boolean refresh) {
        attach(archive, owner, visible, select, notify, refresh);
    }

    /** Takes the entry out of its archive (and its children out of it, when recursing). */
    public void remove(boolean recurse) {
        if (parent != null) parent.removeEntry(this);
        // Cleared even when the entry had no archive.
        parent = null;
    }

    // ---- flags ----

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden, boolean notify) {
        this.hidden = hidden;
        notifyChanged(notify);
    }

    public boolean isVisible() {
        // Drawn only when visible and not hidden; the two flags are set separately.
        return visible && !hidden;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isLocked() {
        // A locked archive locks all its entries, whatever their own flag.
        return locked || (parent != null && parent.isLocked());
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isReadOnly() {
        return isLocked() || frozen;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public boolean isEditable() {
        return !isReadOnly();
    }

    public boolean isSelectable() {
        return isVisible() && active;
    }

    /** The entry's colour as packed RGB: its fill (white when it has none). */
    @Override
    public int getRgb() {
        // The mask drops the alpha byte; an entry without a fill reads as white.
        return fill == null ? 0xffffff : fill.getRGB() & 0xffffff;
    }

    /** A pinned entry is always loaded. */
    public boolean isForced() {
        return isPinned();
    }

    /** An entry being edited must stay loaded. */
    public boolean isRequired() {
        return isEditing();
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /** Sets the pinned and flagged marks. */
    public void setFlags(boolean pinned, boolean flagged) {
        this.pinned = pinned;
        this.flagged = flagged;
    }

    /** Whether the entry has the given flag (0 pinned, 1 flagged, 2 editable, 3 marked). */
    public boolean hasFlag(byte flag) {
        // Only codes 0 to 3 are known; any other code gives false.
        switch (flag) {
            case 0:
                return pinned;
            case 1:
                return flagged;
            case 2:
                return isEditable();
            case 3:
                return isMarked();
            default:
                return false;
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        setActive(active, false);
    }

    public void setActive(boolean active, boolean notify) {
        this.active = active;
        notifyChanged(notify);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Whether a loader already handled the entry. */
    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /** True when the entry was read and is valid. */
    public boolean isUsable() {
        return isValid();
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /** Starts an edit: changes are gathered until {@link #endEdit}. */
    public void beginEdit() {
        editing = true;
    }

    public void endEdit() {
        // When not editing there is nothing to do: no refresh and no notification.
        if (!editing) return;
        editing = false;
        refresh();
        notifyChanged(true);
    }

    public boolean isEditing() {
        return editing;
    }

    /** True when the entry has what it needs to be drawn and measured. */
    public boolean isValid() {
        return true;
    }

    public boolean isExportable() {
        return isValid();
    }

    public boolean isDeformable() {
        return !isReadOnly();
    }

    public boolean isClipShape() {
        return false;
    }

    /** Whether the segmentation predicates hold a result for this entry (it acts as a clip volume). */
    public boolean hasResult() {
        return Mesh.predicates().find(this) != null;
    }

    /** Whether a pick in the view, held by the axis constraint, may land on this entry. */
    public boolean accepts(AxisConstraint constraint, Capturable capturable) {
        return true;
    }

    public boolean isAnimated() {
        return false;
    }

    public boolean isOverlayShown() {
        return showDebugOverlay;
    }

    public void setExpanded(boolean expanded) {
    }

    // ---- placement ----

    public Transform getTransform() {
        // A new Transform each call: changing it does not move the entry until it is passed to
        // setTransform.
        return new Transform(transform);
    }

    /** Places the entry (as {@link #setTransform}). */
    public void setShape(Transform transform) {
        setTransform(transform);
    }

    public void setTransform(Transform transform) {
        // Null resets the placement to the identity. Otherwise the field takes a new Transform
        // built from the argument. invalidate then drops the world bounds, which depend on the
        // placement.
        this.transform = transform == null ? identity() : new Transform(transform);
        invalidate();
    }

    /** Puts the entry back at a saved placement. */
    public void restoreState(Transform transform) {
        setTransform(transform);
    }

    /** Applies a further transform to the entry's placement. */
    public void applyTransform(Matrix2 m) {
        if (m == null) return;
        Transform t = getTransform();
        t.mul(m, t);
        setTransform(t);
    }

    /** Transform relative to the parent entry (the transform itself when there is none). */
    public Transform getRelativeTransform() {
        if (parentEntry == null) return getTransform();
        // getWorldTransform returns a new Transform, so inverting it leaves the parent untouched.
        // The result is the inverse of the parent's world transform times this entry's world
        // transform.
        Transform inverse = parentEntry.getWorldTransform();
        inverse.invert();
        inverse.mul(getWorldTransform());
        return inverse;
    }

    /** Transform from the entry's frame into world coordinates. */
    public Transform getWorldTransform() {
        Transform t = getTransform();
        if (context != null) {
            // The world transform is the options' transform times the entry's own placement.
            Transform world = new Transform(context.getTransform(false));
            world.mul(t);
            return world;
        }
        return t;
    }

    /**
     * The transform that the properties record for the entry (the first transform among their values),
     * else the entry's transform relative to its parent.
     */
    public Transform getLocalTransform(@Nullable Map<String, Object> properties) {
        if (properties != null) {
            for (Object value : properties.values()) {
                // The first Matrix4d in the map's iteration order wins; other values are skipped.
                if (value instanceof org.jogamp.vecmath.Matrix4d m) return new Transform(m);
            }
        }
        return getRelativeTransform();
    }

    /** The open context that places the entry's project in the world (its matrix), or null. */
    @Nullable
    public AppContext5 getTransformNode() {
        // Uses the entry's own options when they are an AppContext5, else the lookup from its
        // archive.
        return context instanceof AppContext5 c ? c : AppContext4.find(parent);
    }

    /** Transform of the entry's frame of reference (without its own placement). */
    public Transform getBaseTransform() {
        return context != null ? new Transform(context.getTransform(false)) : identity();
    }

    /** Placement of the entry in its project. */
    public Transform getPlacement() {
        return getTransform();
    }

    public Matrix2 getFrame() {
        return new Matrix2(getWorldTransform());
    }

    // ---- units, bounds and hooks of the kinds of shapes (ArcSegment and the like) ----

    /**
     * Bounds in the entry's frame and in the world, as a kind of shape computes them with its
     * geometry; {@link #finishUpdate} makes them the entry's bounds.
     */
    protected Entity localBounds = new Entity();
    protected Entity worldBounds = new Entity();
    /** Whether the entry is drawn in a view now. */
    protected boolean rendered;

    /** Size of one of the entry's own units in the world (its scale). */
    public float getUnitScale() {
        return getScale();
    }

    /** A length of the entry: in its own units when raw, else in the world's. */
    protected float scaledValue(float value, boolean raw) {
        return raw ? value : value * getUnitScale();
    }

    /** A point of the entry's frame: as it is when raw, else placed in the world; null stays null. */
    @Nullable
    protected Point34 scaledPoint(@Nullable Point34 point, boolean raw) {
        if (point == null) return null;
        Point34 p = new Point34(point);
        if (!raw) getWorldTransform().transform(p);
        return p;
    }

    /** A direction of the entry's frame: as it is when raw, else turned into the world (unit length); null stays null. */
    @Nullable
    protected geometry.Vector2 scaledVector(@Nullable geometry.Vector2 vector, boolean raw) {
        if (vector == null) return null;
        geometry.Vector2 v = new geometry.Vector2(vector);
        if (!raw) {
            getWorldTransform().transform(v);
            // A zero vector is left as it is, since normalizing it would give NaN.
            if (v.lengthSquared() > 0) v.normalize();
        }
        return v;
    }

    /** Transform from world coordinates into the entry's frame. */
    public Transform getInverseTransform() {
        Transform t = getWorldTransform();
        t.invert();
        return t;
    }

    /** Makes the bounds a kind computed with its geometry ({@link #localBounds}, {@link #worldBounds}) the entry's. */
    protected void finishUpdate() {
        bounds = localBounds;
        extent = worldBounds;
    }

    /** Half the size of the entry's world bounds (0 without bounds). */
    public float getBoundingSize() {
        return Entity.isValid(extent) ? (float) extent.getRadius() : 0f;
    }

    /** Gives the entry the id (0 keeps its own); its archive hears of it when notify is set. */
    public void assignId(long id, boolean notify) {
        // The long id is cast to int, so values beyond int range wrap.
        if (id != 0L) setId((int) id);
        if (notify) notifyChanged(true);
    }

    /** Recomputes what the entry derives from its parameters. */
    public void updateDerived() {
        refreshDerived(false);
    }

    public void refreshDerived(boolean notify) {
        refresh(notify);
    }

    /** Reads the entry's shape anew from its parameters. */
    public void reloadShape() {
        rebuild();
    }

    /** Marks the entry's geometry to recompute; notify tells whether its archive hears of it. */
    public void markDirty(boolean notify) {
        invalidate();
        notifyChanged(notify);
    }

    /** The state {@link #restoreState} puts back: the entry's placement. */
    public Object saveState() {
        return getTransform();
    }

    /** Forgets a state kept for an undo; the entry keeps none of its own. */
    public void clearState() {
    }

    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }

    public boolean isRendered() {
        return rendered;
    }

    /** Whether the entry can be picked in the view while the constraint acts. */
    public boolean isPickable(@Nullable AxisConstraint constraint, @Nullable Capturable capturable) {
        return true;
    }

    /** The points of the index-th part of the entry (it has one part, 0: all its points). */
    public ArrayList<Point34> getPointList(int index, boolean world) {
        ArrayList<Point34> points = new ArrayList<>();
        // The index == 0 test makes any other index give an empty list. Null points are skipped,
        // so the list can be shorter than getPointCount.
        for (int i = 0; index == 0 && i < getPointCount(); i++) {
            Point34 p = getPoint(i, world);
            if (p != null) points.add(p);
        }
        return points;
    }

    public Point34[] getPoints(int index, boolean world) {
        return getPointList(index, world).toArray(new Point34[0]);
    }

    /** Divisions of the entry's surface mesh along its two directions (none for an entry without one). */
    public int getDivisionsU() {
        return 0;
    }

    public int getDivisionsV() {
        return 0;
    }

    public int getSubdivisionsU() {
        return getDivisionsU();
    }

    public int getSubdivisionsV() {
        return getDivisionsV();
    }

    public boolean isDrawable() {
        // Builds a whole scene branch only to test it for null.
        return createBranchGroup(null) != null;
    }

    /** Whether the entry encloses a volume. */
    public boolean isVolumetric() {
        return getRawVolume() > 0.0;
    }

    /** Area and volume of the entry in its own units (0 for kinds without them). */
    public double getRawArea() {
        return 0.0;
    }

    public double getRawVolume() {
        return 0.0;
    }

    /** Code of the entry's kind among the kinds of files a model export writes (that of its type id). */
    public int getFileTypeCode() {
        return getTypeId();
    }

    /** The short lines that sum the entry up in a listing: its text lines. */
    public List<String> getSummaryStrings() {
        return toLines();
    }

    /** The report lines of the entry, placed by the frame, headed by its label and suffix: its text lines. */
    public List<String> getInfoLines(@Nullable Matrix2 frame, String label, String suffix) {
        return toLines();
    }

    /** The point (the origin of the entry's placement when null) placed by the frame, as report text. */
    public String describePosition(@Nullable Point33 point, @Nullable Matrix2 frame, @Nullable Object format) {
        Point33 p = point != null ? point : new Point33(getAnchor());
        return ReportExporter2.formatPoint(p, frame, frame, null);
    }

    /** The entry's direction (its z axis, in the world) turned by the frame, as report text "x y z". */
    public String describeDirection(@Nullable Matrix2 frame) {
        // The entry's z axis, in its own frame.
        Vector3 d = new Vector3(0, 0, 1);
        getWorldTransform().transform(d);
        if (frame != null) frame.transform(d);
        // Guards against a zero direction, which normalize would turn into NaN.
        if (d.lengthSquared() > 0) d.normalize();
        return d.x + " " + d.y + ' ' + d.z;
    }

    public String getNotes() {
        return notes;
    }

    /** The entry's place among the entries of its archive. */
    public int getEdgeIndex() {
        return getIndex();
    }

    /** Adds the entry to the catalog: into the folder of that name (made when missing), or the archive worked in when null. */
    public void setCatalog(@NonNull Catalog catalog, @Nullable String folder) {
        Archive archive = folder == null ? catalog.getArchive(true) : catalog.createDirectory(folder, null).getArchive();
        archive.addEntry(this);
        notifyChanged(true);
    }

    /** Adds the entry to the archive worked in of the catalog, placed after the entry of the index there (last for -1). */
    public void setCatalog(@NonNull Catalog catalog, int index) {
        Archive archive = catalog.getArchive(true);
        // index + 1 places the entry after the one at index; -1 appends at the end.
        archive.addEntry(this, index < 0 ? archive.getCount() : index + 1);
        notifyChanged(true);
    }

    /** Adds the entry to the layer (the catalog's archive worked in when null). */
    public void setCatalog(@NonNull Catalog catalog, @Nullable Archive layer) {
        (layer != null ? layer : catalog.getArchive(true)).addEntry(this);
        notifyChanged(true);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    /** The style the entry is drawn in (its key among the views' styles). */
    public String getStyle() {
        return style;
    }

    public void setStyle(String style, boolean notify) {
        this.style = style == null ? "" : style;
        notifyChanged(notify);
    }

    /**
     * Colours the entry: it has one colour, its fill, which takes the fill given, else the line
     * colour, else the text colour, else the default (the state colour is the views' to choose).
     */
    public void applyColors(@Nullable Color defaultColor, @Nullable Color stateColor, @Nullable Color fill,
            @Nullable Color line, @Nullable Color text, boolean notify) {
        // Precedence is fill, then line, then text, then the default. The state colour is not used
        // here. With all of them null, the fill is kept.
        Color chosen = fill != null ? fill : line != null ? line : text != null ? text : defaultColor;
        if (chosen != null) setFill(chosen, notify, false);
    }

    /** Adds the settings as attributes; an attribute the entry has is replaced only when replace is set. */
    public void addAttributes(@Nullable Config settings, boolean replace, boolean notify) {
        if (settings == null) return;
        settings.stringMap().forEach((k, v) -> {
            // Existing keys are kept unless replace is set. A null value removes the key instead
            // of storing null.
            if (replace || !attributes.containsKey(k)) {
                if (v == null) attributes.remove(k);
                else attributes.put(k, v);
            }
        });
        notifyChanged(notify);
    }

    public void setNotes(String notes) {
        this.notes = notes == null ? "" : notes;
    }

    /** Keeps (or, with null, forgets) a value derived for the column. */
    public void setProperty(Column column, Object value) {
        setProperty(column.name(), value, false);
    }

    /** The text of the column's value. */
    public String describeValue(Column column) {
        return java.util.Objects.toString(getPropertyValue(column), "");
    }

    /** The column's name and value as the formatter puts them. */
    public String formatProperty(Column column, PropertyFormatter formatter) {
        return formatter.format(column.toString(), describeValue(column));
    }

    /** Hints (tooltips) of the columns: the text of their values. */
    public Map<Column, String> getPropertyHints() {
        return new LinkedHashMap<>();
    }

    public void addHint(Column column, Map<Column, String> hints) {
        hints.put(column, describeValue(column));
    }

    public void addHints(Map<Column, String> hints, Column... columns) {
        for (Column column : columns) {
            addHint(column, hints);
        }
    }

    /** Records that a column changed (the other names of {@link #fireValueChanged}). */
    public void applyProperty(Column column, Object previous, boolean changed, boolean notify, boolean refresh) {
        fireValueChanged(column, previous, changed, notify, refresh);
    }

    public void firePropertyChanged(Column column, Object previous, boolean changed, boolean notify, boolean refresh) {
        fireValueChanged(column, previous, changed, notify, refresh);
    }

    public float getLevel() {
        return level;
    }

    public void setLevel(float level, boolean notify) {
        this.level = level;
        notifyChanged(notify);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale, boolean notify) {
        this.scale = scale;
        invalidate();
        notifyChanged(notify);
    }

    /** Point the entry is anchored at (the origin of its placement). */
    public Point34 getAnchor() {
        // The translation part of the placement (m03, m13, m23).
        return new Point34((float) transform.m03, (float) transform.m13, (float) transform.m23);
    }

    // ---- bounds and geometry ----

    public Entity getBounds() {
        return getBoundary();
    }

    public Entity getBoundary() {
        return bounds;
    }

    /** Bounds in world coordinates. */
    public Entity getExtent() {
        return extent;
    }

    public Entity getEntity() {
        return extent;
    }

    /** Computes the bounds anew from the entry's points. */
    public Entity computeBounds() {
        Entity e = new Entity();
        for (int i = 0; i < getPointCount(); i++) {
            e.include(getPoint(i, false));
        }
        return e;
    }

    /** Recomputes the bounds in the entry's frame and in the world. */
    public void updateBounds() {
        // Local bounds come from the points. The world box encloses all eight transformed corners,
        // so under a rotation it is larger than the shape itself. Invalid local bounds leave an
        // empty world box.
        bounds = computeBounds();
        Entity world = new Entity();
        if (Entity.isValid(bounds)) {
            Transform t = getWorldTransform();
            for (Point34 corner : bounds.getCorners()) {
                t.transform(corner);
                world.include(corner);
            }
        }
        extent = world;
    }

    public boolean hasPoints() {
        return getPointCount() > 0;
    }

    public int getPointCount() {
        return 0;
    }

    /** The index-th point of the entry, in world coordinates when asked. */
    @Nullable
    public Point34 getPoint(int index, boolean world) {
        return getPointAt(index, world);
    }

    @Nullable
    public Point34 getPointAt(int index, boolean world) {
        return getVertex(index, world);
    }

    /** The index-th vertex; none by default. */
    @Nullable
    public Point34 getVertex(int index, boolean world) {
        return null;
    }

    public int getVertexCount() {
        return getPointCount();
    }

    public int getFaceCount() {
        return 0;
    }

    public int getEdgeCount() {
        return 0;
    }

    /**
     * The cylinder model of the entry's points: fitted, from the line of its first to its last
     * point, to the points of its project's scan source within reach of the line through its
     * points (the tolerance, grown by its radius when it has one) that lie in one of the results
     * that keep points and in none that leave them out. Null when the points are too few. The
     * descriptor names the job it is made for, in the log.
     */
    @Nullable
    public AbstractModel createModel(String descriptor, List<ResultEntry> results, boolean heavyweight, int quota) {
        int n = getPointCount();
        // A line needs two points; fewer give no model.
        if (n < 2) return null;
        double radius = fitRadius();
        // The reach around the line is the radius grown by the margin share, plus the tolerance.
        // Example: radius 0.5, margin 0.1 and tolerance 0.02 give 0.57. For a line (radius 0) it
        // is the tolerance alone.
        double reach = radius * (1 + Settings2.margin) + Settings2.tolerance;
        List<ColorSample> samples = CylinderFit.sample(this, p -> distanceToLine(p) <= reach, null, results,
                heavyweight, quota);
        // The axis seed runs from the first to the last point, in the entry's own frame.
        AbstractModel model = CylinderFit.fit(new Point33(getPoint(0, false)), new Point33(getPoint(n - 1, false)),
                radius, samples);
        Log.logger.debug(descriptor + ' ' + samples.size() + ' ' + model);
        return model;
    }

    /** The radius a fit of the entry starts from: 0 for a line. */
    protected double fitRadius() {
        return 0;
    }

    /** Distance of the point (in the entry's frame) from the nearest edge between its points (its one point). */
    protected double distanceToLine(org.jogamp.vecmath.Tuple3d p) {
        // With no points and no edges, no segment is tried and the result stays infinite.
        double best = Double.POSITIVE_INFINITY;
        int n = getPointCount();
        // Segments run between consecutive points. (i + 1) % n adds the closing segment only when
        // the edge count reaches n. Example: 4 points and 0 edges give 3 open segments; 4 edges
        // give 4, the last from point 3 to point 0. With one point the bound is 1, and the single
        // zero-length segment gives the distance to that point.
        for (int i = 0; i < Math.max(Math.max(getEdgeCount(), n - 1), Math.min(n, 1)); i++) {
            Point33 a = new Point33(getPoint(i, false)), b = new Point33(getPoint((i + 1) % n, false));
            Vector3 ab = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
            double len2 = ab.lengthSquared();
            // t is the projection of p onto the segment, clamped to [0, 1] so the nearest point
            // stays between a and b. A zero-length segment uses t = 0.
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * ab.x + (p.y - a.y) * ab.y + (p.z - a.z) * ab.z) / len2));
            // a becomes a + t·ab, the nearest point of the segment.
            a.scaleAdd(t, ab, a);
            best = Math.min(best, a.distance(new Point33(p)));
        }
        return best;
    }

    public int getNormalCount() {
        return 0;
    }

    public int getCount() {
        return getPointCount();
    }

    /**
     * A model fitted to the samples of the sources that the entry holds (the route entries bound the
     * search, quota caps the samples a source gives, 0 none); null for kinds of entries without a model.
     */
    public AbstractModel summarize(List<Diagnostics> sources, List<ResultEntry> entries, boolean heavyweight, int quota) {
        return null;
    }

    public boolean contains(org.jogamp.vecmath.Tuple3d p) {
        return contains(p.x, p.y, p.z);
    }

    /**
     * True when the point, given in the coordinates of the entry's options, lies in the entry: the
     * point is taken into the entry's own frame, the coordinates {@link #contains} takes.
     */
    public boolean holds(org.jogamp.vecmath.Tuple3d point) {
        Point33 p = new Point33(point);
        Transform toLocal = getTransform();
        toLocal.invert();
        toLocal.transform(p);
        // Only the entry's own placement is undone, not the options' transform.
        return contains(p.x, p.y, p.z);
    }

    /** True when the world point lies in the entry. */
    public boolean contains(double x, double y, double z) {
        return containsPoint(x, y, z);
    }

    /** The test of {@link #contains} that kinds of entries give (the world bounds by default). */
    /** Whether the point, in world coordinates, lies in the entry ({@link #contains} in its own frame). */
    @Override
    public boolean encloses(double x, double y, double z) {
        Matrix2 toLocal = new Matrix2(getTransform());
        toLocal.invert();
        Point33 p = new Point33(x, y, z);
        toLocal.transform(p);
        return contains(p.x, p.y, p.z);
    }

    public boolean containsPoint(double x, double y, double z) {
        return Entity.isValid(extent) && extent.contains(x, y, z);
    }

    public double distanceFrom(double x, double y, double z) {
        return distance(x, y, z);
    }

    public double distance(double x, double y, double z) {
        return distanceTo(x, y, z);
    }

    /** Distance of the world point to the entry. */
    public double distanceTo(double x, double y, double z) {
        return distanceToPoint(x, y, z);
    }

    /** The distance {@link #distanceTo} gives: to the world bounds by default. */
    public double distanceToPoint(double x, double y, double z) {
        // Without world bounds, every point counts as infinitely far.
        if (!Entity.isValid(extent)) return Double.POSITIVE_INFINITY;
        org.jogamp.vecmath.Point3d min = extent.getMin(), max = extent.getMax();
        // Per axis, how far the point lies outside the box (0 inside it). Example: box [0,1]³ and
        // point (2, 0.5, 3) give dx 1, dy 0, dz 2, so the distance is √5 ≈ 2.236.
        double dx = Math.max(0, Math.max(min.x - x, x - max.x));
        double dy = Math.max(0, Math.max(min.y - y, y - max.y));
        double dz = Math.max(0, Math.max(min.z - z, z - max.z));
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public boolean intersects(Entity e) {
        // An invalid box never intersects.
        return Entity.isValid(e) && extent.intersects(e);
    }

    /** True when the screen point (x, y) is within dim of the entry's anchor. */
    public boolean touches(float x, float y, float dim, boolean tile) {
        Point34 a = getAnchor();
        // A square test, with dim on each side of the anchor, not a circle.
        return Math.abs(a.x - x) <= dim && Math.abs(a.y - y) <= dim;
    }

    /**
     * Where the ray from the origin along the direction (world coordinates) first meets the entry's
     * world bounds (the origin itself when it is inside them); null when it misses them.
     */
    @Nullable
    public PickResult pick(geometry.Point33 origin, geometry.Vector3 direction) {
        if (origin == null || direction == null || !Entity.isValid(extent)) return null;
        double[] o = {origin.x, origin.y, origin.z}, d = {direction.x, direction.y, direction.z};
        geometry.Point33 min = extent.getMin(), max = extent.getMax();
        double[] lo = {min.x, min.y, min.z}, hi = {max.x, max.y, max.z};
        // near starts at 0, so crossings behind the origin are not taken, and an origin inside the
        // box is its own hit.
        double near = 0.0, far = Double.POSITIVE_INFINITY;
        for (int i = 0; i < 3; i++) {
            // A ray parallel to this axis can hit only when the origin already lies between the
            // two planes.
            if (d[i] == 0.0) {
                if (o[i] < lo[i] || o[i] > hi[i]) return null;
                continue;
            }
            // Slab test: t0 and t1 are where the ray crosses the two planes of this axis; near
            // keeps the latest entry and far the earliest exit. Example: box [0,1]³, origin (-1,
            // 0.5, 0.5) and direction (1, 0, 0) give near 1 and the hit (0, 0.5, 0.5).
            double t0 = (lo[i] - o[i]) / d[i], t1 = (hi[i] - o[i]) / d[i];
            near = Math.max(near, Math.min(t0, t1));
            far = Math.min(far, Math.max(t0, t1));
            if (near > far) return null;
        }
        // near is counted in lengths of direction, which need not be a unit vector.
        return new PickResult(new geometry.Point33(o[0] + near * d[0], o[1] + near * d[1], o[2] + near * d[2]));
    }

    private boolean refreshing;

    /**
     * Recomputes what depends on the entry's parameters (bounds, then geometry). A kind whose
     * bounds update ends with a refresh (ShapeGroup) is not recomputed again from within it.
     */
    public void refresh() {
        // A nested call (from updateBounds or updateGeometry) returns at once. The finally block
        // clears the flag even when a step throws, so later refreshes still run.
        if (refreshing) return;
        refreshing = true;
        try {
            updateBounds();
            updateGeometry();
        } finally {
            refreshing = false;
        }
    }

    /** Recomputes the entry; its archive hears of it when notify is set. */
    public void refresh(boolean notify) {
        refresh();
        notifyChanged(notify);
    }

    public void rebuild() {
        refresh();
    }

    public void build() {
        refresh();
    }

    public void update() {
        refresh();
    }

    /** Rebuilds the drawn geometry after a change of the entry (each kind names it its way). */
    public void updateGeometry() {
        computeGeometry();
    }

    public void computeGeometry() {
        rebuildGeometry();
    }

    public void rebuildGeometry() {
        rebuildFrame();
    }

    public void rebuildFrame() {
        rebuildPoints();
    }

    public void rebuildPoints() {
        rebuildShapes();
    }

    public void rebuildShapes() {
    }

    /** Forgets what was computed from the entry's parameters. */
    public void invalidate() {
        // Only the world bounds are dropped; local bounds stay. Until updateBounds runs again,
        // getBoundingSize gives 0, containsPoint false and distanceToPoint infinity.
        extent = new Entity();
    }

    /** Called once an entry was read or made: computes what it needs. */
    public void init() {
        refresh();
        setLoaded(true);
    }

    public void initialize() {
        init();
    }

    public void init(@Nullable Workspace workspace, @Nullable Options options) {
        bind(workspace, options);
    }

    /** Sets the workspace and options of the entry, then makes it ready. */
    public void bind(@Nullable Workspace workspace, @Nullable Options options) {
        // A null workspace or null options replace the current ones too.
        this.workspace = workspace;
        this.context = options;
        init();
    }

    public void finishLoading() {
        init();
    }

    public void prepare() {
        // An entry already loaded is not recomputed.
        if (!loaded) init();
    }

    public void markChanged() {
        markChanged(true);
    }

    public void markChanged(boolean notify) {
        setModified(true);
        notifyChanged(notify);
    }

    public void markChanged(EventType type, boolean notify) {
        fireEvent(type, notify);
    }

    /** Marks the entry modified; when notify, its archive hears of it. */
    public void notifyChanged(boolean notify) {
        // modified is set even when notify is false; only the archive's notification depends on
        // the flag.
        modified = true;
        if (notify && parent != null) parent.entryChanged(this);
    }

    /**
     * Announces a change of the given kind: the entry is modified and, when notify is set, its
     * archive hears of it; a change of the geometry recomputes the bounds.
     */
    public void fireEvent(EventType type, boolean notify) {
        // Only these three kinds of change recompute bounds and geometry.
        if (type == EventType.RECALCULATE_SHAPE || type == EventType.MATRIX_MODIFIED
                || type == EventType.STRUCTURE_MODIFIED) {
            refresh();
        }
        notifyChanged(notify);
    }

    public void notifyChange(EventType type, boolean notify) {
        fireEvent(type, notify);
    }

    public void notifyChange(boolean notify) {
        notifyChanged(notify);
    }

    // ---- drawing ----

    public boolean isDrawn() {
        return isDrawn(DrawMode.DRAWN);
    }

    public void setDrawn(boolean drawn, boolean notify) {
        setDrawMode(DrawMode.DRAWN, drawn, notify);
    }

    public boolean isDrawnIn3D() {
        return isDrawn(DrawMode.DRAWN_IN_3D);
    }

    public void setDrawnIn3D(boolean drawnIn3D, boolean notify) {
        setDrawMode(DrawMode.DRAWN_IN_3D, drawnIn3D, notify);
    }

    public boolean isDrawnInMap() {
        return isDrawn(DrawMode.DRAWN_IN_MAP);
    }

    public void setDrawnInMap(boolean drawnInMap, boolean notify) {
        setDrawMode(DrawMode.DRAWN_IN_MAP, drawnInMap, notify);
    }

    @Override
    public void setDrawMode(DrawMode mode, boolean on, boolean notify) {
        super.setDrawMode(mode, on, notify);
        // recurse is false, so this call does not pass the change of draw mode on to children.
        applyDrawMode(mode, false, notify);
    }

    /** Called when one of the drawing options changed (recurse to the children, if any). */
    public void applyDrawMode(@NonNull DrawMode mode, boolean recurse, boolean notify) {
        notifyChanged(notify);
    }

    public float getTransparency() {
        return transparency;
    }

    public void setTransparency(float transparency, boolean notify) {
        setTransparency(transparency, notify, false);
    }

    public void setTransparency(float transparency, boolean notify, boolean recurse) {
        // Clamped to [0, 1]: 1.5 becomes 1 and -0.2 becomes 0. NaN passes through the clamp
        // unchanged.
        this.transparency = Math.max(0f, Math.min(1f, transparency));
        notifyChanged(notify);
    }

    public Color getFill() {
        return fill;
    }

    public void setFill(Color fill, boolean notify, boolean recurse) {
        this.fill = fill;
        notifyChanged(notify);
    }

    /** Weight of the entry in the rendering budget (how much it costs to draw). */
    public int getWeight() {
        // An entry costs at least its vertex count.
        return Math.max(weight, getVertexCount());
    }

    /** The scene graph branch drawing the entry, or null when it draws nothing in the 3D view. */
    @Nullable
    public BranchGroup buildScene(@Nullable Capturable capturable) {
        return createBranchGroup(capturable);
    }

    /** The branch that {@link #buildScene} gives: the entry's mesh where its kind has one (an arc's); other kinds that draw in 3D make it. */
    @Nullable
    public BranchGroup createBranchGroup(@Nullable Capturable capturable) {
        SceneData mesh = buildSceneData(false, false, 0, 0, 0, false, false);
        return mesh == null ? null : mesh.build();
    }

    /** Paints what the entry shows over a view (handles, labels). */
    public void paintOverlay(@Nullable Capturable capturable, java.awt.Graphics2D g) {
        paint(capturable, g);
    }

    public void paint(@Nullable Capturable capturable, java.awt.Graphics2D g) {
        paint2D(capturable, g);
    }

    public void paint2D(@Nullable Capturable capturable, java.awt.Graphics2D g) {
        drawSelection(capturable, g);
    }

    /** Paints the entry's overlay; nothing by default. */
    public void drawSelection(@Nullable Capturable capturable, java.awt.Graphics2D g) {
    }

    /** The scene node that draws the entry in the view as a part of the owner shape. */
    public SceneSlot createSlot(@Nullable Capturable capturable, @Nullable BaseShape owner) {
        return new SceneSlot(buildScene(capturable), owner);
    }

    /** The Java 3D shape of an entry, or null. */
    @Nullable
    public static Shape3D createShape(@Nullable Entry entry, @Nullable Capturable capturable) {
        if (entry == null) return null;
        BranchGroup group = entry.buildScene(capturable);
        if (group == null) return null;
        // Only direct children are searched, and the first Shape3D found wins.
        for (int i = 0; i < group.numChildren(); i++) {
            if (group.getChild(i) instanceof Shape3D shape) return shape;
        }
        return null;
    }

    /** The mesh data of the entry (for export and rendering), or null. */
    @Nullable
    public SceneData buildSceneData(boolean init, boolean copy, double cx, int factor, double delta, boolean dbl, boolean hit) {
        return buildMesh(init, copy, cx, factor, delta, dbl, hit);
    }

    @Nullable
    public SceneData buildMesh(boolean init, boolean copy, double cx, int factor, double delta, boolean dbl, boolean hit) {
        return buildScene(init, copy, cx, factor, delta, dbl, hit);
    }

    @Nullable
    public SceneData buildScene(boolean init, boolean copy, double cx, int factor, double delta, boolean dbl, boolean hit) {
        return createMesh(init, copy, cx, factor, delta, dbl, hit);
    }

    @Nullable
    public SceneData createMesh(boolean init, boolean copy, double cx, int factor, double delta, boolean dbl, boolean hit) {
        return createSegmentationTask(init, copy, cx, factor, delta, dbl, hit);
    }

    /** The mesh {@link #buildSceneData} gives; kinds of entries with a surface make it. */
    @Nullable
    public SceneData createSegmentationTask(boolean init, boolean copy, double cx, int factor, double delta, boolean dbl, boolean hit) {
        return null;
    }

    /** Number of floats {@link #writeParameters} writes for the renderers. */
    public int getParameterCount() {
        return getSerializedSize();
    }

    public int getSerializedSize() {
        return 0;
    }

    public boolean hasParameters() {
        return getParameterCount() > 0;
    }

    public boolean writeParameters(ByteBuffer buffer) {
        return writeToBuffer(buffer);
    }

    public boolean writeToBuffer(ByteBuffer buffer) {
        return writeBinary(buffer);
    }

    public boolean writeBinary(ByteBuffer buffer) {
        return writeCenter(buffer);
    }

    /** Writes the {@link #getParameterCount} floats the renderers use; nothing by default. */
    public boolean writeCenter(ByteBuffer buffer) {
        return false;
    }

    // ---- properties and values ----

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value, boolean notify) {
        if (value == null) properties.remove(key);
        else properties.put(key, value);
        notifyChanged(notify);
    }

    public String getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, String value, boolean notify) {
        if (value == null) attributes.remove(key);
        else attributes.put(key, value);
        notifyChanged(notify);
    }

    /** The keys of the entry's attributes. */
    public java.util.Set<String> getAttributeKeys() {
        return Collections.unmodifiableSet(attributes.keySet());
    }

    public void put(String key, String value, boolean notify) {
        setAttribute(key, value, notify);
    }

    /** The entry's values by address (attributes, then properties), as the menus read them. */
    public ValueLookup getConfig() {
        return address -> getValue(address, null);
    }

    /** The descriptive values of the entry (its attributes; kinds add their measures), as {@link #applyInfo} takes them. */
    public Config getInfo() {
        Config info = new Config();
        attributes.forEach(info::set);
        return info;
    }

    /** Sets the given descriptive values on the entry, as attributes. */
    public void applyInfo(@Nullable Config info, boolean notify) {
        if (info != null) {
            info.stringMap().forEach((k, v) -> {
                if (v == null) attributes.remove(k);
                else attributes.put(k, v);
            });
        }
        notifyChanged(notify);
    }

    /** The saved state of the entry's table (its columns), as {@link #setColumnState} keeps it; or null. */
    @Nullable
    public Object getState() {
        return columnState;
    }

    public void setColumnState(@Nullable Object state, boolean notify) {
        columnState = state;
        // Marked modified even when notify is false.
        setModified(true);
        notifyChanged(notify);
    }

    /** An attribute, else a property, by its address (args are formatted into it). */
    public Object getValue(String address, String[] args) {
        // args are applied with String.format. Without args the address is used as it is, so a '%'
        // in it is not interpreted.
        String key = args == null || args.length == 0 ? address : String.format(address, (Object[]) args);
        // An attribute wins over a property of the same key.
        Object value = attributes.get(key);
        return value != null ? value : properties.get(key);
    }

    /** The columns the entry has. */
    public Stream<Column> columns() {
        return streamProperties();
    }

    // The kinds of entries give their columns, values and access under several names; each of
    // these hooks falls through to the next, so that an override of any of them is used.

    public Stream<Column> streamProperties() {
        return columnStream();
    }

    public Stream<Column> columnStream() {
        return streamColumns();
    }

    public Stream<Column> streamColumns() {
        return getPropertyStream();
    }

    /** The columns of the entry: the item fields, and those kinds of entries add. */
    public Stream<Column> getPropertyStream() {
        return Stream.of(ItemField.values());
    }

    public Map<Column, String> getPropertyLabels() {
        return getAxisLabels();
    }

    public Map<Column, String> getAxisLabels() {
        return getColumnNames();
    }

    public Map<Column, String> getColumnNames() {
        return getDirectionLabels();
    }

    /** Labels of the entry's columns, for tables. */
    public Map<Column, String> getDirectionLabels() {
        Map<Column, String> labels = new LinkedHashMap<>();
        columns().forEach(c -> labels.put(c, c.name()));
        return labels;
    }

    public Map<Column, String> getPropertyValues() {
        return getAxisValues();
    }

    public Map<Column, String> getAxisValues() {
        return getColumnValues();
    }

    public Map<Column, String> getColumnValues() {
        return getDirectionValues();
    }

    /** The entry's columns with their values as text. */
    public Map<Column, String> getDirectionValues() {
        Map<Column, String> values = new LinkedHashMap<>();
        columns().forEach(c -> values.put(c, getPropertyString(c)));
        return values;
    }

    public List<Column> getColumns() {
        return columns().toList();
    }

    /** The value of the column, or null. */
    public Object getValue(Column column) {
        return getPropertyValue(column);
    }

    public Object getPropertyValue(Column column) {
        return getProperty(column);
    }

    public Object getProperty(Column column) {
        return getColumnValue(column);
    }

    /** The value of the column: the item fields and the free properties. */
    public Object getColumnValue(Column column) {
        // Of the item fields, only ID, NAME and DATE_CREATED carry a value here; the others give
        // null.
        ItemField field = column == null ? null : column.as(ItemField.class);
        if (field != null) {
            switch (field) {
                case ID:
                    return getId();
                case NAME:
                    return getName();
                case DATE_CREATED:
                    return getCreated();
                default:
                    return null;
            }
        }
        return column == null ? null : properties.get(column.name());
    }

    public String getPropertyString(Column column) {
        Object value = getValue(column);
        return value == null ? "" : value.toString();
    }

    /** Sets the value of the column; false when the entry does not take it. */
    public boolean setValue(Column column, Object value, boolean notify) {
        return setPropertyValue(column, value, notify);
    }

    public boolean setPropertyValue(Column column, Object value, boolean notify) {
        return setProperty(column, value, notify);
    }

    public boolean setProperty(Column column, Object value, boolean notify) {
        return setColumnValue(column, value, notify);
    }

    /** Sets the name or a free property; false for the other item fields. */
    public boolean setColumnValue(Column column, Object value, boolean notify) {
        // ID and DATE_CREATED already fail here, since getAccessMode makes them read-only. A
        // read-only entry takes no value at all.
        if (column == null || getAccess(column, value) != AccessMode.ENABLED) return false;
        // The old value is read before the change, so it can be passed on with the event.
        Object previous = getValue(column);
        if (column == ItemField.NAME) {
            // setName runs without notifying; the single notification comes from fireValueChanged
            // below.
            setName(value == null ? "" : value.toString(), false);
        } else if (column.as(ItemField.class) == null) {
            // Free properties are keyed by the column's name; null removes the value.
            if (value == null) properties.remove(column.name());
            else properties.put(column.name(), value);
        } else {
            return false;
        }
        // refresh follows notify, so a silent set also skips recomputing.
        fireValueChanged(column, previous, true, notify, notify);
        return true;
    }

    public AccessMode getAccess(Column column, Object value) {
        return getPropertyMode(column, value);
    }

    public AccessMode getPropertyMode(Column column, Object value) {
        return getPropertyEditState(column, value);
    }

    public AccessMode getPropertyEditState(Column column, Object value) {
        return getPropertyState(column, value);
    }

    public AccessMode getPropertyState(Column column, Object value) {
        return getAccessMode(column, value);
    }

    /** How the column may be used: read-only for a read-only entry and for the id and date. */
    public AccessMode getAccessMode(Column column, Object value) {
        if (column == ItemField.ID || column == ItemField.DATE_CREATED) return AccessMode.READ_ONLY;
        return isReadOnly() ? AccessMode.READ_ONLY : AccessMode.ENABLED;
    }

    /** How the element table's row may be used: a row of a read-only element is read-only, a new row is enabled. */
    public AccessMode getAccessMode(int row) {
        if (isReadOnly() || row < 0) return AccessMode.READ_ONLY;
        // A row past the last element is one being added and is enabled; negative rows are
        // read-only.
        return row >= elements.size() || elements.get(row).isEditable() ? AccessMode.ENABLED : AccessMode.READ_ONLY;
    }

    /** Records that a column changed; the entry is modified and its archive hears of it when notify. */
    protected void fireValueChanged(Column column, Object previous, boolean changed, boolean notify, boolean refresh) {
        if (!changed) return;
        if (refresh) refresh();
        notifyChanged(notify);
    }

    // ---- model elements ----

    public List<ModelElement> getElements() {
        return Collections.unmodifiableList(elements);
    }

    public List<ModelElement> getModelElements() {
        return getElements();
    }

    public int getElementCount() {
        return elements.size();
    }

    public ModelElement getElement(int i) {
        return elements.get(i);
    }

    public void setElement(int i, ModelElement element) {
        // An index equal to the size appends; a larger one makes List.set throw
        // IndexOutOfBoundsException.
        if (i == elements.size()) elements.add(element);
        else elements.set(i, element);
        modified = true;
    }

    /** Adds an element from a table row: type, name, index, x, y, z, value[, shared, in data system]. */
    public void addData(Object[] row) {
        // Rows with fewer than 7 cells are ignored.
        if (row == null || row.length < 7) return;
        ElementType type = row[0] instanceof ElementType t ? t : ElementType.USER_DEFINED;
        String name = row[1] == null ? "" : row[1].toString();
        // Without a numeric index, the element takes the next position.
        int i = row[2] instanceof Number n ? n.intValue() : elements.size();
        ModelElement element = new ModelElement(type, name, i, number(row[3]), number(row[4]), number(row[5]), false, row[6], true);
        // The shared and data-system marks are read only from rows of 9 or more cells.
        if (row.length >= 9) {
            element.setShared(Boolean.TRUE.equals(row[7]));
            element.setInDataSystem(Boolean.TRUE.equals(row[8]));
        }
        elements.add(element);
        modified = true;
    }

    private static double number(Object o) {
        if (o instanceof Number n) return n.doubleValue();
        try {
            // Null and unparsable text count as 0.
            return o == null ? 0.0 : Double.parseDouble(o.toString());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public void setUserDefinedCount(int count) {
        this.userDefinedCount = count;
    }

    public int getUserDefinedCount() {
        return userDefinedCount;
    }

    // ---- report shares: how much of the entry the first, second and third kind of element covers ----

    public double getPrimaryFraction() {
        return fraction(0);
    }

    public double getSecondaryFraction() {
        return fraction(1);
    }

    public double getTertiaryFraction() {
        return fraction(2);
    }

    public double getPrimaryRatio() {
        return getPrimaryFraction();
    }

    public double getSecondaryRatio() {
        return getSecondaryFraction();
    }

    public double getTertiaryRatio() {
        return getTertiaryFraction();
    }

    private double fraction(int kind) {
        // No elements give 0 rather than a division by zero.
        if (elements.isEmpty()) return 0.0;
        ElementType[] types = ElementType.values();
        if (kind >= types.length) return 0.0;
        // kind indexes ElementType by position: 0 VERTEX, 1 EDGE, 2 FACE. Example: 3 vertices
        // among 10 elements give 0.3.
        long n = elements.stream().filter(e -> e.getType() == types[kind]).count();
        return (double) n / elements.size();
    }

    // ---- reports ----

    /** Whether the kind has a report table (section A): it has columns. */
    public boolean supportsSectionA() {
        return columns().findAny().isPresent();
    }

    /** Whether the kind has a text section (section B): it has text lines. */
    public boolean supportsSectionB() {
        // Builds all the text lines just to test whether there are any.
        return !toLines().isEmpty();
    }

    /** Writes the entry's columns as one tab-separated row. */
    public void writeSectionA(BufferedWriter writer) throws IOException {
        List<String> values = new ArrayList<>();
        columns().forEach(c -> values.add(getPropertyString(c)));
        // One row, tab-separated, in column order.
        writer.write(String.join("\t", values));
        writer.newLine();
    }

    /** Writes the entry's text lines. */
    public void writeSectionB(BufferedWriter writer) throws IOException {
        for (String line : toLines()) {
            writer.write(line);
            writer.newLine();
        }
    }

    /** Writes the entry's report lines (placed by the transform where a kind of entry uses it), one a line. */
    public void export(Flags writer, @Nullable Matrix2 transform) {
        List<String> lines = new ArrayList<>();
        appendReportLines(lines, 0, this, transform, "", false);
        lines.forEach(writer::println);
    }

    /**
     * Adds to the map the files the entry refers to (their path, and where they go under the
     * output folder), for an export that takes them along. An entry that refers to no file adds
     * nothing.
     */
    public void collectPaths(Map<java.nio.file.Path, java.nio.file.Path> into, java.io.File source,
                             java.nio.file.Path output, java.nio.file.Path stamp, boolean flatten) {
    }

    // ---- text form ----

    /** The entry's own data as text lines (read back by {@link #parse}). */
    public List<String> toLines() {
        return toStringList();
    }

    public List<String> toStringList() {
        return describeSettings();
    }

    public List<String> describeSettings() {
        return listParameters();
    }

    public List<String> listParameters() {
        return getDescriptionLines();
    }

    public List<String> getDescriptionLines() {
        return describeProperties();
    }

    public List<String> describeProperties() {
        return getParameters();
    }

    /** The text lines of the entry's own data; none by default. */
    public List<String> getParameters() {
        return new ArrayList<>();
    }

    /** Reads the entry's own data from text lines (written by {@link #toLines}). */
    public void parse(List<String> lines, Formats formats) {
        loadFromStrings(lines, formats);
    }

    public void loadFromStrings(List<String> lines, Formats formats) {
        applySettings(lines, formats);
    }

    public void applySettings(List<String> lines, Formats formats) {
        loadParameters(lines, formats);
    }

    public void loadParameters(List<String> lines, Formats formats) {
        loadFrom(lines, formats);
    }

    public void loadFrom(List<String> lines, Formats formats) {
        loadFromLines(lines, formats);
    }

    public void loadFromLines(List<String> lines, Formats formats) {
        parseLines(lines, formats);
    }

    public void parseLines(List<String> lines, Formats formats) {
        applyParameters(lines, formats);
    }

    public void applyParameters(List<String> lines, Formats formats) {
        parseProperties(lines, formats);
    }

    /** Reads the text lines of the entry's own data; nothing by default. */
    public void parseProperties(List<String> lines, Formats formats) {
    }

    /** The entry's text lines, for a listing. */
    public List<String> describe() {
        return toLines();
    }

    // ---- binary form ----

    public long getDataOffset() {
        return dataOffset;
    }

    public void setDataOffset(long dataOffset) {
        this.dataOffset = dataOffset;
    }

    /** Length of the entry's data in its file. */
    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    /**
     * Writes the entry: its type code, then what every entry has (id, name, placement, drawing
     * options, properties), then its own data ({@link #writeData}).
     */
    public void write(@NonNull PackSerializer out) {
        try {
            DataOutputStream o = out.output();
            // The type id comes first, so a reader can pick the kind of entry before readHeader
            // consumes the common part.
            o.writeInt(getTypeId());
            writeHeader(o);
            writeData(out);
        } catch (IOException e) {
            // An IOException leaves as UncheckedIOException, so callers of write need no throws
            // clause.
            throw new java.io.UncheckedIOException(e);
        }
    }

    public void serialize(@NonNull PackSerializer out) {
        write(out);
    }

    /**
     * After the type id, the layout is: id, name, tag, 16 transform doubles row by row, level,
     * scale, transparency, three draw flags, hidden, locked, creation millis (0 for none), then
     * the attribute count and the key/value pairs.
     */
    private void writeHeader(DataOutputStream o) throws IOException {
        o.writeInt(id);
        // writeUTF takes no null. Name and tag are kept non-null because their setters turn null
        // into "". A string over 65535 encoded bytes makes writeUTF throw.
        o.writeUTF(name);
        o.writeUTF(tag);
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                o.writeDouble(transform.getElement(r, c));
            }
        }
        o.writeFloat(level);
        o.writeFloat(scale);
        o.writeFloat(transparency);
        o.writeBoolean(isDrawn());
        o.writeBoolean(isDrawnIn3D());
        o.writeBoolean(isDrawnInMap());
        o.writeBoolean(hidden);
        o.writeBoolean(locked);
        // 0 stands for no creation date; readHeader turns 0 back into null.
        o.writeLong(created == null ? 0L : created.getTime());
        o.writeInt(attributes.size());
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            o.writeUTF(a.getKey());
            // Attribute values are never null here: setAttribute, addAttributes and applyInfo
            // remove the key instead of storing null.
            o.writeUTF(a.getValue());
        }
    }

    /** Reads what {@link #write} wrote after the type code; the factory calls it. */
    void readHeader(DataInputStream in) throws IOException {
        // Fields are read in exactly the order writeHeader writes them. A change to one method
        // must be made to the other, or every later field and the entry's own data are misread.
        id = in.readInt();
        name = in.readUTF();
        tag = in.readUTF();
        Transform t = new Transform();
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                t.setElement(r, c, in.readDouble());
            }
        }
        transform = t;
        level = in.readFloat();
        scale = in.readFloat();
        transparency = in.readFloat();
        // super.setDrawMode is called so that applyDrawMode does not run. Reading therefore
        // neither marks the entry modified nor notifies its archive.
        super.setDrawMode(DrawMode.DRAWN, in.readBoolean(), false);
        super.setDrawMode(DrawMode.DRAWN_IN_3D, in.readBoolean(), false);
        super.setDrawMode(DrawMode.DRAWN_IN_MAP, in.readBoolean(), false);
        hidden = in.readBoolean();
        locked = in.readBoolean();
        long time = in.readLong();
        created = time == 0L ? null : new Date(time);
        int n = in.readInt();
        // Cleared first, so attributes of an entry read into an object already in use do not
        // linger.
        attributes.clear();
        for (int i = 0; i < n; i++) {
            // n pairs follow; a key read later replaces an earlier equal one.
            attributes.put(in.readUTF(), in.readUTF());
        }
    }

    /** Writes the entry's own data (after the common part). */
    public void writeData(@NonNull PackSerializer out) {
        writeTo(out);
    }

    public void writeTo(@NonNull PackSerializer out) {
        save(out);
    }

    public void save(@NonNull PackSerializer out) {
        writeState(out);
    }

    public void writeState(@NonNull PackSerializer out) {
        applyStyle(out);
    }

    public void applyStyle(@NonNull PackSerializer out) {
        readDocument(out);
    }

    /** Writes the entry's own data; nothing by default (each kind adds to its parent's). */
    public void readDocument(@NonNull PackSerializer out) {
    }

    /** Reads the entry's own data; false when it could not be read. */
    public boolean readData(DataInputStream in, String parentPath, String version) {
        return readFrom(in, parentPath, version);
    }

    public boolean readFrom(DataInputStream in, String parentPath, String version) {
        return load(in, parentPath, version);
    }

    public boolean load(DataInputStream in, String parentPath, String version) {
        return readState(in, parentPath, version);
    }

    public boolean readState(DataInputStream in, String parentPath, String version) {
        return readFields(in, parentPath, version);
    }

    public boolean readFields(DataInputStream in, String parentPath, String version) {
        return loadStream(in, parentPath, version);
    }

    /** Reads what {@link #readDocument} wrote; nothing by default. */
    public boolean loadStream(DataInputStream in, String parentPath, String version) {
        return true;
    }

    private static Transform identity() {
        Transform t = new Transform();
        t.setIdentity();
        return t;
    }
}
