/*
 * Models a solid primitive that is either a box or a cylinder; each use picks the shape by
 * comparing the kind text under strings[59] with kindB. loadConfig builds the renderable Entry
 * geometry, the top points and the hit surface from bounds, width, height and depth. rebuildPoints
 * then derives localFrame, lengthU, lengthV, the outline and padding from user-edited control
 * points while customPoints is set. updateFromImage seeds those control points, and
 * convertFromSelection moves them onto a circle fitted to the traced image outline, each followed
 * by rebuildPoints. Text output and the saved config combine this shape with the partner from
 * Settings4.findPairedElement, and isReversed decides which side comes first.
 */
package unnamed;

import annotations.Exposed;

import geometry.Matrix2;
import geometry.Point2d;
import geometry.Point3;
import geometry.Point33;
import geometry.Point34;
import geometry.Vector2;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A solid primitive shape, built either as a box or as a cylinder.
 */
public class SolidPrimitive
        extends BaseShape {

    /**
     * getTypeId returns the same literal, so the two values must be changed together.
     */
    public static final int typeId = 3504;
    /**
     * rebuildPoints multiplies by the same factor 0.15, written as a literal, when it sets
     * padding.
     */
    private static final float sizeRatio = 0.15F;
    /**
     * Matches the literal 32 passed to GeometryFactory.buildPoints for the top and outline
     * circles.
     */
    public static final int segmentCount = 32;
    private static final String typeLabel;

    /**
     * Labels that are kept only on the reversed side.
     */
    private static final Map<String, String> keptKeys;

    /**
     * Label renames applied on the non-reversed side.
     */
    private static final Map<String, String> keyReplacements;

    /**
     * Kind names returned by getKindName; a match against kindB selects the box path throughout,
     * and the default branches treat every other kind as a cylinder.
     */
    public static final String kindA;
    public static final String kindB;
    /**
     * Starts empty and is replaced in loadConfig by the rectangle or the 32-point circle on the
     * top face, which is z = 0 in bounds.
     */
    private List<Point34> topPoints = new ArrayList<>();
    /**
     * rebuildPoints sets this to null first and fills it only when enough custom points exist, so
     * callers must accept null.
     */
    private List<Point34> outlinePoints = new ArrayList<>();
    /**
     * Read by distanceTo on the box path; it is a PlaneShape through three top corners for a box
     * and a GeoShape over the circle points otherwise.
     */
    private ShapeReader surface;
    /**
     * Measured sizes from the custom points; getLengthU and getLengthV return them only while
     * customPoints is set and fall back to width and height otherwise.
     */
    private double lengthU;
    private double lengthV;
    /**
     * Each loadConfig that finds a config resets this to null and then builds it again.
     */
    private Entry geometry = null;
    /**
     * Fallback for getDisplayName when names is empty; loadConfig overwrites it with the
     * configured value.
     */
    private String name = null;
    /**
     * Lazily built lookup from ShapeField ordinal to case number; volatile, so other threads see
     * the fully built array once it is published.
     */
    private static volatile int[] fieldOrdinalMap;
    private static final String[] strings;

    @Override
    public List<Point34> getTopPoints() {
        return topPoints;
    }

    @Override
    public List<Point34> getOutlinePoints() {
        return outlinePoints;
    }

    public SolidPrimitive() {
    }

    public SolidPrimitive(Workspace workspace, Options options) {
        super(workspace, options);
    }

    /**
     * Binds this SolidPrimitive to the given workspace and options.
     */
    @Override
    public void init(Workspace workspace, Options options) {
        super.init(workspace, options);
    }

    @Override
    public void loadConfig(MultiValueLog log) {
        boolean enabled = ShapeFactory2.getEnabled();
        super.loadConfig(log);
        boolean first = enabled;
        // Without a config the method returns before geometry is cleared, so the previous
        // geometry, top points and surface stay in place.
        if (config == null) {
            return;
        }

        this.geometry = null;
        // The cylinder axis runs from the bottom at z = -depth up to the top face at z = 0 in the
        // bounds frame.
        Point33 p1 = bounds.pointAt(0.0, 0.0, -depth);
        Point33 p2 = bounds.pointAt(0.0, 0.0, 0.0);
        SolidPrimitive self = this;
        build:
        {
            String kind;
            // The case label is the hash that kindB's value must have; equals then confirms the
            // match, because different strings can share a hash.
            switch ((kind = getText(strings[59])).hashCode()) {
                case 2223296: {
                    if (!kind.equals(kindB)) {
                        break;
                    }
                    // Box geometry with faces 2 to 5 set
                    this.geometry = new BoxEntry(this, null, getName(), self);
                    ((Match) this.geometry).setExtent(bounds, -width / 2.0, -height / 2.0, -depth, width / 2.0, height / 2.0, 0.0);
                    // Faces 0 and 1 stay false, because a new boolean array starts with every
                    // element false.
                    boolean[] faces = new boolean[6];
                    faces[2] = true;
                    faces[3] = true;
                    faces[4] = true;
                    faces[5] = true;
                    ((Match) this.geometry).setFaces(faces);
                    this.geometry.setActive(true);
                    topPoints = bounds.rectanglePoints(0.0, 0.0, 0.0, width, height);
                    // Three corners of the planar rectangle are enough to define the surface's
                    // plane.
                    surface = new PlaneShape(topPoints.get(0), topPoints.get(1), topPoints.get(2));
                    if (first) {
                        break;
                    }
                    // Leaves the labeled block, so the cylinder setup below is skipped.
                    break build;
                }
                default:
                    break;
            }

            // Cylinder geometry for every other kind
            this.geometry = new CylinderEntry(this, null, getName(), self);
            ((DoubleReading) this.geometry).setCylinder(p1, p2, 0.5 * width);
            // Both caps stay false, because the array is newly allocated.
            boolean[] caps = new boolean[2];
            ((DoubleReading) this.geometry).setCaps(caps);
            this.geometry.rebuild();
            this.geometry.setActive(true);
            // The top outline is a 32-segment circle with the same radius, in the bounds frame.
            topPoints = Arrays.asList(GeometryFactory.buildPoints(bounds, 0.5 * width, 32));
            surface = new GeoShape(topPoints, false);
        }

        if (this.geometry != null) {
            Entry geom = this.geometry;
            String[] table = SolidPrimitive.strings;
            geom.setTag(table[62], false);
            this.geometry.setFill(Color.YELLOW, false, false);
            this.geometry.setLabelText(table[127]);
        }
        String s = (String) config.get(SolidPrimitive.strings[118]);
        // The configured name becomes the display name only when none is set yet, but the name
        // field is replaced every time, even with null.
        if (getDisplayName() == null || "".equals(getDisplayName())) {
            setName(s, false);
        }
        name = s;
    }

    /**
     * Serializes this SolidPrimitive's current state to a Config object.
     */
    @Override
    public Config toConfig() {
        Config config = new Config();
        fillSettings(config, -1, getKind(), bounds, width, height, localFrame, getOptions());
        BaseShape owner = Settings4.findPairedElement(this);
        // The partner offset is written only when the partner has frame 1 and this shape has a
        // localFrame, which exists only after a successful rebuildPoints.
        Bounds2 k = owner != null ? owner.getFrame(1) : null;
        if (k != null && localFrame != null) {
            // When exactly one of the pair is reversed, both sides compute a vector from the
            // reversed shape toward the other one, expressed in the reversed shape's bounds.
            Point33 from = isReversed() ? localFrame.getCenter() : k.getCenter();
            Point33 to = isReversed() ? k.getCenter() : localFrame.getCenter();
            Bounds2 frame = isReversed() ? bounds : owner.bounds;
            Vector3 delta = VectorMath.vectorBetween((Point3) from, (Point3) to);
            Vector3 local = frame.toLocal(delta.x, delta.y, delta.z);
            // Only magnitudes are kept: a local offset of (3, -4, z) stores 3 and 4. The z part is
            // not stored here; computeMinStep uses it instead.
            double abs = Math.abs(local.x);
            double abs1 = Math.abs(local.y);
            String[] table = SolidPrimitive.strings;
            config.set(ParsedLabel.buildKey(table[105], -1, -1, false, false, false, false, false), Double.valueOf(abs));
            config.set(ParsedLabel.buildKey(table[25], -1, -1, false, false, false, false, false), Double.valueOf(abs1));
        }

        return config;
    }

    /**
     * Computes the minimum step size from the offset to the partner shape.
     */
    public double computeMinStep() {
        // Returns 0 when either frame is missing, when there is no partner, or when the partner
        // has no frame 1.
        if (localFrame != null && bounds != null) {
            BaseShape owner = Settings4.findPairedElement(this);
            if (owner == null) {
                return 0.0;
            }
            Bounds2 k = owner != null ? owner.getFrame(1) : null;
            if (k == null) {
                return 0.0;
            }
            Point33 from = isReversed() ? localFrame.getCenter() : k.getCenter();
            Point33 to = isReversed() ? k.getCenter() : localFrame.getCenter();
            Bounds2 frame = isReversed() ? bounds : owner.bounds;
            Vector3 delta = VectorMath.vectorBetween((Point3) from, (Point3) to);
            // Uses the same offset vector as toConfig, but takes only its local z component.
            double abs = Math.abs(frame.toLocal(delta.x, delta.y, delta.z).z);
            // Example: with minAngleStep 0.1 and |z| of 20, the scaled value is 2, and a
            // minRangeStep of 1.5 caps the result at 1.5.
            return Math.min(Settings4.minAngleStep * abs, Settings4.minRangeStep);
        }
        return 0.0;
    }

    /**
     * Checks whether this tool allows the specified edit type.
     */
    @Override
    public boolean canStart(AxisConstraint constraint, Capturable capturable) {
        // The constraint and the capturable are ignored; only the frozen state decides.
        if (isFrozen()) {
            return false;
        }
        return true;
    }

    /**
     * Handles a drag interaction on the shape.
     */
    @Override
    public boolean dragTo(AxisConstraint constraint, Capturable capturable, DragHandle handle, int x, int y, Point33 point, boolean snap, CacheDirectory cache) {
        boolean changed = false;
        FrameBuilder builder = new FrameBuilder(capturable);
        boolean enabled = ShapeFactory2.getEnabled();
        int mode = builder.primaryMode;
        boolean first = enabled;
        // With a source view, a fresh frame is built for this shape; otherwise the localFrame from
        // rebuildPoints is used, which may be null.
        Bounds2 frame = builder.hasSourceView() ? builder.buildFrame(this) : localFrame;
        // The pick turns the current screen position and the handle's end into the near and far
        // points that applyDrag receives.
        PickGeometry pick = new PickGeometry(capturable, new Point2d(x, y), new Point2d(handle.endX, handle.endY), getOptions());
        Point33 p2 = pick.nearPoint();
        Point33 p3 = pick.farPoint();
        drag:
        {
            // Primary mode 2 on the box kind applies a plain, non-precise drag; the switch below
            // handles the remaining cases.
            switch (mode) {
                case 2: {
                    String kind;
                    switch ((kind = getText(strings[59])).hashCode()) {
                        case 2223296:
                            if (!kind.equals(kindB)) {
                                break drag;
                            }
                            changed = applyDrag(constraint, frame, p2, p3, false);
                            if (first) {
                                break;
                            }
                            break drag;
                        default:
                            break;
                    }
                    if (first) {
                        break;
                    }
                    break drag;
                }
                default:
                    break;
            }
            String kind;
            switch ((kind = getText(strings[59])).hashCode()) {
                case 2223296:
                    if (!kind.equals(kindB)) {
                        changed = applyDrag(constraint, frame, p2, p3, false);
                        break;
                    }
                    // For the box kind, precision follows the current drag handle's precise flag
                    // when a handle exists.
                    changed = applyDrag(constraint, frame, p2, p3, constraint.getDragHandle() != null && constraint.getDragHandle().precise);
                    if (first) {
                        changed = applyDrag(constraint, frame, p2, p3, false);
                    }
                    break;
                default:
                    changed = applyDrag(constraint, frame, p2, p3, false);
                    break;
            }
        }

        // Only on a change: the edit is committed and marked, and rebuildPoints makes localFrame
        // and the outline follow the moved points.
        if (changed) {
            commitChange();
            markChanged();
            rebuildPoints();
        }

        return changed;
    }

    /**
     * Returns the selection modes available for this shape.
     */
    public ManipulationType[] getSupportedModes(Capturable capturable) {
        // The box kind offers every manipulation type; other kinds offer only translation.
        String kind;
        switch ((kind = getText(strings[59])).hashCode()) {
            case 2223296:
                if (!kind.equals(kindB)) {
                    break;
                }
                return Tool.ALL_TYPES;
            default:
                break;
        }
        return Tool.TRANSLATE_TYPES;
    }

    /**
     * Recomputes and caches all derived values for the current shape state.
     */
    @Override
    public void rebuildPoints() {
        boolean disabled = ShapeFactory2.isDisabled();
        super.rebuildPoints();
        // Both derived values are cleared first, so a failed rebuild leaves them null rather than
        // stale.
        localFrame = null;
        outlinePoints = null;
        boolean first = disabled;
        // Without custom points nothing is derived, and both values stay null.
        if (points != null && customPoints) {
            Vector3 normal = ResourceLoader.computeNormal(points);
            Point34 center;
            Vector3 axisU;
            Vector3 axisV;
            frame:
            {
                String kind;
                switch ((kind = getText(strings[59])).hashCode()) {
                    case 2223296: {
                        if (!kind.equals(kindB)) {
                            break;
                        }
                        // A box needs its four corner points
                        if (points.size() != 4) {
                            // Returning here also skips the padding and refreshState, and leaves
                            // localFrame and the outline null.
                            return;
                        }
                        // Edge lengths: for the corners (0,0), (4,0), (4,2), (0,2), lengthU is 4
                        // and lengthV is 2.
                        lengthU = VectorMath.distanceBetween((Point3) points.get(0), (Point3) points.get(1));
                        lengthV = VectorMath.distanceBetween((Point3) points.get(1), (Point3) points.get(2));
                        // The center is the midpoint of the diagonal corners 0 and 2, which is (2,
                        // 1) in that example.
                        center = VectorMath.midpoint(points.get(0), points.get(2));
                        Vector2 f1 = VectorMath.normalOf(points.get(0), points.get(1));
                        Vector2 f2 = VectorMath.normalOf(points.get(1), points.get(2));
                        // Each axis is an edge normal crossed with the plane normal, then
                        // normalized.
                        axisU = VectorMath.crossWith(f1, normal, false);
                        axisU.normalize();
                        axisV = VectorMath.crossWith(f2, normal, false);
                        axisV.normalize();
                        break frame;
                    }
                    default:
                        break;
                }
                // A circle through the first three points
                if (points.size() <= 2) {
                    // Fewer than three points can't define a circle.
                    return;
                }
                // Example: the points (1,0), (0,1), (-1,0) give the center (0,0), so lengthU
                // becomes the diameter 2, and lengthV equals it.
                center = new Point34(PointSet.circumcenter(points.get(0), points.get(1), points.get(2)));
                lengthU = 2.0 * VectorMath.distanceBetween(center, (Point3) points.get(0));
                lengthV = lengthU;
                // The circle's axes come from the bounds axes crossed with the normal, not from
                // the points.
                axisU = VectorMath.crossWith(bounds.getAxisX(), normal, false);
                axisU.normalize();
                axisV = VectorMath.crossWith(bounds.getAxisY(), normal, false);
                axisV.normalize();
            }
            localFrame = new Bounds2();
            localFrame.setOrigin((Tuple3f) center);
            localFrame.setAxes(axisU, axisV, false, false);
            String kind;
            switch ((kind = getText(strings[59])).hashCode()) {
                case 2223296:
                    if (!kind.equals(kindB)) {
                        // The non-box outline is a 32-point circle of radius getLengthU() / 2 in
                        // the new frame.
                        outlinePoints = Arrays.asList(GeometryFactory.buildPoints(localFrame, getLengthU() / 2.0, 32));
                        break;
                    }
                    // For the box kind, the control points themselves serve as the outline.
                    outlinePoints = points;
                    if (!first) {
                        outlinePoints = Arrays.asList(GeometryFactory.buildPoints(localFrame, getLengthU() / 2.0, 32));
                    }
                    break;
                default:
                    outlinePoints = Arrays.asList(GeometryFactory.buildPoints(localFrame, getLengthU() / 2.0, 32));
                    break;
            }
            // Example: lengths 4 and 2 give a padding of 0.15 * 4 = 0.6.
            padding = 0.15F * (float) Math.max(lengthU, lengthV);
            refreshState();
            return;
        }
    }

    /**
     * Returns the geometry entry of this shape.
     */
    @Override
    public Entry getGeometry() {
        return geometry;
    }

    /**
     * Renders this shape into the given scene graph.
     */
    @Override
    public void addShapes(BranchGroup group, Capturable capturable, RenderContext context) {
        int drawState = computeState();
        boolean enabled = ShapeFactory2.getEnabled();
        String label = describeField(capturable.getViewId());
        FrameBuilder builder = new FrameBuilder(capturable);
        boolean dimmed = isMarkedA();
        boolean locked = isLocked();
        boolean first = enabled;
        if (builder.hasSourceView()) {
            ShapeFactory2.addPolylineShapes(group, getOutlinePoints(), getTopPoints(), bounds, capturable, Settings4.flagB, false, false, true, isFilled(), "", true, dimmed, locked, drawState, getLineWidth(), -1);
            if (!first) {
                addDecorations(group, capturable);
                return;
            }
        }

        // Chooses the style key from drawState: one for 1, one for 0, and one for any other value.
        String s1 = drawState == 1 ? SolidPrimitive.strings[139] : drawState == 0 ? SolidPrimitive.strings[70] : SolidPrimitive.strings[69];
        Color color = AppearanceFactory2.toNamedColor(Capturable.resolveColor(SelectionState.UNSELECTED, false, s1, null, capturable));
        // The geometry slot, the top outline and the arrow head are added only when
        // Settings4.flagB is set and geometry exists.
        if (Settings4.flagB && geometry != null) {
            BranchGroup node = geometry.createSlot(capturable, this).node;
            if (node != null) {
                group.addChild(node);
            }
            List list = getTopPoints();
            String[] table = SolidPrimitive.strings;
            ConfigStrings.drawOutline(group, list, color, table[115], true, false, 0.0F, false, capturable, dimmed, locked, false, label);
            // The arrow size is 30% of the smaller scale: scales 2 and 5 give 0.6.
            double d = 0.3 * Math.min(getScaleA(), getScaleB());
            ShapeFactory2.addArrowHead(group, capturable, bounds, d, 1, table[21], getLineWidth(), dimmed, locked, label);
        }

        // The filled polygon needs custom points and at least three outline points, since fewer
        // can't enclose an area.
        if (customPoints && getOutlinePoints() != null && getOutlinePoints().size() >= 3) {
            SelectionState state = SelectionState.UNSELECTED;
            highlight:
            {
                // Visible takes priority over hovered when the appearance state is chosen.
                if (isVisible()) {
                    state = SelectionState.SELECTED;
                    if (!first) {
                        break highlight;
                    }
                }
                if (isHoveredState()) {
                    state = SelectionState.HOVERED;
                }
            }
            Appearance appearance = Capturable.createAppearance(state, s1, label, false, null, getLineWidth(), capturable, false);
            Appearance2.applyColor(appearance, color);
            Shape3D shape = GeometryFactory.polygonShape(getOutlinePoints(), 0.0, 0.0, 0.0, true, color, 0.0F, appearance, false);
            if (shape != null) {
                group.addChild(shape);
            }
        }
        addDecorations(group, capturable);
    }

    /**
     * Paints a 2D overlay indicator on the shape (e.g. selection mark).
     */
    @Override
    public void paintOverlay(Capturable capturable, Graphics2D graphics) {
        boolean disabled = ShapeFactory2.isDisabled();
        drawOverlay(capturable, graphics);
        Color color = Capturable.resolveColor(SelectionState.SELECTED_VERTEX, "", getLineWidth(), null, capturable);
        boolean first = disabled;
        List list = toListCopy(points);
        // Vertices are drawn only when points exist, bounds is set and getCount exceeds 1, and
        // then only in a source view or while visible.
        if (!CollectionUtil.isEmpty(list) && bounds != null && getCount() > 1) {
            if (new FrameBuilder(capturable).hasSourceView() || isVisible()) {
                int i = 0;
                int flag;
                if (!first) {
                    flag = 0;
                } else {
                    flag = 1;
                }
                while (true) {
                    if (flag != 0) {
                        if (i >= list.size()) {
                            break;
                        }
                        flag = 0;
                    } else {
                        // The selected vertex is drawn larger
                        int size = i != getSelectedIndex() ? 6 : 12;
                        // Unselected vertices use the half-alpha composite, and the selected one
                        // uses the fifth-alpha composite.
                        Composite composite = i != getSelectedIndex() ? AppearanceFactory2.halfAlphaComposite : AppearanceFactory2.fifthAlphaComposite;
                        ConfigStrings.drawPoint((Point33) list.get(i), size, capturable, graphics, getLineWidth(), color, true, true, composite);
                        i++;
                        flag = 1;
                    }
                }
            }
            // drawSelection runs after the vertices and also on the path where no vertices are
            // drawn.
            drawSelection(capturable, graphics);
            return;
        }
        drawSelection(capturable, graphics);
    }

    /**
     * Returns the list of customizable field names exposed by this handler.
     */
    @Override
    public List<String> describeSettings() {
        return super.describeSettings();
    }

    @Override
    public void applySettings(List<String> list, Formats state) {
        // The order matters: settings are applied first, then loadConfig(null) rebuilds the
        // geometry from them, then rebuildPoints derives the frame, and refresh runs last.
        super.applySettings(list, state);
        loadConfig(null);
        rebuildPoints();
        refresh();
    }

    /**
     * Returns the numeric type identifier for this primitive.
     */
    @Override
    public int getTypeId() {
        return 3504;
    }

    /**
     * Returns the distance from a 3D point to this shape's surface.
     */
    @Override
    public double distanceTo(double x, double y, double z) {
        boolean disabled = ShapeFactory2.isDisabled();
        // With custom points, the measured localFrame is the reference; otherwise bounds is.
        // localFrame stays null until rebuildPoints succeeds.
        Bounds2 k = customPoints ? localFrame : bounds;
        double distance = Double.POSITIVE_INFINITY;
        String kind;
        switch ((kind = getText(strings[59])).hashCode()) {
            case 2223296: {
                if (!kind.equals(kindB)) {
                    // Radial distance in local x/y from a circle of radius getLengthU() / 2
                    // centered at the origin; the absolute value removes the sign.
                    distance = Math.abs(PointSet.radialDistance(k.localX(x, y, z), k.localY(x, y, z), 0.0, 0.0, getLengthU() / 2.0));
                    break;
                }
                // The box kind consults the plane surface only when it reports ready; if it
                // doesn't, the distance stays infinite unless the geometry supplies one.
                ShapeReader reader = surface;
                if (reader != null && reader.isReady()) {
                    distance = reader.distanceTo(x, y, z);
                    if (!disabled) {
                        distance = Math.abs(PointSet.radialDistance(k.localX(x, y, z), k.localY(x, y, z), 0.0, 0.0, getLengthU() / 2.0));
                    }
                }
                break;
            }
            default:
                distance = Math.abs(PointSet.radialDistance(k.localX(x, y, z), k.localY(x, y, z), 0.0, 0.0, getLengthU() / 2.0));
                break;
        }

        // The geometry entry wins when it is closer
        if (geometry != null) {
            double a = geometry.distanceFrom(x, y, z);
            // The comparison uses absolute values, but the result keeps the sign of a.
            if (Math.abs(a) < Math.abs(distance)) {
                distance = a;
            }
        }
        return distance;
    }

    /**
     * Returns the bounds of this shape.
     */
    @Override
    public Entity getBounds() {
        // Starts empty, and the geometry bounds and outline extents are merged in when present, so
        // a shape with neither gives an empty entity.
        Entity entity = new Entity();
        if (geometry != null) {
            entity.include(geometry.computeBounds());
        }

        List list = getOutlinePoints();
        if (!CollectionUtil.isEmpty(list)) {
            entity.include(Extents.of(list));
        }

        return entity;
    }

    /**
     * This shape provides no handle points.
     */
    @Override
    public List<Point33> getCandidates(Point33 point) {
        return null;
    }

    /**
     * Returns the primary display name of this shape.
     */
    @Override
    public String getDisplayName() {
        // Priority: the first entry of names, then the name field, then "".
        return CollectionUtil.isEmpty(names) ? name != null ? name : "" : names.get(0);
    }

    /**
     * Returns the first count other than 1 among this shape's keys, or 1.
     */
    @Override
    public int getPriority() {
        // The seven keys are checked in a fixed order, so reordering them changes which count wins
        // when several differ from 1.
        int i = checkAnchor(ParsedLabel.prefixed(strings[86]));
        if (i != 1) {
            return i;
        }
        int i1 = checkAnchor(ParsedLabel.prefixed(strings[89]));
        if (i1 != 1) {
            return i1;
        }
        int i2 = checkAnchor(ParsedLabel.prefixed(strings[60]));
        if (i2 != 1) {
            return i2;
        }
        int i3 = checkAnchor(ParsedLabel.prefixed(strings[82]));
        if (i3 != 1) {
            return i3;
        }
        int i4 = checkAnchor(ParsedLabel.prefixed(strings[31]));
        if (i4 != 1) {
            return i4;
        }
        int i5 = checkAnchor(ParsedLabel.prefixed(strings[44]));
        if (i5 != 1) {
            return i5;
        }
        int i6 = checkAnchor(ParsedLabel.prefixed(strings[50]));
        if (i6 != 1) {
            return i6;
        }
        return 1;
    }

    /**
     * Returns the category that this tool belongs to.
     */
    @Override
    public String getCategory() {
        return super.getCategory();
    }

    /**
     * Returns the kind of this shape.
     */
    @Override
    @Deprecated
    public String getKindName() {
        String[] table = SolidPrimitive.strings;
        String s = getText(table[64]);
        // A match on the strings[64] text overrides everything; next, the strings[35] text selects
        // kindA or kindB, ignoring case; otherwise getKind decides.
        if (s != null && table[39].equalsIgnoreCase(s)) {
            return table[94];
        }

        String s1 = getText(table[35]);
        if (table[107].equalsIgnoreCase(s1)) {
            return kindA;
        }
        if (table[80].equalsIgnoreCase(s1)) {
            return kindB;
        }

        return getKind();
    }

    /**
     * Returns the date this item was created.
     */
    @Override
    public Date getCreatedDate() {
        // Both dates are the current time at the moment of the call, not stored values; a placed
        // reversed shape reports only a created date, and a placed non-reversed shape only a
        // modified date.
        return isPlaced() && isReversed() ? new Date() : null;
    }

    /**
     * Returns the date this item was last modified.
     */
    @Override
    public Date getModifiedDate() {
        return isPlaced() && !isReversed() ? new Date() : null;
    }

    /**
     * Returns true when this shape's identifier marks it as the reversed side.
     */
    public boolean isReversed() {
        // The side is derived from a suffix of the name, so renaming the shape can change its
        // side.
        return getName().endsWith(strings[95]);
    }

    /**
     * A null result drops the label.
     */
    protected ParsedLabel remapLabel(ParsedLabel label) {
        if (label == null) {
            return null;
        }

        boolean reversed = isReversed();
        // For renamed keys, the non-reversed side replaces every occurrence of the base name in
        // the raw text, and the reversed side drops the label.
        String replacement = keyReplacements.get(label.baseName);
        ParsedLabel result;
        if (replacement != null) {
            result = reversed ? null : new ParsedLabel(label.rawText.replace(label.baseName, replacement));
        } else if (keptKeys.containsKey(label.baseName)) {
            result = reversed ? label : null;
        } else {
            // Any other label passes through unchanged.
            result = label;
        }
        return result;
    }

    /**
     * Returns this shape's label joined with its partner's label.
     */
    public String getStartLabel() {
        BaseShape partner = Settings4.findPairedElement(this);
        // Joined in the side order of joinNonEmpty, with strings[96] as the separator.
        return joinNonEmpty(getLabelText(), partner != null ? partner.getLabelText() : null, isReversed(), strings[96]);
    }

    /**
     * Returns the notes or comments associated with this item.
     */
    @Override
    public String getNotes() {
        boolean reversed = isReversed();
        BaseShape partner = Settings4.findPairedElement(this);
        boolean disabled = ShapeFactory2.isDisabled();
        boolean first = disabled;
        String head;
        String tail;
        // The reversed side puts its own note first; the other side puts the partner's note first.
        if (reversed) {
            head = getNoteText();
            tail = partner != null ? partner.getNoteText() : null;
        } else {
            head = partner != null ? partner.getNoteText() : null;
            tail = getNoteText();
        }

        // Two null notes give null, and two empty notes give "" with no newline.
        if (head == null && tail == null) {
            return null;
        }
        if ("".equals(head) && "".equals(tail)) {
            return "";
        }

        String result = !CollectionUtil.isBlank(head) ? head : "";
        if (!CollectionUtil.isBlank(tail)) {
            if (!CollectionUtil.isBlank(result)) {
                // Two non-blank notes are joined by a newline.
                result = result + "\n" + tail;
                if (first) {
                    return result;
                }
            }
            result = tail;
        }
        return result;
    }

    /**
     * Returns a human-readable description of this instance.
     */
    @Override
    public String getDescription() {
        BaseShape partner = Settings4.findPairedElement(this);
        return joinNonEmpty(getDescriptionText(), partner != null ? partner.getDescriptionText() : null, isReversed(), "");
    }

    /**
     * Same ordering rule as getNotes: the reversed side's own text comes first.
     */
    private static String joinNonEmpty(String own, String other, boolean reversed, String separator) {
        String head;
        String tail;
        if (reversed) {
            head = own;
            tail = other;
        } else {
            head = other;
            tail = own;
        }

        if (head == null && tail == null) {
            return null;
        }

        if ("".equals(head) && "".equals(tail)) {
            return "";
        }

        // Blank parts become "", but the separator is still inserted: own "A" with no partner on
        // the non-reversed side gives the separator followed by "A".
        if (CollectionUtil.isBlank(head)) {
            head = "";
        }

        if (CollectionUtil.isBlank(tail)) {
            tail = "";
        }

        return head + separator + tail;
    }

    /**
     * Returns the type key of this shape.
     */
    @Exposed
    public String getTypeKey() {
        return SolidPrimitive.strings[8];
    }

    /**
     * Returns the title subheader text for this handler.
     */
    @Override
    @Exposed
    public String getTitle() {
        String kind;
        // Switches on the hash of the kind name, and equals confirms each case before a message
        // key is chosen; unmatched kinds fall back to strings[88].
        switch ((kind = getKindName()).hashCode()) {
            case -966519004:
                if (!kind.equals(strings[19])) {
                    break;
                }
                return Messages.get(strings[27], new Object[0]);
            case 2196294:
                if (!kind.equals(kindA)) {
                    break;
                }
                return Messages.get(strings[11], new Object[0]);
            case 2223296:
                if (!kind.equals(kindB)) {
                    break;
                }
                return Messages.get(strings[104], new Object[0]);
            default:
                break;
        }

        return Messages.get(strings[88], new Object[0]);
    }

    /**
     * Builds a property map for this object, optionally filtered by a key prefix.
     */
    @Override
    public Config configure(String key, Config config) {
        // Returns null without bounds, before the parent is asked.
        if (bounds == null) {
            return null;
        }

        Config config1 = super.configure(key, config);
        String[] table = SolidPrimitive.strings;
        // Expects the parent to have stored a RenderSettings under RENDER_KEY; that record is
        // modified in place.
        RenderSettings record = (RenderSettings) config1.get(RENDER_KEY);
        record.enabled = true;
        // The output path is a folder named after the id under the work directory, used as both
        // path and source path.
        Path path = AppContext.getInstance().getWorkDirectory().resolve(Long.toString(getId()));
        record.path = path;
        record.label = table[48];
        record.sourcePath = path;

        // The exported frame sits halfway down the depth
        Bounds2 k = new Bounds2(bounds);
        // Example: depth 2 moves the frame origin to z = -1, the middle of a solid that spans z =
        // -2 to 0.
        k.setLocation((Tuple3d) bounds.pointAt(0.0, 0.0, -0.5 * depth));
        record.setFrame(k);
        record.setNamedFrame(k, getName());
        record.setMinX(Settings4.gainM);
        record.setMinY(Settings4.gainN);
        record.setMaxX(Settings4.gainO);
        record.setMaxY(Settings4.gainP);
        record.enableA = true;
        // Flag D applies only to a shape that isSelectedA reports as selected.
        record.enableB = isSelectedA() ? Settings4.showFlagD : false;
        record.countX = Settings4.countD;
        record.weightX = Settings4.weightD;
        record.sizeX = Settings4.sizeD;
        record.lineMode = 2;
        return config1;
    }

    /**
     * Creates the initial control points from the base bounds, then refines them from the image.
     */
    @Override
    public boolean updateFromImage() {
        boolean disabled = ShapeFactory2.isDisabled();
        // Needs bounds and a base frame; without either it returns false and leaves points
        // untouched.
        if (bounds == null) {
            return false;
        }

        Bounds2 k = loadBase();
        if (k == null) {
            return false;
        }

        points:
        {
            String kind;
            switch ((kind = getText(strings[59])).hashCode()) {
                case 2223296:
                    if (!kind.equals(kindB)) {
                        break;
                    }
                    // The box kind seeds the four rectangle corners in the base frame.
                    points = k.rectanglePoints(0.0, 0.0, 0.0, width, height);
                    if (!disabled) {
                        break;
                    }
                    break points;
                default:
                    break;
            }
            // Three points spaced evenly on the circle
            double d = 0.5 * width;
            points = new ArrayList<>();
            double angle0 = 0.0;
            points.add(new Point34(k.pointAt(d * Math.cos(angle0), d * Math.sin(angle0), 0.0)));
            // The angles are 0, 2π/3 and 4π/3: width 10 gives radius 5 and the points (5, 0),
            // (-2.5, 4.33) and (-2.5, -4.33) in the base frame.
            double angle1 = 2.0943951023931953;
            points.add(new Point34(k.pointAt(d * Math.cos(angle1), d * Math.sin(angle1), 0.0)));
            double angle2 = 4.1887902047863905;
            points.add(new Point34(k.pointAt(d * Math.cos(angle2), d * Math.sin(angle2), 0.0)));
        }

        // customPoints must be set so that rebuildPoints builds the localFrame
        // convertFromSelection needs; the second rebuild picks up the refined points.
        customPoints = true;
        rebuildPoints();
        convertFromSelection();
        rebuildPoints();
        // storedCorners is taken from baseCorners after refinement, and true is returned even when
        // the refinement step itself returned false.
        storedCorners = baseCorners;
        customPoints = true;
        setDirty(true);
        return true;
    }

    /**
     * Traces the outline in the source image and moves the control points onto the fitted result.
     */
    @Override
    public boolean convertFromSelection() {
        boolean disabled = ShapeFactory2.isDisabled();
        // Stops unless the shape is placed and has a rebuilt frame, pick info and an image on
        // layer 0.
        if (!isPlaced()) {
            return false;
        }

        if (localFrame == null) {
            return false;
        }

        RecordRules rule = getPickInfo();
        if (rule == null) {
            return false;
        }

        Bounds2 k = loadBase();
        BufferedImage image = getLayer(0).getImage();
        if (image == null) {
            return false;
        }

        int imageWidth = image.getWidth();
        // The scale is the pick width divided by the image's pixel width.
        double d = rule.width / imageWidth;
        String kind;
        List list;
        double radius;
        switch ((kind = getText(strings[59])).hashCode()) {
            case 2223296: {
                if (!kind.equals(kindB)) {
                    // The circular search radius is half the width plus the margin rateV: width 10
                    // with rateV 1 gives 6.
                    radius = 0.5 * width + Settings4.rateV;
                    list = ImageTracer.traceOutline(image, d, k, Settings4.rateW, null, radius, 0.0);
                    break;
                }
                // The box search rectangle grows by rateV on every side: 10 by 4 with rateV 1
                // becomes 12 by 6.
                Point2d size = new Point2d(width + 2.0 * Settings4.rateV, height + 2.0 * Settings4.rateV);
                list = ImageTracer.traceRectangle(image, d, k, Settings4.rateW, null, size, null);
                break;
            }
            default:
                radius = 0.5 * width + Settings4.rateV;
                list = ImageTracer.traceOutline(image, d, k, Settings4.rateW, null, radius, 0.0);
                break;
        }

        if (CollectionUtil.isEmpty(list)) {
            return false;
        }

        // A circle is fitted for both kinds; its axis and origin define the target plane.
        Fit fit = Fit.fitCircle(list, Settings2.fitTolerance, true);
        // Points move only when the residual is not above 1e-5 and an origin exists; the negated
        // comparison also lets a NaN residual pass.
        if (!(fit.residual > 1.0E-5) && fit.origin != null) {
            List list1 = new ArrayList<>();
            Iterator iterator = points.iterator();
            int i;
            if (!disabled) {
                i = 0;
            } else {
                i = 1;
            }

            while (true) {
                if (i != 0) {
                    if (!iterator.hasNext()) {
                        // points is replaced only after every projection has succeeded.
                        points = list1;
                        rebuildPoints();
                        storedCorners = baseCorners;
                        customPoints = true;
                        setDirty(true);
                        markChanged();
                        return true;
                    }
                    i = 0;
                    continue;
                }

                Point34 point = (Point34) iterator.next();
                // Each point is projected along the fit axis onto the plane through the fit
                // origin, with that axis as its normal; one failed projection aborts without
                // changing points.
                Point33 projected = VectorMath.intersectPlane(new Point33(point), fit.axis, fit.origin, fit.axis);
                if (projected == null) {
                    return false;
                }
                list1.add(new Point34(projected));
                i = 1;
            }
        }

        return false;
    }

    /**
     * Tests whether the given screen coordinates hit any control point or edge.
     */
    @Override
    public int hitTest(int x, int y, Capturable capturable, Point33 point, double tolerance) {
        // -1 means no hit; it is also the result when there are no points.
        if (CollectionUtil.isEmpty(points)) {
            return -1;
        }
        return HitTester.nearestPoint(x, y, toListCopy(points), null, true, capturable, tolerance);
    }

    /**
     * Captures and returns the full mutable state snapshot for this shape.
     */
    @Override
    public Config saveState() {
        boolean disabled = ShapeFactory2.isDisabled();
        Config config = super.saveState();
        // Each point goes into a new list stored under table[72]; the current child's position is
        // stored only when children exist.
        List list = new ArrayList<>(points.size());
        boolean first = disabled;
        Iterator iterator = points.iterator();
        int flag;
        if (!first) {
            flag = 0;
        } else {
            flag = 1;
        }

        while (true) {
            if (flag != 0) {
                if (!iterator.hasNext()) {
                    String[] table = SolidPrimitive.strings;
                    config.put(table[72], list);
                    ChildList children = getChildren();
                    if (children != null) {
                        config.put(table[55], Integer.valueOf(indexOfItem(children.getCurrent())));
                    }
                    return config;
                }
                flag = 0;
                continue;
            }

            // Copy each control point
            Point34 point = (Point34) iterator.next();
            list.add(new Point34(point));
            flag = 1;
        }
    }

    /**
     * Applies an edit operation to this shape, updating its geometry.
     */
    @Override
    public void applyTransform(PropertyHolder context, Matrix2 transform) {
        if (transform != null && context != null) {
            // The source points come from the context list, and the moved results are written into
            // this shape's points at the same indices.
            ArrayList list = (ArrayList) context.get(strings[128]);
            if (list == null) {
                return;
            }
            // A missing index reads as -1; with no edge given either, updateVertices then moves
            // every vertex.
            int index = context.getInt(strings[29], -1);
            DragHandle handle = AxisConstraint.getInstance().getDragHandle();
            // With no drag handle, or a handle that isn't precise, every vertex moves; a precise
            // handle moves only the given index.
            boolean allPoints = handle == null ? true : !handle.precise;
            if (context.getOwner() == null) {
                return;
            }

            // After a change, the edit is marked, points are rebuilt and the change is committed,
            // in that order.
            if (updateVertices(list, transform, index, -1, allPoints, null, points)) {
                markChanged();
                rebuildPoints();
                commitChange();
            }
            return;
        }
    }

    /**
     * Moves the chosen vertices by the transform and writes the results to axis, target or both;
     * returns false when both are null or no index was chosen.
     */
    private static boolean updateVertices(List<Point34> points, Matrix2 transform, int vertexIndex, int edgeIndex, boolean allPoints, Axis axis, List<Point34> target) {
        boolean enabled = ShapeFactory2.getEnabled();
        if (axis == null && target == null) {
            return false;
        }

        // Collect the indices of the vertices to move
        int hasIndex = vertexIndex == -1 && edgeIndex == -1 ? 0 : 1;
        List list2 = new ArrayList<>();
        indices:
        {
            if (allPoints || hasIndex == 0) {
                int i3 = 0;
                int flag;
                if (enabled) {
                    flag = 0;
                } else {
                    flag = 1;
                }

                while (true) {
                    if (flag != 0) {
                        if (i3 >= points.size()) {
                            if (enabled) {
                                break;
                            }
                            break indices;
                        }
                        flag = 0;
                    } else {
                        list2.add(Integer.valueOf(i3));
                        i3++;
                        flag = 1;
                    }
                }
            }

            if (vertexIndex != -1) {
                list2.add(Integer.valueOf(vertexIndex));
                if (!enabled) {
                    break indices;
                }
            }
            if (edgeIndex != -1) {
                // An edge moves both of its end points
                list2.add(Integer.valueOf(edgeIndex));
                // Edge i joins points i and i+1, with wrap-around: edge 3 of 4 points adds indices
                // 3 and 0.
                list2.add(Integer.valueOf((edgeIndex + 1) % points.size()));
            }
        }

        if (CollectionUtil.isEmpty(list2)) {
            return false;
        }

        Iterator iterator = list2.iterator();
        int step;
        if (enabled) {
            step = 0;
        } else {
            step = 1;
        }

        while (true) {
            if (step != 0) {
                if (!iterator.hasNext()) {
                    // Returns true once every index is handled, even when only axis received them.
                    return true;
                }
                step = 0;
                continue;
            }

            int intValue = (Integer) iterator.next();
            // Always reads from the source list, so when source and target differ, a repeated
            // index writes the same value again.
            Point33 moved = Coords.applyTransform(points.get(intValue), transform);
            if (axis != null) {
                axis.setPoint(intValue, moved);
            }

            if (target != null) {
                target.set(intValue, new Point34(moved));
                step = 1;
                continue;
            }
            step = 1;
        }
    }

    @Override
    public boolean readFields(DataInputStream stream, String version, String tag) {
        try {
            String s2;
            read:
            {
                try {
                    // Errors from the parent's read are rethrown unchecked, while failures in the
                    // steps after it are logged at debug level and give false.
                    super.readFields(stream, version, tag);
                    if (version != null) {
                        s2 = version;
                        break read;
                    }
                } catch (Exception e1) {
                    throw wrapThrowable(e1);
                }
                // strings[137] stands in as the version when the caller passes null.
                s2 = strings[137];
            }

            s2.trim().toLowerCase();
            try {
                // After reading, geometry and derived points are rebuilt in the same order as in
                // applySettings.
                loadConfig(null);
                rebuildPoints();
                refresh();
                return true;
            } catch (Exception e1) {
                Log.logger.debug(Log.describe(e1));
                return false;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Returns the column display names for the data table view.
     */
    @Override
    public Map<Column, String> getColumnNames() {
        Map map = super.getColumnNames();
        String[] table = SolidPrimitive.strings;
        // Adds labels for the ShapeField columns on top of the parent's map.
        map.put(ShapeField.CENTER_X, table[98]);
        map.put(ShapeField.CENTER_Y, table[78]);
        map.put(ShapeField.CENTER_Z, table[120]);
        map.put(ShapeField.LENGTH_U, table[108]);
        map.put(ShapeField.LENGTH_V, table[13]);
        map.put(ShapeField.DIR_X_X, table[77]);
        map.put(ShapeField.DIR_X_Y, table[34]);
        map.put(ShapeField.DIR_X_Z, table[74]);
        map.put(ShapeField.DIR_Y_X, table[84]);
        map.put(ShapeField.DIR_Y_Y, table[32]);
        map.put(ShapeField.DIR_Y_Z, table[36]);
        map.put(ShapeField.DIR_Z_X, table[93]);
        map.put(ShapeField.DIR_Z_Y, table[61]);
        map.put(ShapeField.DIR_Z_Z, table[133]);
        return map;
    }

    /**
     * Returns the column display values for the data table view.
     */
    @Override
    public Map<Column, String> getColumnValues() {
        Map map = super.getColumnValues();
        // Values are added only when frame 1 exists; the center and each axis are resolved through
        // AppContext5 with the options and the session's selected key.
        Bounds2 k = getFrame(1);
        if (k != null) {
            Point33 center = AppContext5.resolve(k.getPosition().toPoint(), getOptions(), Session.current().selectedKey());
            Vector2 f1 = k.getAxisX();
            Vector2 f2 = k.getAxisY();
            Vector2 f3 = k.getAxisZ();
            Vector3 dirX = AppContext5.resolve(f1.toVector(), getOptions(), Session.current().selectedKey());
            Vector3 dirY = AppContext5.resolve(f2.toVector(), getOptions(), Session.current().selectedKey());
            Vector3 dirZ = AppContext5.resolve(f3.toVector(), getOptions(), Session.current().selectedKey());
            ReportExporter2.putFormatted(CenterKey.CENTER_X, Double.valueOf(center.x), map);
            ReportExporter2.putFormatted(CenterKey.CENTER_Y, Double.valueOf(center.y), map);
            ReportExporter2.putFormatted(CenterKey.CENTER_Z, Double.valueOf(center.z), map);
            // The lengths come from the stored fields, not from getLengthU, so they show the last
            // measured values even while customPoints is off.
            ReportExporter2.putFormatted(ShapeField.LENGTH_U, Double.valueOf(lengthU), map);
            ReportExporter2.putFormatted(ShapeField.LENGTH_V, Double.valueOf(lengthV), map);
            ReportExporter2.putFormatted(ShapeField.DIR_X_X, Double.valueOf(dirX.x), map);
            ReportExporter2.putFormatted(ShapeField.DIR_X_Y, Double.valueOf(dirX.y), map);
            ReportExporter2.putFormatted(ShapeField.DIR_X_Z, Double.valueOf(dirX.z), map);
            ReportExporter2.putFormatted(ShapeField.DIR_Y_X, Double.valueOf(dirY.x), map);
            ReportExporter2.putFormatted(ShapeField.DIR_Y_Y, Double.valueOf(dirY.y), map);
            ReportExporter2.putFormatted(ShapeField.DIR_Y_Z, Double.valueOf(dirY.z), map);
            ReportExporter2.putFormatted(ShapeField.DIR_Z_X, Double.valueOf(dirZ.x), map);
            ReportExporter2.putFormatted(ShapeField.DIR_Z_Y, Double.valueOf(dirZ.y), map);
            ReportExporter2.putFormatted(ShapeField.DIR_Z_Z, Double.valueOf(dirZ.z), map);
        }

        return map;
    }

    /**
     * Returns all columns of this shape.
     */
    @Override
    public Stream<Column> streamColumns() {
        // Every ShapeField constant follows the parent's columns.
        return Stream.concat(super.streamColumns(), Stream.of(ShapeField.values()));
    }

    /**
     * Returns the value of the specified column for this item.
     */
    @Override
    public Object getValue(Column column) {
        // Other columns go to the parent; a ShapeField column logs an error naming the class and
        // the column, and the method returns null.
        ShapeField field = column.as(ShapeField.class);
        if (field == null) {
            return super.getValue(column);
        }
        int index = getFieldOrdinalMap()[field.ordinal()];
        Logger log = Log.logger;
        String simpleName = getClass().getSimpleName();
        String s = String.valueOf(column);
        String[] table = SolidPrimitive.strings;
        log.error(table[23] + simpleName + table[9] + s + "");
        return null;
    }

    /**
     * Sets the value of the specified column, optionally triggering validation.
     */
    @Override
    public boolean setValue(Column column, Object value, boolean update) {
        // Mirrors getValue: a ShapeField column logs an error and the method returns false without
        // storing anything.
        ShapeField field = column.as(ShapeField.class);
        if (field == null) {
            return super.setValue(column, value, update);
        }
        int index = getFieldOrdinalMap()[field.ordinal()];
        Logger log = Log.logger;
        String simpleName = getClass().getSimpleName();
        String s = String.valueOf(column);
        String[] table = SolidPrimitive.strings;
        log.error(table[68] + simpleName + table[18] + s + "");
        return false;
    }

    /**
     * Builds the scene geometry from the stored shape points.
     */
    @Override
    public SceneData buildScene(boolean flag, boolean secondFlag, double size, int count, double spacing, boolean thirdFlag, boolean fourthFlag) {
        // The parameters are ignored; the outline is used when it exists, otherwise the top
        // points.
        return ShapeFactory.fromPoints(getOutlinePoints() != null ? getOutlinePoints() : getTopPoints(), null);
    }

    /**
     * Returns the 3D shape geometry used for bounding volume display.
     */
    public SceneData getBoundsGeometry() {
        // A placed shape uses frame 0; any other shape uses the base frame.
        Bounds2 k = isPlaced() ? getFrame(0) : loadBase();
        String kind;
        switch ((kind = getText(strings[59])).hashCode()) {
            case 2223296:
                if (!kind.equals(kindB)) {
                    break;
                }
                return ShapeFactory.fromBox(k, getLengthU(), getLengthV());
            default:
                break;
        }
        // The cylinder radius is half of lengthU.
        return ShapeFactory.fromCylinder(k, getLengthU() / 2.0);
    }

    /**
     * Returns the 3D shape geometry used for the mirrored counterpart shape.
     */
    public SceneData getMirroredGeometry() {
        // The partner must be a SolidPrimitive; the pattern binding gives typed access to its
        // frame and lengths.
        if (!(Settings4.findPairedElement(this) instanceof SolidPrimitive partner)) {
            return null;
        }
        Bounds2 k = new Bounds2(localFrame != null ? localFrame : bounds);
        Bounds2 k1 = new Bounds2(partner.localFrame != null ? partner.localFrame : partner.bounds);
        // Only the partner's frame is flipped before pairing, and this shape's kind decides box or
        // cylinder for both.
        k1.flip();
        String kind;
        switch ((kind = getText(strings[59])).hashCode()) {
            case 2223296:
                if (!kind.equals(kindB)) {
                    break;
                }
                return ShapeFactory.fromBoxPair(k, getLengthU(), getLengthV(), k1, partner.getLengthU(), partner.getLengthV(), false);
            default:
                break;
        }
        return ShapeFactory.fromCylinderPair(k, getLengthU() / 2.0, k1, partner.getLengthU() / 2.0, false);
    }

    /**
     * Returns the effective U-direction length.
     */
    public double getLengthU() {
        // Example: width 10 before any custom points; after a rebuild from a circle of diameter 8,
        // the result is 8.
        return customPoints ? lengthU : width;
    }

    /**
     * Returns the effective V-direction length.
     */
    public double getLengthV() {
        return customPoints ? lengthV : height;
    }

    /**
     * Returns a list of key-value summary pairs for info display.
     */
    @Override
    public List<Pair<String, String>> describe(String mode) {
        boolean enabled = ShapeFactory2.getEnabled();
        BaseShape partner = Settings4.findPairedElement(this);
        List list = new ArrayList<>();
        String[] table = SolidPrimitive.strings;
        list.add(new Pair(table[30], getKindName()));
        String kindKey = table[59];
        list.add(new Pair(kindKey, getText(kindKey)));
        String otherKey = table[111];
        list.add(new Pair(otherKey, getText(otherKey)));
        boolean first = enabled;
        list.add(new Pair(table[134], getNotes()));
        // Depth and width in thousandths, truncated and concatenated with no separator: depth 0.5
        // and width 0.25 give "500250".
        String s1 = (int) (1000.0 * depth) + "" + (int) (1000.0 * width);
        list.add(new Pair(table[1], s1));
        String text = formatParam(table[100]);
        // && binds tighter than ||, so the text is cleared either when there are no custom points
        // and mode is empty, or when an unplaced partner exists and mode equals strings[52].
        if (!customPoints && mode.equals("") || partner != null && !partner.isPlaced() && mode.equals(strings[52])) {
            text = "";
        }
        list.add(new Pair(strings[6], text));
        String s5 = mode;
        rows:
        {
            // mode decides which extra rows follow: this shape's own parameter rows, the partner's
            // rows, or none.
            switch (mode.hashCode()) {
                case 80: {
                    if (!s5.equals("")) {
                        return list;
                    }
                    String[] own = SolidPrimitive.strings;
                    list.add(new Pair(own[110], getLabelText()));
                    list.add(new Pair(own[109], formatParam(own[16])));
                    list.add(new Pair(own[42], formatParam(own[124])));
                    list.add(new Pair(own[132], formatParam(own[5])));
                    list.add(new Pair(own[76], formatParam(own[7])));
                    list.add(new Pair(own[63], formatParam(own[0])));
                    list.add(new Pair(own[75], formatParam(own[20])));
                    if (first) {
                        break;
                    }
                    return list;
                }
                case 2622:
                    if (!s5.equals(strings[53])) {
                        return list;
                    }
                    break;
                case 2044322:
                    if (!s5.equals(strings[92])) {
                        return list;
                    }
                    break rows;
                default:
                    return list;
            }
            // Rows taken from the partner shape
            list.add(new Pair(strings[87], partner != null ? partner.getLabelText() : ""));
            list.add(new Pair(strings[130], partner != null ? partner.formatParam(strings[122]) : ""));
            list.add(new Pair(strings[83], partner != null ? partner.formatParam(strings[112]) : ""));
            list.add(new Pair(strings[91], partner != null ? partner.formatParam(strings[28]) : ""));
            list.add(new Pair(strings[73], partner != null ? partner.formatParam(strings[22]) : ""));
            list.add(new Pair(strings[46], partner != null ? partner.formatParam(strings[47]) : ""));
            list.add(new Pair(strings[102], partner != null ? partner.formatParam(strings[10]) : ""));
            if (!first) {
                return list;
            }
        }

        // Group-membership rows are appended after the partner rows.
        if (Settings4.isElementInGroup(strings[54], this) || Settings4.isElementInGroup(strings[119], this)) {
            list.add(new Pair(strings[87], getStartLabel()));
            if (Settings4.isElementInGroup(strings[54], this)) {
                list.add(new Pair(strings[45], formatParam(strings[79])));
            }
            if (Settings4.isElementInGroup(strings[119], this)) {
                list.add(new Pair(strings[65], formatParam(strings[37])));
            }
        }
        return list;
    }

    /**
     * Returns geometric info for intersection/interference testing.
     */
    @Override
    public PickResult pick(Point33 point, Vector3 direction) {
        // Null when the shape isn't pickable or has no geometry.
        if (!isPickable(null, null)) {
            return null;
        }
        PickResult hit = null;
        if (geometry != null) {
            hit = geometry.pick(point, direction);
        }
        return hit;
    }

    /**
     * Maps each ShapeField constant to its ordinal index for switch dispatch.
     */
    static int[] getFieldOrdinalMap() {
        try {
            try {
                int[] map = SolidPrimitive.fieldOrdinalMap;
                if (map != null) {
                    return map;
                }
            } catch (NoSuchFieldError e1) {
                throw wrapThrowable(e1);
            }

            // Ordinals not listed below stay 0; the listed ones map center to 1-3, lengths to 4-5
            // and directions to 6-14.
            int[] is = new int[ShapeField.values().length];
            try {
                is[ShapeField.CENTER_X.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                is[ShapeField.CENTER_Y.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                is[ShapeField.CENTER_Z.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                is[ShapeField.DIR_X_X.ordinal()] = 6;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                is[ShapeField.DIR_X_Y.ordinal()] = 7;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                is[ShapeField.DIR_X_Z.ordinal()] = 8;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                is[ShapeField.DIR_Y_X.ordinal()] = 9;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                is[ShapeField.DIR_Y_Y.ordinal()] = 10;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                is[ShapeField.DIR_Y_Z.ordinal()] = 11;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                is[ShapeField.DIR_Z_X.ordinal()] = 12;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                is[ShapeField.DIR_Z_Y.ordinal()] = 13;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                is[ShapeField.DIR_Z_Z.ordinal()] = 14;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                is[ShapeField.LENGTH_U.ordinal()] = 4;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                is[ShapeField.LENGTH_V.ordinal()] = 5;
            } catch (NoSuchFieldError ignored) {
            }
            // Threads that race may each build an array; the arrays hold the same numbers, and the
            // last write wins.
            SolidPrimitive.fieldOrdinalMap = is;
            return is;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Returns its argument unchanged; callers throw the result.
     */
    private static Throwable wrapThrowable(Throwable t) {
        return t;
    }

    /**
     * The generic cast lets a checked Throwable escape without a throws clause; the return type
     * only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    static {
        // Decode the string table: two parts of length-prefixed chunks, XORed per character
        String[] table = new String[141];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\r';
        int pos = -1;
        int seed = 15;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 114;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0014';
            pos = -1;
            seed = 70;
            lastPart = true;
        }
        // strings is assigned before the constants and maps below read from the table.
        strings = table;
        typeLabel = table[131];
        kindB = "HOLE";
        kindA = table[81];
        // Ten entries; remapLabel checks only their keys.
        keptKeys = new HashMap<>();
        keptKeys.put(table[135], table[101]);
        keptKeys.put(table[56], table[67]);
        keptKeys.put(table[138], table[14]);
        keptKeys.put(table[129], table[66]);
        keptKeys.put(table[126], table[113]);
        keptKeys.put(table[85], table[33]);
        keptKeys.put(table[2], table[117]);
        keptKeys.put(table[121], table[114]);
        keptKeys.put(table[97], table[90]);
        keptKeys.put(table[57], table[51]);
        // Ten renames from a base name to its replacement, which remapLabel applies on the
        // non-reversed side.
        keyReplacements = new HashMap<>();
        keyReplacements.put(table[26], table[125]);
        keyReplacements.put(table[3], table[15]);
        keyReplacements.put(table[136], table[38]);
        keyReplacements.put(table[49], table[123]);
        keyReplacements.put(table[17], table[4]);
        keyReplacements.put(table[116], table[12]);
        keyReplacements.put(table[41], table[40]);
        keyReplacements.put(table[140], table[43]);
        keyReplacements.put(table[71], table[24]);
        keyReplacements.put(table[58], table[99]);
    }
}
