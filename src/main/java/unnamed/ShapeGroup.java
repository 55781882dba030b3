/*
 * A clip-shape entry that wraps a single child entry and carries a ClType mode. Transform, count,
 * containment and hit-test queries are forwarded to the child, and identity, zero, null, false or
 * infinity is returned when there is none. The child is set through setChild, from text lines in
 * parse or from a stream in readData. updateBounds then copies the child's bounds and draw flags,
 * and setLoaded notifies the mesh predicates. The static factories build a group around an entry
 * or a copy of one and register it in an archive, while the visibility-filter columns present the
 * mode as three booleans.
 */
package unnamed;

import spatial.ClType;
import app.spatial.Predicates;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Point33;
import geometry.Point34;
import geometry.Transform;
import geometry.Vector3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;

public class ShapeGroup extends Entry {

    public static final int TYPE_CODE = 3427;
    /**
     * Clip mode, NONE from both constructors; set by parse, setMode and copyWithMode, and read
     * back through getValue as the filter column states.
     */
    protected ClType mode;
    /**
     * Assigned from the string table at the end of the static initializer, so it is only usable
     * after class initialisation.
     */
    protected static final String SHARED_TEXT;
    /**
     * Gates both whether buildScene adds a shape and whether the child's drawn flags may be true;
     * both constructors start it false.
     */
    private boolean showShape;
    /**
     * Pick or display radius derived from the child's bounds in updateBounds; it keeps its old
     * value when the bounds are invalid.
     */
    protected float radius;
    /**
     * The wrapped entry; every query that delegates checks it for null first.
     */
    @Nullable
    protected Entry child;
    /**
     * Text table indexed by fixed positions for keys, markers and log prefixes; filled once in the
     * static initializer.
     */
    private static final String[] STRINGS;

    public ShapeGroup() {
        mode = ClType.NONE;
        showShape = false;
    }

    @Override
    public Stream<Column> columns() {
        // Appends every VisibilityFilter constant after the inherited columns, which routes them
        // to the filter branches of getAccess, getValue and setValue.
        return Stream.concat(super.columns(), Stream.of(VisibilityFilter.values()));
    }

    public ShapeGroup(@Deprecated @Nullable final Workspace workspace, @Nullable final Entry parent) {
        // The owner is taken from the wrapped entry, so a group built around an entry shares that
        // entry's owner; with no parent it gets none and stays childless.
        super(workspace, parent == null ? null : parent.getOwner());
        mode = ClType.NONE;
        showShape = false;
        if (parent == null) return;
        // Routed through setChild so the wrapped entry also gets its 0.2 transparency.
        setChild(parent);
    }

    @Override
    public void setTransform(final Transform s) {
        if (child != null) child.setTransform(s);
    }

    @Override
    public Transform getTransform() {
        // Without a child the group reports the identity transform instead of null, so callers can
        // compose with it unconditionally.
        return child != null ? child.getTransform() : Angles.identity();
    }

    @Override
    public Transform getRelativeTransform() {
        return child != null ? child.getRelativeTransform() : Angles.identity();
    }

    @Override
    public boolean touches(final float x, final float y, final float dim, final boolean tile) {
        return child != null && child.touches(x, y, dim, tile);
    }

    @Override
    public Point34 getAnchor() {
        return child != null ? child.getAnchor() : null;
    }

    @Override
    public int getTypeCode() {
        return 3427;
    }

    @Override
    public boolean isValid() {
        return child != null && child.isValid();
    }

