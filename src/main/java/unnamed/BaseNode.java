package unnamed;

import annotations.Nullable;

import geom.CToken;
import geom.Coordinate;
import geometry.Matrix2;
import geometry.Point3;
import geometry.Point33;
import geometry.Point34;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.BoundingBox;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Group;
import org.jogamp.vecmath.Point3d;

/**
 * An entry of the scene held at one point (its position), given in a coordinate space: it makes a
 * scene node (a Java 3D branch) for each view that draws it, is placed and moved by the views'
 * picks, and writes and reads its point (kinds add their own data).
 */
public abstract class BaseNode extends Entry {

    /** The node's bounds as last computed: the low and high corners. */
    protected Entity minBounds = new Entity();
    protected Entity maxBounds = new Entity();
    /** Whether the bounds must be computed again ({@link #resetAxes}). */
    protected boolean boundsDirty = true;
    /** Key of the node's reference system in the project's formats (its frame for text points). */
    protected String formatKey = "";

    @Nullable
    private CToken point;
    private Space space = Space.WORLD;
    private boolean pickable = true;
    private boolean movable = true;
    private boolean showBounds;
    private boolean labelShown;
    private boolean handlesShown;
    private long frame;
    /** The scene nodes made for the views (the last one of each view), newest last. */
    private final List<SceneNode> nodes = new ArrayList<>();

    protected BaseNode() {
    }

    protected BaseNode(@Nullable Workspace workspace, @Nullable Options options) {
        super(workspace, options);
    }

    /** Puts the node in the workspace and options again (after it was read or copied). */
    public void restore(@Nullable Workspace workspace, @Nullable Options options) {
        setHost(workspace, false, false);
        if (options != null) context = options;
        boundsDirty = true;
    }

    // ---- position ----

    /** The node's position (a copy), or null before it is placed. */
    @Nullable
    public CToken getPoint() {
        if (point == null) return null;
        CToken c = new CToken();
        c.set(point);
        return c;
    }

    /** Places the node at the point; listeners hear of it when notify is set. */
    public void setPoint(@Nullable Point3 p, boolean notify) {
        if (p == null) return;
        CToken c = new CToken();
        c.set(p.toPoint3f());
        point = c;
        boundsDirty = true;
        onChanged(notify);
    }

    @Override
    public int getPointCount() {
        return point != null ? 1 : 0;
    }

    @Override
    @Nullable
    public Point34 getVertex(int index, boolean world) {
        if (index != 0 || point == null) return null;
        return world ? new Point34(AppContext5.toWorld(new Point33(point), space.options())) : new Point34(point);
    }

    /** The node changed: its archive hears of it when notify is set. */
    public void onChanged(boolean notify) {
        notifyChanged(notify);
    }

    public Space getSpace() {
        return space;
    }

    public void setSpace(Space space) {
        this.space = space == null ? Space.WORLD : space;
    }

    // ---- state ----

    public boolean isPickable() {
        return pickable;
    }

    public void setPickable(boolean pickable) {
        this.pickable = pickable;
    }

    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public boolean isShowBounds() {
        return showBounds;
    }

    public void setShowBounds(boolean showBounds) {
        this.showBounds = showBounds;
    }

    /** Whether the node's label and its handles are drawn over the views. */
    public void configure(boolean labelShown, boolean handlesShown) {
        this.labelShown = labelShown;
        this.handlesShown = handlesShown;
    }

    /** The time frame (of the schedule) the node is shown at; listeners hear of a change when notify is set. */
    public void setFrame(long frame, boolean notify) {
        this.frame = frame;
        notifyChanged(notify);
    }

    public long getTimeFrame() {
        return frame;
    }

    /** Records when the node was changed. */
    public void setModified(Date date) {
        setDate(date);
    }

    /** Whether the node is the session's selected entry. */
    public boolean isSelected() {
        Session session = Session.getInstance();
        return session != null && session.getSelectedEntry() == this;
    }

    /** The colour the node is drawn in when selected: its fill, else the selection colour of its kind. */
    public Color getSelectionColor() {
        Color fill = getFill();
        return fill != null ? fill : Capturable.resolveColor(SelectionState.SELECTED, getTypeName(), Color.YELLOW, null, null);
    }

    /** Announces a change of the kind (see {@link #fireEvent}). */
    public void fire(EventType type, boolean notify) {
        fireEvent(type, notify);
    }

    /** Sets the label; false when it is unchanged. Listeners hear of it when repaint is set. */
    public boolean setLabel(String value, boolean undoable, boolean repaint) {
        String old = label;
        setLabel(value, repaint);
        return !old.equals(label);
    }

    /** Takes a value typed for the node: a point, or a point's text in the frame of the node's format key. */
    public void applyValue(Object newValue, @Nullable Formats format) {
        if (newValue instanceof Point3 p) {
            setPoint(p, true);
        } else if (newValue != null) {
            setPoint(Exporter2.parse(newValue.toString(), format == null ? null : format.getFormat(formatKey)), true);
        }
        refresh();
    }

    /** Recomputes the bounds when asked, and the views' appearances when asked; listeners hear of it when notify is set. */
    public void update(boolean bounds, boolean appearance, boolean notify) {
        if (bounds) boundsDirty = true;
        if (appearance) {
            for (SceneNode node : new ArrayList<>(nodes)) applyAppearance(node);
        }
        notifyChanged(notify);
    }

    /** Puts the node back as it was made; the base node keeps nothing else. */
    public void reset() {
        boundsDirty = true;
        refresh();
    }

    /** The node's size: the diagonal of its bounds. */
    public double getSize() {
        resetAxes();
        if (!Entity.isValid(maxBounds) || !Entity.isValid(minBounds)) return 0;
        return maxBounds.getMax().distance(minBounds.getMin());
    }

