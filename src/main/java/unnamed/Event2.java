package unnamed;

import annotations.Nullable;
import geometry.Matrix2;

import geometry.Point33;
import geometry.Point34;
import geometry.Transform;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the project's items that the views, trees and menus show (archives and their entries):
 * a name, named properties, column values, a mark, dates and the drawing options the menus toggle.
 */
public abstract class Event2 {
    private final Map<DrawMode, Boolean> drawModes = new EnumMap<>(DrawMode.class);
    private volatile boolean marked;

    public abstract String getName();

    /** The item's named properties. */
    public abstract Map<String, Object> getProperties();

    public abstract boolean isActive();

    /** The item's value in the given column. */
    @Nullable
    public abstract Object getValue(Column column);

    public String getDescription() {
        return "";
    }

    /** The context the item is worked on in: the program's current one. */
    public AppContext5 getAppContext() {
        return Session.getContext();
    }

    /** The kind of item, as shown in reports. */
    public String getType() {
        return "";
    }

    /** The item's category (an archive's category id, a shape's category name); null when it has none. */
    @Nullable
    public Object getCategory() {
        return null;
    }

    /** A named option of the item: its property of that name. */
    @Nullable
    public Object getOption(String name, String... args) {
        Map<String, Object> properties = getProperties();
        return properties == null ? null : properties.get(name);
    }

    /** Lines describing the item: its name and description. */
    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        lines.add(getName());
        lines.add(getDescription());
        return lines;
    }

    /**
     * Adds the item's lines to a report section (its description lines); items that hold others add
     * theirs too.
     */
    public void appendLines(List<String> lines, int depth, Event2 root, @Nullable ArrayList<Color> colors,
                            @Nullable Matrix2 transform) {
        lines.addAll(describe());
    }

    /** Adds the item's lines to a report, each after the given prefix. */
    public void appendReportLines(List<String> lines, int depth, Event2 root, @Nullable Matrix2 transform,
                                  String prefix, boolean nested) {
        for (String line : describe()) {
            lines.add(prefix + line);
        }
    }

    public boolean isMarked() {
        return this.marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    /** Moved to the recycle bin. */
    public boolean isDeleted() {
        return false;
    }

    /** Cannot be acted on (it is not active). */
    public boolean isDisabled() {
        return !isActive();
    }

    /** Holds other items (an archive). */
    public boolean isContainer() {
        return false;
    }

    @Nullable
    public Date getStartDate() {
        return null;
    }

    @Nullable
    public Date getEndDate() {
        return null;
    }

    /** Has pivot points that the manipulators can use. */
    public boolean hasPivots() {
        return false;
    }

    /** Can be moved with the manipulators of the 3D views. */
    public boolean canManipulate() {
        return isActive() && !isDeleted();
    }

    /** Can take the focus of a view when clicked. */
    public boolean isFocusable() {
        return false;
    }

    /** Switches one drawing option on or off; {@code notify} is for subclasses that announce it. */
    public void setDrawMode(DrawMode mode, boolean on, boolean notify) {
        synchronized (this.drawModes) {
            this.drawModes.put(mode, on);
        }
    }

    /** Whether the drawing option is on; options never set are on. */
    public boolean isDrawn(DrawMode mode) {
        synchronized (this.drawModes) {
            return this.drawModes.getOrDefault(mode, Boolean.TRUE);
        }
    }

    /** Whether the item takes part in the given 3D view (drawn and active). */
    public boolean matches(CaptureSource view) {
        return matches(view, true, true);
    }

    /** Whether the item takes part in the given 3D view: not deleted, drawn in 3D, active. */
    public boolean matches(CaptureSource view, boolean drawnOnly, boolean activeOnly) {
        if (isDeleted()) {
            return false;
        }
        if (drawnOnly && !(isDrawn(DrawMode.DRAWN) && isDrawn(DrawMode.DRAWN_IN_3D))) {
            return false;
        }
        return !activeOnly || isActive();
    }

    /** The orientation a view looking from this item takes; null: the item has no pose of its own. */
    public geometry.Matrix2 getRotation() {
        return null;
    }

    /** The eye point a view looking from this item takes; null: the item has no pose of its own. */
    public geometry.Point33 getPosition() {
        return null;
    }

    /** How deep the item lies in the project tree: the number of archives above it. */
    public int getDepth() {
        int depth = 0;
        for (Archive a = this instanceof Archive self ? self.getParent() : this instanceof Entry e ? e.getItem() : null;
                a != null; a = a.getParent()) {
            depth++;
        }
        return depth;
    }

    /** 1 when the item lies in the category's folder (an entry: its archive does), else 0. */
    public int getState(Category category) {
        Archive archive = this instanceof Archive a ? a : this instanceof Entry e ? e.getItem() : null;
        return category != null && category.contains(archive) ? 1 : 0;
    }

    /** The ways the manipulators may move the item: all of them when it can be manipulated, else none. */
    public ManipulationType[] getManipulationTypes() {
        return canManipulate() ? ManipulationType.values() : new ManipulationType[0];
    }

    /** Whether the item can be manipulated that way now. */
    public boolean canApply(ManipulationType type, @Nullable Context context) {
        return type != null && Arrays.asList(getManipulationTypes()).contains(type);
    }

    /**
     * The item's placement: the transform held in its properties, else its pose (rotation and eye
     * point); null when it has neither.
     */
    @Nullable
    public Transform getTransform(@Nullable Map<String, Object> properties) {
        if (properties != null) {
            for (Object value : properties.values()) {
                if (value instanceof org.jogamp.vecmath.Matrix4d m) {
                    return new Transform(m);
                }
            }
        }
        Matrix2 rotation = getRotation();
        Point33 position = getPosition();
        if (rotation == null && position == null) {
            return null;
        }
        Transform t = new Transform();
        t.setIdentity();
        if (rotation != null) {
            t.set(rotation);
        }
        if (position != null) {
            t.setTranslation(new org.jogamp.vecmath.Vector3d(position));
        }
        return t;
    }

    /**
     * The item's properties as a placement config: each transform among them is moved to the
     * position (the others are copied as they are).
     */
    public Config buildConfig(@Nullable Map<String, Object> properties, Point34 position) {
        Config config = new Config();
        if (properties != null) {
            for (Map.Entry<String, Object> e : properties.entrySet()) {
                Object value = e.getValue();
                if (value instanceof org.jogamp.vecmath.Matrix4d m && position != null) {
                    Transform t = new Transform(m);
                    t.setTranslation(new org.jogamp.vecmath.Vector3d(position.x, position.y, position.z));
                    value = t;
                }
                config.put(e.getKey(), value);
            }
        }
        return config;
    }

    /** Adds the menu entries that the plug-ins offer for the target to the group. */
    public void populate(ItemGroup group, Event2 target) {
        group.addEntries(PluginManager.instance.getListItems(target));
    }

    /** Whether it is drawn in the 3D views. */
    public boolean isDrawnIn3D() {
        return isDrawn(DrawMode.DRAWN_IN_3D);
    }

    /** Whether it is drawn in the maps. */
    public boolean isDrawnInMap() {
        return isDrawn(DrawMode.DRAWN_IN_MAP);
    }

    /** Whether it is drawn in the view: in the 3D views or in the maps, as the view is. */
    public boolean isDrawnFor(CaptureSource view) {
        return view != null && view.isViewer3D() ? isDrawnIn3D() : isDrawnInMap();
    }
}