    @Override
    public void updateBounds() {
        // Nothing is recomputed without a valid child, so bounds, extent and radius keep whatever
        // they held before.
        if (!isValid()) return;
        bounds = new Entity();
        extent = new Entity();
        if (child != null) {
            child.updateBounds();
            bounds.set(child.getBounds());
            extent.set(child.getExtent());
            // The child is drawn in each view only when the shape is shown and this group is drawn
            // there, so a hidden shape hides its child as well.
            child.setDrawnIn3D(this.isShowShape() && isDrawnIn3D(), false);
            child.setDrawnInMap(this.isShowShape() && isDrawnInMap(), false);
            child.setDrawn(this.isShowShape() && isDrawn(), false);
        }
        if (Entity.isValid(bounds)) {
            // Uses the smaller of the width and the larger of height and depth, scaled and padded
            // by 10 percent; for width 4, height 2, depth 6 and scale 1 that is min(4, 6) = 4,
            // giving 4.4.
            radius = 1.1f * getScale() * (float) Math.min(bounds.getWidth(), Math.max(bounds.getHeight(), bounds.getDepth()));
        }
        updateGeometry();
        refresh();
    }

    @Override
    public void parse(final List<String> strings, final Formats formats) {
        // Collects the lines of the embedded child section so EntryFactory can rebuild the child
        // from them once its end marker arrives.
        final List<String> _lines = new ArrayList<String>();
        // True while lines belong to the child section; transform keys are then passed through to
        // the child rather than parsed here.
        boolean getTransform = false;
        final Transform t = Angles.identity();
        for (final String s : strings) {
            // Each line splits on a separator from the table; element 0 is the key, and the mode
            // branch also expects an element 1.
            final String[] parts = s.split(STRINGS[11]);
            final String key = parts[0];
            if (key.equals(STRINGS[1])) {
                // lines that follow belong to the child entry
                getTransform = true;
            } else if (key.equals(STRINGS[18])) {
                getTransform = false;
                final Entry child = EntryFactory.fromLines(_lines, this.context);
                child.init();
                this.setChild(child);
            } else if (key.equals(STRINGS[13])) {
                this.mode = ClType.parse(parts[1].trim());
            } else if (key.equals(STRINGS[16]) || key.equals(STRINGS[21])
                    || key.equals(STRINGS[2]) || key.equals(STRINGS[20])) {
                if (!getTransform) {
                    // Outside the child section transform keys are parsed into the local transform
                    // t.
                    Angles.parse(parts, t);
                } else {
                    _lines.add(s);
                }
            } else if (getTransform) {
                _lines.add(s);
            }
        }
        // Bounds are computed before setLoaded so the predicates updated there see the new child's
        // bounds.
        this.updateBounds();
        this.setLoaded(true);
        this.updateGeometry();
    }

    @Override
    public void setLoaded(final boolean newEntry) {
        super.setLoaded(newEntry);
        if (newEntry) {
            final Predicates p = Mesh.predicates();
            if (p != null) p.update(this);
        }
    }

    @Override
    public List<String> toLines() {
        // Writes the child section framed by marker lines, including the child's type id, and
        // always ends with the mode line even when there is no child.
        List<String> l = new ArrayList<>();
        if (child != null) {
            l.add(STRINGS[27]);
            l.add(STRINGS[19] + child.getTypeId());
            l.add(STRINGS[7]);
            final List<String> childString = child.toLines();
            if (childString != null) {
                l.addAll(childString);
            }
            l.add(STRINGS[4]);
            l.add(STRINGS[10]);
        }
        l.add(STRINGS[5] + mode.toString());
        return l;
    }

    @Override
    public boolean accepts(final AxisConstraint constraint, final Capturable capturable) {
        return false;
    }

    @Override
    public Point34 getPoint(final int index, final boolean display) {
        return null;
    }

    @Override
    public int getPointCount() {
        return 0;
    }

    @Override
    public String getTypeName() {
        return STRINGS[25];
    }

    public ClType getMode() {
        return mode;
    }