    // ---- bounds ----

    /** Computes the bounds again when they are dirty: the node's point, and the branch drawn last. */
    public void resetAxes() {
        if (!boundsDirty) return;
        setNode(getGroup());
        minBounds = new Entity();
        maxBounds = new Entity();
        if (point != null) {
            minBounds.setFrom(point);
            maxBounds.setFrom(point);
        }
        boundsDirty = false;
    }

    /** The branch of the scene node made last, or null before the node is drawn. */
    @Nullable
    public BranchGroup getGroup() {
        return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1).branchGroup;
    }

    /** Takes the node's world extent from the branch drawing it (with its point). */
    public void setNode(@Nullable Group group) {
        refresh();
        if (group == null || !group.isLive()) return;
        BoundingBox box = new BoundingBox(group.getBounds());
        Point3d lower = new Point3d();
        Point3d upper = new Point3d();
        box.getLower(lower);
        box.getUpper(upper);
        if (lower.x <= upper.x) {
            extent.include(lower);
            extent.include(upper);
        }
    }

    /** Adds the labels of the node's position columns that the map lacks. */
    public void addLabels(Map<Column, String> labels) {
        for (CenterKey key : CenterKey.values()) {
            labels.putIfAbsent(key, key.name());
        }
    }

    /** The grid cells the node's panel takes (columns and rows, and their widths). */
    public int getSpanX() {
        return 1;
    }

    public int getSpanY() {
        return 1;
    }

    public int getSpanZ() {
        return 1;
    }

    public int getSpanW() {
        return 1;
    }

    /** The ways the manipulators may move the node. */
    public ManipulationType[] getHandles() {
        return getManipulationTypes();
    }

    // ---- drawing ----

    /** A scene node of the view for the node (it replaces the view's earlier one): an empty branch that kinds fill. */
    public SceneNode createNode(Capturable capturable, @Nullable Object format) {
        nodes.removeIf(n -> n.capturable == capturable);
        SceneNode node = new SceneNode();
        node.capturable = capturable;
        node.branchGroup = new BranchGroup();
        node.branchGroup.setCapability(BranchGroup.ALLOW_DETACH);
        node.branchGroup.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
        node.branchGroup.setUserData(this);
        node.setParent(this);
        nodes.add(node);
        boundsDirty = true;
        return node;
    }

    /** Sets the appearances of the scene node's shapes; false when they could not be set. */
    public boolean applyAppearance(@Nullable SceneNode node) {
        return true;
    }

    /** The branch of the node for the view (an empty one without a view: the node faces a view). */
    @Override
    @Nullable
    public BranchGroup createBranchGroup(@Nullable Capturable capturable) {
        if (capturable == null) return new BranchGroup();
        SceneNode node = createNode(capturable, null);
        applyAppearance(node);
        return node.branchGroup;
    }

    /** Whether the pick of the index in the scene node is the node's (its one point). */
    public boolean acceptsIndex(@Nullable SceneNode node, int index) {
        return node != null && index == 0;
    }

    /** Draws the node's label at its point when asked. */
    @Override
    public void drawSelection(@Nullable Capturable capturable, Graphics2D g) {
        if (!labelShown || capturable == null || point == null) return;
        geometry.Point2d p = capturable.project(AppContext5.toWorld(new Point33(point), space.options()));
        if (p != null) g.drawString(getLabel(), (int) p.x, (int) p.y);
    }

    /** Whether the pick volume meets the node's point. */
    public boolean hitTest(Body body) {
        return point != null && body.contains(AppContext5.toView(getPoint(), space));
    }

    /** The node's point as the view sees it, when it lies within the node's size of the coordinate; else none. */
    @Nullable
    public ArrayList<Coordinate> findNear(Coordinate c) {
        ArrayList<Coordinate> near = new ArrayList<>();
        if (point == null || c == null) return near;
        Coordinate own = AppContext5.toView(getPoint(), space);
        if (own.distance(c) <= getSize()) near.add(own);
        return near;
    }

    // ---- placing ----

    /** Whether the node may be moved now: it is movable and not locked, and no transform is being made. */
    public boolean isAllowed(@Nullable AxisConstraint constraint, @Nullable Capturable capturable) {
        return movable && !isLocked() && (constraint == null || !constraint.isTransforming());
    }

    /** Moves the node to the coordinate picked in the view, when allowed (or forced). */
    public void updateFrom(@Nullable AxisConstraint constraint, Capturable capturable, Coordinate c0, int which,
                           @Nullable CacheDirectory cacheDir, boolean force) {
        if (force || isAllowed(constraint, capturable)) {
            setPoint(AppContext5.toWorld(c0, space), false);
            refresh();
        }
    }

    /** Places the node at the coordinate when the pick is committed; false when it may not be placed. */
    public boolean placeAt(boolean down, Capturable capturable, @Nullable DragHandle dragHandle, int button, int mods,
                           Coordinate c, boolean commit, boolean override) {
        boolean ok = override || isAllowed(AxisConstraint.getInstance(), capturable);
        if (ok && commit) {
            setModified(new Date());
            setPoint(AppContext5.toWorld(c, space), false);
            refresh();
            fire(EventType.STRUCTURE_MODIFIED, true);
        }
        return ok;
    }

    /** Writes the node into the text export, its point moved by the matrix. */
    public void visit(Flags flags, @Nullable Matrix2 matrix) {
        flags.println(getTypeName());
        if (point == null) return;
        Point33 p = new Point33(point);
        if (matrix != null) matrix.transform(p);
        flags.println(Exporter2.format(new Point34(p)));
    }
}