    @Override
    public BranchGroup buildScene(final Capturable capturable) {
        // Returns null, not an empty group, when there is nothing to capture or no child.
        if (capturable == null || child == null) return null;
        final Transform t = child.getPlacement();
        // Composes the inverse of this group's placement with the child's placement for the
        // transform group.
        final Transform base = Angles.inverse(getPlacement());
        final Transform combined = Angles.compose(new Transform[]{base, t});
        final BranchGroup bg = new BranchGroup();
        final TransformGroup tg = SceneGraph.createTransformGroup(combined, false);
        // Tags the transform group with this entry as its user data.
        tg.setUserData(this);
        bg.addChild(tg);
        if (isShowShape()) {
            final Shape3D shape = createShape(child, capturable);
            if (shape != null) {
                tg.addChild(shape);
            }
        }
        return bg;
    }

    protected boolean isShowShape() {
        return showShape;
    }

    @Override
    public int getVertexCount() {
        return child == null ? 0 : child.getVertexCount();
    }

    @Override
    public int getFaceCount() {
        return child == null ? 0 : child.getFaceCount();
    }

    @Override
    public int getEdgeCount() {
        return child == null ? 0 : child.getEdgeCount();
    }

    @Override
    public int getNormalCount() {
        return child == null ? 0 : child.getNormalCount();
    }

    @Override
    public void writeData(@NonNull final PackSerializer out) {
        try {
            final DataOutputStream output = out.output();
            // Writes an identity transform in the slot where a transform is expected, then the
            // level and a presence flag ahead of the child itself; readData consumes the same
            // layout in the same order.
            Angles.write(Angles.identity(), output, out.getPath(), out.getVersion());
            output.writeFloat(getLevel());
            output.writeBoolean(child != null);
            if (child != null) child.write(out);
        } catch (Exception ex) {
            // Any write failure is logged, not thrown, so the caller cannot tell a partial record
            // from a complete one.
            Log.log.error(STRINGS[15] + Log.stackTrace(ex));
        }
    }

    protected final void setChild(@Nullable final Entry child) {
        this.child = child;
        if (this.child != null) {
            this.child.setTransparency(0.2f, false);
        }
    }

    @Override
    public boolean readData(final DataInputStream input, final String parentPath, final String version) {
        try {
            // The transform record is read and discarded so the stream stays aligned with the
            // layout written by writeData.
            Angles.read(input, false);
            this.setLevel(input.readFloat(), false);
            // Cleared first so that a stream whose presence flag is false leaves the group
            // childless.
            child = null;
            if (input.readBoolean()) {
                this.setChild(EntryFactory.read(input, context, parentPath, version, null));
                // Overrides the 0.2 transparency set in setChild with this group's current
                // transparency.
                child.setTransparency(getTransparency(), false, false);
            }
            this.updateBounds();
            this.setLoaded(true);
            return true;
        } catch (Exception ex) {
            Log.log.error(STRINGS[6] + ex.toString());
            Log.log.error(Log.stackTrace(ex));
        }
        return false;
    }

    @Override
    public SceneData buildSceneData(final boolean init, final boolean copy, final double cx, final int factor, final double delta, final boolean dbl, final boolean hit) {
        return null;
    }

    @Override
    public boolean isExportable() {
        return false;
    }

    @Nullable
    public static <C extends ShapeGroup> C createChild(@Nullable final Entry entry, @Nullable final Class<C> cl) {
        // Any missing entry, class or library yields null before anything is copied or registered.
        if (entry == null || cl == null || entry.getLibrary() == null) return null;
        Archive archive = entry.getLibrary().getArchive(true);
        // Prefers the library's writable archive and falls back to its default one when there is
        // none or it is read-only.
        if (archive == null || archive.isReadOnly()) {
            archive = entry.getLibrary().getDefaultArchive();
        }
        if (archive == null) return null;
        // The copy, not the original, becomes the child; the original is then deactivated and the
        // new shape selected.
        final Entry ce = Catalog.copy(entry, entry.getKey() + STRINGS[24]);
        entry.getLibrary().add(ce, true);
        final C shape = attachChild(ce, cl, entry.getName() + STRINGS[12], archive);
        entry.setActive(false, true);
        Session.get().select(shape);
        return shape;
    }

    public static <C extends ShapeGroup> C attachChild(final Entry entry,
                                                       final Class<C> cl, final String name, final Archive archive) {
        // Instance creation already runs init and refresh once; a null result is returned
        // unchanged before any naming or attaching.
        final C shape = newInstance2(entry, cl);
        if (shape == null) return shape;
        shape.setName(name, false);
        shape.attach(archive, null, true, false, false, true);
        shape.init();
        shape.refresh();
        Log.log.debug(STRINGS[26] + entry.getExtent());
        Log.log.debug(STRINGS[0] + shape.getExtent());
        // The addition is announced only after attach, init and refresh have run.
        archive.getModel().getEvents().post(EventType.ITEM_ADDED, archive.getModel(), false, shape);
        return shape;
    }

    @Nullable
    public static <C extends ShapeGroup> C newInstance2(final Entry entry, final Class<C> cl) {
        try {
            // The class must expose a public constructor taking a Workspace and an Entry;
            // otherwise getConstructor throws and the catch returns null.
            Class<?>[] cParameter = { Workspace.class, Entry.class };
            final ShapeGroup instance = cl.getConstructor(cParameter).newInstance(Workspace.current(), entry);
            instance.init();
            instance.refresh();
            return (C) instance;
        } catch (Exception ex) {
            Log.log.error(Log.stackTrace(ex));
            return null;
        }
    }

    @Override
    public void applyDrawMode(@NonNull final DrawMode mode, final boolean recurse, final boolean updateZoom) {
        super.applyDrawMode(mode, recurse, updateZoom);
        if (child == null) return;
        // After the inherited handling only the flag for the changed mode is mirrored onto the
        // child, gated by isShowShape as in updateBounds.
        switch (mode) {
            case DRAWN: {
                child.setDrawn(this.isShowShape() && isDrawn(), updateZoom);
                break;
            }
            case DRAWN_IN_3D: {
                child.setDrawnIn3D(this.isShowShape() && isDrawnIn3D(), updateZoom);
                break;
            }
            case DRAWN_IN_MAP: {
                child.setDrawnInMap(this.isShowShape() && isDrawnInMap(), updateZoom);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void remove(final boolean recurse) {
        // Predicates are updated while the entry is still attached, before the inherited removal
        // runs.
        final Predicates p = Mesh.predicates();
        if (p != null) {
            p.update((Trackable) this);
        }
        super.remove(recurse);
    }

    public static ShapeGroup copyWithMode(@NonNull Entry entry, boolean newMat, ClType t) {
        // With newMat the group wraps a copy with a suffixed key; otherwise it wraps the given
        // entry itself.
        final Entry base = newMat ? Catalog.copy(entry, entry.getKey() + STRINGS[22]) : entry;
        final String name = entry.getName() + STRINGS[9];
        final ShapeGroup clip = new ShapeGroup(null, base);
        clip.setMode(t);
        clip.setName(name, false);
        clip.init();
        return clip;
    }

    public void setMode(final ClType mode) {
        this.mode = mode;
        notifyChanged(false);
    }

    @Override
    public AccessMode getAccess(final Column column, final Object obj) {
        final VisibilityFilter filter = column.as(VisibilityFilter.class);
        if (filter != null) {
            // Filter columns are editable exactly when the entry is not read-only.
            return isReadOnly() ? AccessMode.READ_ONLY : AccessMode.ENABLED;
        }
        return super.getAccess(column, obj);
    }

    @Override
    public boolean setValue(final Column column, final Object obj, final boolean notify) {
        final VisibilityFilter filter = column.as(VisibilityFilter.class);
        if (filter == null) return super.setValue(column, obj, notify);
        // Captured before the switch so the change event carries the earlier value.
        final Object previous = getValue(column);
        boolean handled = false;
        switch (filter) {
            // The three filter columns are accepted and fire a change event; any other filter
            // constant is logged and reported as not handled.
            case ISOLATE:
            case EXCLUDE:
            case IGNORE: {
                handled = true;
                break;
            }
            default: {
                Log.log.error(STRINGS[17] + this.getClass().getSimpleName() + STRINGS[14] + column + "");
                break;
            }
        }
        if (handled) {
            this.fireValueChanged(column, previous, true, notify, notify);
        }
        return handled;
    }

    @Override
    public Object getValue(final Column column) {
        final VisibilityFilter filter = column.as(VisibilityFilter.class);
        if (filter == null) return super.getValue(column);
        // Each column is true for one mode: ISOLATE and EXCLUDE for the like-named modes, IGNORE
        // for NONE.
        switch (filter) {
            case ISOLATE: {
                return getMode() == ClType.ISOLATE;
            }
            case EXCLUDE: {
                return getMode() == ClType.EXCLUDE;
            }
            case IGNORE: {
                return getMode() == ClType.NONE;
            }
            default: {
                Log.log.error(STRINGS[8] + this.getClass().getSimpleName() + STRINGS[3] + column + "");
                return null;
            }
        }
    }

    @Override
    public boolean isDeformable() {
        return false;
    }

    @Override
    public boolean isClipShape() {
        return true;
    }

    @Override
    public boolean isOverlayShown() {
        // Reads the workspace overlay setting, passing false as the default.
        return Workspace.query(workspace -> workspace.isOverlayEnabled(), false);
    }

    @Override
    public boolean isAnimated() { return false; }

    @Override
    public int getParameterCount() {
        return 3;
    }

    @Override
    public boolean writeParameters(final ByteBuffer buffer) {
        // Writes the three parameters that getParameterCount announces, as half extents in the
        // order width, depth, height; bounds of width 4, height 2, depth 6 give 2, 3, 1.
        buffer.putFloat((float) bounds.getWidth() / 2).putFloat((float) bounds.getDepth() / 2).putFloat((float) bounds.getHeight() / 2);
        return true;
    }

    @Override
    public boolean hasParameters() {
        return true;
    }

    @Override
    public boolean contains(final double x, final double y, final double z) {
        if (child == null) return false;
        return child.contains(x, y, z);
    }

    @Override
    public double distance(final double x, final double y, final double z) {
        if (child == null) return Double.POSITIVE_INFINITY;
        return child.distance(x, y, z);
    }

    @Override
    public boolean intersects(final Entity e) {
        return child != null && Entity.isValid(e) && child.intersects(e);
    }

    @Override
    public PickResult pick(final Point33 origin, final Vector3 hit) {
        if (child == null) return null;
        return child.pick(origin, hit);
    }

    @Override
    public void setExpanded(final boolean p) {
    }

    @Override
    public void invalidate() {
    }

    static {
        // the texts are stored XOR-encoded in two packed blocks of length-prefixed chunks
        final String[] decoded = new String[28];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunk = 16;
        int offset = -1;
        int key = 92;
        boolean lastBlock = false;
        while (true) {
            // Fills every slot from count onward with an empty string and stops, so no entry of
            // the table is left null.
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            offset++;
            final char[] chars = packed.substring(offset, offset + chunk).toCharArray();
            int j = 0;
            do {
                final int mask;
                switch (j % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 116;
                        break;
                }
                // Each character is XORed with the block key combined with a mask that cycles
                // every seven positions.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunk;
            if (offset < packedLength) {
                // The character after a chunk holds the length of the next chunk.
                chunk = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Switches to the second block, which has its own first chunk length and key.
            lastBlock = true;
            packed = "";
            packedLength = packed.length();
            chunk = 21;
            offset = -1;
            key = 37;
        }
        STRINGS = decoded;
        SHARED_TEXT = STRINGS[23];
    }
}
