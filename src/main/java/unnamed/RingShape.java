/*
 * RingShape builds an eight-point ring outline from a quad of given width and height, inset by
 * OFFSET_STEP and cut inward by the shape's thickness. initialize builds the base quad and the
 * inner outline in the projector's space. rebuildShapes derives localFrame from the edited points,
 * then builds the outer outline, an expanded outline and the padding from that frame.
 * applyTransform, handleClick, restore, loadFrom, tryRebuildFromSelection and updateTexture all
 * end in rebuildShapes. Hit tests, bounds and solids prefer the outer data and fall back to the
 * inner data while the outer data is null; paint2D draws editing handles and renderBase adds 3D
 * polylines.
 */
package unnamed;

import annotations.Exposed;
import annotations.NonNull;

import geometry.Matrix2;
import geometry.Point2d;
import geometry.Point33;
import geometry.Point34;
import geometry.Vector2;
import geometry.Vector3;
import geometry.Vector4;

import parsing.FilterType;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

/**
 * A shape whose ring outline has two states: the inner one fixed at initialize time, and the outer
 * one rebuilt from the current points and discarded whenever they become too few.
 */
public class RingShape extends BaseShape {

    /**
     * Returned by getTypeId to identify this shape kind.
     */
    public static final int TYPE_ID = 3505;
    /**
     * Scales the largest local extent of the points into padding in rebuildShapes; with extents 2,
     * 1 and 0.5 the padding is 0.15 * 2 = 0.3.
     */
    private static final float SIZE_FACTOR = 0.15f;
    /**
     * Inset handed to every quad and ring construction; getInfo also adds it to the height before
     * measuring.
     */
    private static final double OFFSET_STEP = 0.04;

    /**
     * Quad built once in initialize; paint2D pairs it index by index with points, so it must hold
     * at least as many entries as points when link lines are drawn.
     */
    private List<Point34> basePoints = null;
    /**
     * Ring outline in projector space from initialize; used wherever the outer outline is absent.
     */
    private List<Point34> innerPoints = null;
    private ShapeReader innerShape;
    /**
     * Triangle indices for innerShape, consumed by classify together with that shape.
     */
    protected List<Integer> innerIndices = null;
    /**
     * Ring outline in localFrame; reset to null at the start of every rebuildShapes and rebuilt
     * only when there are more than three points.
     */
    private List<Point34> outerPoints = null;
    private ShapeReader outerShape;
    protected List<Integer> outerIndices = null;
    /**
     * Label read from config in initialize; getLabel falls back to it when the name list is empty.
     */
    private String label = null;
    /**
     * Shape of the widened ring (withExtra true); updateTexture only projects pixels that fall
     * inside it.
     */
    private ShapeReader expandedShape;

    /**
     * Создаёт пустую фигуру.
     */
    public RingShape() {
        super();
    }

    /**
     * Создаёт фигуру в указанном рабочем пространстве.
     */
    public RingShape(final Workspace workspace, final Options options) {
        super(workspace, options);
    }

    @Override
    public void initialize(final MultiValueLog config) {
        // The null checks below depend on the state left after super.initialize, so it has to run
        // first.
        super.initialize(config);
        // Without config or projector nothing is built, which leaves basePoints and the inner data
        // null. loadFrom and rebuildShapes call this with a null argument.
        if (this.config == null || this.projector == null) {
            return;
        }

        String configLabel = (String) this.config.get(RingShape.strings[30]);
        // The config label is assigned only when the shape has no label yet, but the label field
        // below is overwritten either way.
        if (this.getLabel() == null || this.getLabel().isEmpty()) {
            this.assignLabel(configLabel, false);
        }
        this.label = configLabel;
        // Both the base quad and the inner ring are mapped through the projector, so they share
        // its coordinate space.
        this.basePoints = ShapeFactory2.buildQuadPoints(this.projector, this.width, this.height, OFFSET_STEP);
        this.innerPoints = computeRingPoints(this.projector, this.width, this.height, OFFSET_STEP, this.thickness, false);
        this.innerShape = new GeoShape(this.innerPoints, false);
        // Indices are built together with the shape so classify can test innerShape without
        // rebuilding it.
        this.innerIndices = this.innerShape.buildIndices(true);
    }

    @Override
    public String getDisplayName() {
        return this.getTitle();
    }

    public Entry buildSolid() {
        // Uses the outer outline once rebuildShapes has produced it, otherwise the inner one.
        List<Point34> outline = this.outerPoints != null ? this.outerPoints : this.innerPoints;
        // A contour needs at least three points; with fewer, or none, no solid is built and null
        // is returned.
        if (CollectionUtil.isEmpty(outline) || outline.size() < 3) {
            return null;
        }

        SolidBuilder builder = new SolidBuilder(null);
        // The solid has exactly one contour, the chosen ring outline.
        builder.outlines = Arrays.asList(new Contour[]{new Contour(outline)});
        return builder.build(true, null, null, true, false);
    }

    /**
     * Вычисляет точки контура по базовому прямоугольнику и толщине.
     */
    private static List<Point34> computeRingPoints(final Bounds2 bx, final double width, final double depth,
            final double insetRatio, final double thickness, final boolean withExtra) {
        Vector2 localX = VectorMath.unitX();
        Vector2 localY = VectorMath.unitY();
        // The quad is built without a frame, so all arithmetic below happens in local coordinates
        // and bx maps the result to world space at the end.
        List<Point34> base = ShapeFactory2.buildQuadPoints(null, width, depth, insetRatio);
        Point34 a0 = ShapeFactory2.firstPoint(base);
        Point34 b0 = ShapeFactory2.secondPoint(base);
        Point34 c0 = ShapeFactory2.thirdPoint(base);
        Point34 d0 = ShapeFactory2.fourthPoint(base);
        // Widening amount for the expanded ring; thickness 0.1 gives 0.03.
        double extraStep = 0.3 * thickness;
        // With withExtra, a0 and b0 move up by 0.2 * depth, c0 and d0 move up by extraStep, a0 and
        // d0 move left by extraStep, and b0 and c0 move right by the same amount. These corners
        // come from a freshly built list, so changing them affects only this result.
        if (withExtra) {
            a0.y = (float) (a0.y + 0.2d * depth);
            b0.y = (float) (b0.y + 0.2d * depth);
            d0.y = (float) (d0.y + extraStep);
            c0.y = (float) (c0.y + extraStep);
            a0.x = (float) (a0.x - extraStep);
            b0.x = (float) (b0.x + extraStep);
            d0.x = (float) (d0.x - extraStep);
            c0.x = (float) (c0.x + extraStep);
        }

        // The widened ring is thinner by 2 * extraStep, which is 0.4 * thickness; thickness 0.1
        // gives 0.04.
        final double effectiveThickness = withExtra ? thickness - 2 * extraStep : thickness;
        // d is cut in from a0 along X, c is cut in from b0 the other way along X, and p4 is cut in
        // from d0 along Y; these mark the inner edges of the ring.
        Point34 d = VectorMath.offset(a0, localX, -effectiveThickness);
        Point34 c = VectorMath.offset(b0, localX, effectiveThickness);
        Point34 p4 = VectorMath.offset(d0, localY, effectiveThickness);
        // The inner corner lies where the vertical line through d crosses the horizontal line
        // through p4.
        Point33 inner = VectorMath.intersectLines(d, localY, p4, localX, false);

        // If those lines do not meet, no outline exists and the caller gets null instead of a
        // partial ring.
        if (inner == null) {
            return null;
        }

        Point34 p2 = new Point34(inner);
        // The second inner corner is found the same way, from c.
        Point33 inner2 = VectorMath.intersectLines(c, localY, p4, localX, false);
        Point34 p3 = new Point34(inner2);
        // Points are added in the order a0, d, p2, p3, c, b0, c0, d0, which walks the ring in one
        // continuous loop.
        List<Point34> result = new ArrayList<>();
        // With a null bx the points stay in local coordinates.
        result.add(bx != null ? bx.toWorld(a0) : a0);
        result.add(bx != null ? bx.toWorld(d) : d);
        result.add(bx != null ? bx.toWorld(p2) : p2);
        result.add(bx != null ? bx.toWorld(p3) : p3);
        result.add(bx != null ? bx.toWorld(c) : c);
        result.add(bx != null ? bx.toWorld(b0) : b0);
        result.add(bx != null ? bx.toWorld(c0) : c0);
        result.add(bx != null ? bx.toWorld(d0) : d0);
        return result;
    }

    @Override
    public Config getInfo() {
        Config info = new Config();
        // Common fields are filled first; the two measured lengths below are added only when a
        // local frame exists.
        this.initConfig(info, -1, this.getKind(), this.projector, this.width, this.height, this.localFrame, this.getOptions());
        if (this.localFrame != null) {
            // OFFSET_STEP is a non-zero constant, so maxY is always height + 0.04; height 1 gives
            // 1.04.
            double maxY = RingShape.OFFSET_STEP != 0 ? this.height + OFFSET_STEP : this.height;
            // Width and maxY become world vectors along the frame's axes, and the projector's
            // projected lengths of these vectors are stored.
            Vector3 vx = this.localFrame.worldVectorOf(this.width, 0, 0);
            Vector3 vy = this.localFrame.worldVectorOf(0, maxY, 0);
            double dx = this.projector.projectedLength(vx.x, vx.y, vx.z);
            double dy = this.projector.projectedLength(vy.x, vy.y, vy.z);
            info.set(ParsedLabel.buildKey(RingShape.strings[14], -1, -1, false, false, false, false, false), dx);
            info.set(ParsedLabel.buildKey(RingShape.strings[29], -1, -1, false, false, false, false, false), dy);
        }
        return info;
    }

    @Override
    public void applyTransform(final Bounds2 localFrame, final double width, final double height) {
        // Both a projector and a frame are required; otherwise the call changes nothing.
        if (this.projector == null || localFrame == null) {
            return;
        }

        // Flipping acts on bx, the Bounds2 built from the argument, and not on the argument
        // itself.
        Bounds2 bx = new Bounds2(localFrame);
        // A negative dot product means the frame's Z axis faces away from the projector's, so it
        // is flipped to face the same side.
        if (VectorMath.dot((Vector4) this.projector.getAxisZ(), (Vector4) bx.getAxisZ()) < 0) {
            bx.flip();
        }

        // The given width and height replace the current points; rebuildShapes then derives the
        // new local frame and outlines from them.
        this.points = ShapeFactory2.buildQuadPoints(bx, width, height, OFFSET_STEP);
        this.rebuildShapes();
        // This is the same finishing sequence as in tryRebuildFromSelection and updateTexture:
        // rebuild, store corners, mark custom points, mark changed.
        this.storedCorners = this.baseCorners;
        this.customPoints = true;
        this.markChanged(true);
    }

    @Override
    public List<Point34> getInnerPoints() {
        return this.innerPoints;
    }

    @Override
    public List<Point34> getOuterPoints() {
        return this.outerPoints;
    }

    @Override
    public boolean canEdit(final AxisConstraint geo, final Capturable cmp) {
        // Only the lock state decides; neither argument affects the result.
        if (this.isLocked()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean handleClick(final AxisConstraint geo, final Capturable cmp, final DragHandle ch, final int startX, final int startY,
            final Point33 dirX, final boolean shiftPressed, final CacheDirectory cache) {
        boolean standaloneView = ShapeFactory2.isStandaloneView();
        boolean changed = false;
        FrameBuilder ttc = new FrameBuilder(cmp);
        int mode = ttc.primaryMode;
        // When the component has a source view, the frame comes from it; otherwise the shape's own
        // local frame is used.
        Bounds2 frame = ttc.hasSourceView() ? ttc.buildFrame(this) : this.localFrame;
        PickGeometry pg = new PickGeometry(cmp, new Point2d(startX, startY), new Point2d(ch.x, ch.y), this.getOptions());
        Point33 dirY = pg.directionY();
        Point33 dirZ = pg.directionZ();

        // With no constraint or no target, nothing is dragged and false is returned.
        if ((geo != null ? geo.getTarget() : null) == null) {
            return changed;
        }

        switch (mode) {
            // Mode 2 first drags without precision. In the standalone view it drags again using
            // the handle's precise flag, and that second result replaces the first.
            case 2 -> {
                changed = this.handleDrag(geo, frame, dirY, dirZ, false);
                if (standaloneView) {
                    changed = this.handleDrag(geo, frame, dirY, dirZ, geo.getDragHandle() != null && geo.getDragHandle().precise);
                }
            }
            default -> {
                // Other modes drag once, with precision only when a drag handle exists and asks
                // for it.
                changed = this.handleDrag(geo, frame, dirY, dirZ, geo.getDragHandle() != null && geo.getDragHandle().precise);
            }
        }

        // Only a real change marks the shape dirty, invalidates it and rebuilds the derived
        // outlines.
        if (changed) {
            this.markDirty();
            this.invalidate();
            this.rebuildShapes();
        }
        return changed;
    }

    @Override
    public void rebuildShapes() {
        // The base class rebuilds first; every derived field is then cleared so an early return
        // leaves them null, which the query methods read as "use the inner data".
        super.rebuildShapes();
        boolean isolated = ShapeFactory2.isIsolatedView();
        this.localFrame = null;
        this.outerPoints = null;
        this.outerShape = null;
        this.outerIndices = null;
        this.expandedShape = null;
        // Four or more points are needed to form a frame and a ring.
        if (this.points == null || this.points.size() <= 3) {
            return;
        }

        // The local frame is recomputed from the current quad points on every rebuild.
        this.localFrame = ShapeFactory2.frameFromQuad(this.points, OFFSET_STEP);
        // This call is meant to supply a projector before the dot product below reads it.
        if (this.projector == null) {
            this.initialize(null);
        }

        // Same orientation rule as applyTransform: the frame's Z axis must face the projector's
        // side.
        if (VectorMath.dot((Vector4) this.projector.getAxisZ(), (Vector4) this.localFrame.getAxisZ()) < 0) {
            this.localFrame.flip();
        }

        // b1..b3 collect the minimum and r1..r3 the maximum of the points along each local axis;
        // the infinities let the first point set both.
        double b1 = Double.POSITIVE_INFINITY;
        double b2 = Double.POSITIVE_INFINITY;
        double b3 = Double.POSITIVE_INFINITY;
        double r1 = Double.NEGATIVE_INFINITY;
        double r2 = Double.NEGATIVE_INFINITY;
        double r3 = Double.NEGATIVE_INFINITY;
        for (Point34 p : this.points) {
            Point34 lp = this.localFrame.toLocal(p);
            if (lp.x < b1) {
                b1 = lp.x;
            }
            if (lp.y < b2) {
                b2 = lp.y;
            }
            if (lp.z < b3) {
                b3 = lp.z;
            }
            if (lp.x > r1) {
                r1 = lp.x;
            }
            if (lp.y > r2) {
                r2 = lp.y;
            }
            if (lp.z > r3) {
                r3 = lp.z;
            }
        }

        // The outer outline lives in localFrame, unlike the inner one, which uses the projector.
        this.outerPoints = computeRingPoints(this.localFrame, this.width, this.height, OFFSET_STEP, this.thickness, false);
        this.outerShape = new GeoShape(this.outerPoints, false);
        this.outerIndices = this.outerShape.buildIndices(true);
        // The widened outline is kept only as a shape, for the pixel filter in updateTexture.
        List<Point34> linkPoints = computeRingPoints(this.localFrame, this.width, this.height, OFFSET_STEP, this.thickness, true);
        this.expandedShape = new GeoShape(linkPoints, false);
        // Padding follows the largest local extent; extents 2, 1 and 0 give 0.15 * 2 = 0.3.
        this.padding = SIZE_FACTOR * (float) Math.max(r1 - b1, Math.max(r2 - b2, r3 - b3));
        this.updateSize();
    }

    @Override
    public void renderBase(final BranchGroup node, final Capturable cmp, final RenderContext context) {
        // The marker size and the closed and dashed flags are read once and passed to the single
        // polyline call.
        int vsz = this.resolveMarkerSize(true);
        boolean fillYZ = this.isClosed();
        boolean isDashed = this.isDashed();
        // Both outlines are passed; the outer one is null until rebuildShapes has produced it.
        ShapeFactory2.addPolylineShapes(node, this.getOuterPoints(), this.getInnerPoints(), this.projector, cmp,
                Settings4.flagB, false, false, true, this.isSmooth(), "", true,
                fillYZ, isDashed, vsz, this.getLineColor(), -1);
        this.addDecorations(node, cmp);
    }

    @Override
    public void paint2D(final Capturable cmp, final Graphics2D g) {
        // In the isolated view, the default editing mode only draws the overlay (see
        // isMeasuringMode below).
        boolean standaloneView = ShapeFactory2.isIsolatedView();
        Session session = Session.getInstance();
        Color pointColor = Capturable.resolveColor(SelectionState.SELECTED_VERTEX, "", this.getLineColor(), null, cmp);
        boolean isMeasuringMode = standaloneView;
        AxisConstraint cm = AxisConstraint.getInstance();
        // Points are projected to 2D once and reused by every drawing branch.
        List<Point33> pp2d = this.toPoints(this.points);
        // The base is drawn first, and every exit path ends with drawOverlay, so the overlay is
        // always on top.
        this.drawBase(cmp, g);
        // With nothing to project or no projector, only the overlay is drawn.
        if (CollectionUtil.isEmpty(pp2d) || this.projector == null) {
            this.drawOverlay(cmp, g);
            return;
        }

        FrameBuilder ttc = new FrameBuilder(cmp);
        int mode = ttc.primaryMode;
        boolean frameMode = ttc.hasSourceView();

        if (frameMode) {
            // The primary vertex gets a 12 px handle at half alpha; the others get 6 px at
            // one-fifth alpha.
            for (int i0 = 0; i0 < pp2d.size(); i0++) {
                int diam = (i0 == this.getPrimaryIndex()) ? 12 : 6;
                Composite ac = (i0 == this.getPrimaryIndex()) ? AppearanceFactory2.halfAlphaComposite : AppearanceFactory2.fifthAlphaComposite;
                ConfigStrings.drawPoint(pp2d.get(i0), diam, cmp, g, this.getLineColor(), pointColor,
                        true, true, ac);
            }

            switch (mode) {
                case 2 -> {
                    // Guide lines are drawn only when automatic constraining is off, a projector
                    // exists and flagB is set.
                    if (!cm.autoConstrain && this.projector != null && Settings4.flagB) {
                        Entity extent = Entity.fromFrames(this.localFrame, this.projector, this.width, this.height);
                        if (Entity.isValid(extent)) {
                            double b1 = extent.getMin().x;
                            double b2 = extent.getMin().y;
                            double b3 = extent.getMin().z;
                            double r1 = extent.getMax().x;
                            double r2 = extent.getMax().y;
                            double r3 = extent.getMax().z;
                            // Each pair shares its x and y and spans min z to max z, so the four
                            // cyan lines are the vertical edges of the extent box.
                            Point33 p3 = this.projector.localToWorld(b1, b2, b3);
                            Point33 p4 = this.projector.localToWorld(b1, b2, r3);
                            this.drawLink(new Point34(p3), new Point34(p4), this.projector, cmp, g, Color.cyan);
                            Point33 p5 = this.projector.localToWorld(b1, r2, b3);
                            Point33 p6 = this.projector.localToWorld(b1, r2, r3);
                            this.drawLink(new Point34(p5), new Point34(p6), this.projector, cmp, g, Color.cyan);
                            Point33 p7 = this.projector.localToWorld(r1, r2, b3);
                            Point33 p8 = this.projector.localToWorld(r1, r2, r3);
                            this.drawLink(new Point34(p7), new Point34(p8), this.projector, cmp, g, Color.cyan);
                            Point33 p9 = this.projector.localToWorld(r1, b2, b3);
                            Point33 p10 = this.projector.localToWorld(r1, b2, r3);
                            this.drawLink(new Point34(p9), new Point34(p10), this.projector, cmp, g, Color.cyan);
                        }
                    }
                    // Mode 2 never reaches the editing drawing further down.
                    this.drawOverlay(cmp, g);
                    return;
                }
                case 1 -> {
                    if (!cm.autoConstrain) {
                        for (int i0 = 0; i0 < pp2d.size(); i0++) {
                            // Each point joins the next, and the closing edge from the last point
                            // to the first is drawn only for exactly four points; four points give
                            // 0-1, 1-2, 2-3 and 3-0, while five give 0-1 through 3-4 only.
                            if (i0 < pp2d.size() - 1 || pp2d.size() == 4) {
                                ConfigStrings.drawLine(pp2d.get(i0), pp2d.get((i0 + 1) % this.points.size()), 0.01,
                                        Color.white, cmp, g);
                            }
                        }

                        if (this.getHighlightIndex() != -1) {
                            ConfigStrings.drawMarker(this.getVertexAt(this.getHighlightIndex()), null, session.getSelectedKey(),
                                    this.colorFor(SelectionState.SELECTED), cmp, g);
                        }

                        if (this.projector != null && Settings4.flagB) {
                            // Each point is dropped to z = 0 in projector space and linked in cyan
                            // to the base point with the same index.
                            for (int i0 = 0; i0 < this.points.size(); i0++) {
                                Point34 p1 = this.points.get(i0);
                                Point34 p2 = this.basePoints.get(i0);
                                Point34 b0 = this.projector.toLocal(p1);
                                Point34 p0 = this.projector.worldPointOf(b0.x, b0.y, 0.0F);
                                this.drawLink(new Point34(p0), p2, this.projector, cmp, g, Color.cyan);
                            }
                            // The midpoint of diagonal 0-2 is dropped to the plane in the same way
                            // and linked to the midpoint of the base diagonal, only after custom
                            // points were set.
                            if (this.basePoints != null && this.customPoints && this.points.size() > 2) {
                                Point34 p0 = VectorMath.midpoint(this.points.get(0), this.points.get(2));
                                Point34 p02 = VectorMath.midpoint(this.basePoints.get(0), this.basePoints.get(2));
                                Point33 b0 = this.projector.toLocalPoint(new Point33(p0));
                                Point33 p00 = this.projector.localToWorld(b0.x, b0.y, 0);
                                this.drawLink(new Point34(p00), p02, this.projector, cmp, g, Color.cyan);
                            }
                        }
                    }
                    this.drawOverlay(cmp, g);
                    return;
                }
                default -> {
                    // Outside the isolated view the default mode falls through to the editing
                    // drawing below.
                    if (isMeasuringMode) {
                        this.drawOverlay(cmp, g);
                        return;
                    }
                }
            }
        }

        // Handles are drawn only while editing with at least two vertices.
        if (!this.isEditing() || this.getVertexCount() <= 1) {
            this.drawOverlay(cmp, g);
            return;
        }

        for (int i0 = 0; i0 < pp2d.size(); i0++) {
            int diam = (i0 == this.getPrimaryIndex()) ? 12 : 6;
            Composite ac = (i0 == this.getPrimaryIndex()) ? AppearanceFactory2.halfAlphaComposite : AppearanceFactory2.fifthAlphaComposite;
            ConfigStrings.drawPoint(pp2d.get(i0), diam, cmp, g, this.getLineColor(), pointColor,
                    true, true, ac);
            // Edges follow the same closing rule as in mode 1 and are hidden while automatic
            // constraining is on.
            if (!cm.autoConstrain && (i0 < pp2d.size() - 1 || pp2d.size() == 4)) {
                ConfigStrings.drawLine(pp2d.get(i0), pp2d.get((i0 + 1) % this.points.size()), 0.01,
                        Color.white, cmp, g);
            }
        }

        if (!cm.autoConstrain && this.getHighlightIndex() != -1) {
            ConfigStrings.drawMarker(this.getVertexAt(this.getHighlightIndex()), null, session.getSelectedKey(),
                    this.colorFor(SelectionState.SELECTED), cmp, g);
        }

        this.drawOverlay(cmp, g);
    }

    @Override
    public List<String> getHelpLines() {
        List<String> texts = super.getHelpLines();

        return texts;
    }

    @Override
    public void loadFrom(final List<String> image, final Formats fmt) {
        // After the base data is loaded, initialize runs before rebuildShapes so the inner data
        // and projector are set up, where possible, before the outer outline is rebuilt from them.
        super.loadFrom(image, fmt);
        this.initialize(null);
        this.rebuildShapes();
        this.markDirty2();
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    @Override
    public double distanceTo(final double x, final double y, final double z) {
        // The outer shape is preferred. With neither shape the distance is infinite, so this shape
        // never wins a nearest-shape test.
        ShapeReader sg = this.outerShape != null ? this.outerShape : this.innerShape;
        return sg != null ? sg.distanceTo(x, y, z) : Double.POSITIVE_INFINITY;
    }

    @Override
    public Entity getBoundary() {
        // Outer bounds are used only after custom points have been set and an outer outline
        // exists.
        if (this.customPoints && !CollectionUtil.isEmpty(this.outerPoints)) {
            return Extents.of(this.outerPoints);
        }
        return Extents.of(this.innerPoints);
    }

    @Override
    public List<Point33> getVertexList(final Point33 centerWorld) {
        boolean isolated = ShapeFactory2.isStandaloneView();
        // The outer outline is preferred; null is returned when both outlines are empty or
        // missing, and centerWorld is not used.
        List<Point34> pp0 = !CollectionUtil.isEmpty(this.outerPoints) ? this.outerPoints : this.innerPoints;
        if (CollectionUtil.isEmpty(pp0)) {
            return null;
        }

        List<Point33> result = new ArrayList<>();
        for (Point34 p0 : pp0) {
            Point34 point = p0;
            result.add(new Point33(point));
        }
        return result;
    }

    @Override
    public boolean intersects(final Entity bounds) {
        Containment cl = this.classify(bounds);
        // Because classify never returns INCLUDED, this amounts to a check for PARTIALLY.
        return cl == Containment.INCLUDED || cl == Containment.PARTIALLY;
    }

    @Override
    public Containment classify(final Entity bounds) {
        boolean flipped = ShapeFactory2.isStandaloneView();
        ShapeReader sg = null;
        List<Integer> indices = null;
        // The standalone view always tests the inner shape, even when an outer shape exists.
        if (this.outerShape != null) {
            sg = this.outerShape;
            indices = this.outerIndices;
            if (flipped) {
                sg = this.innerShape;
                indices = this.innerIndices;
            }
        } else {
            sg = this.innerShape;
            indices = this.innerIndices;
        }

        if (sg != null && sg.isValid()) {
            Containment cl = bounds.classify(sg, indices, null);
            // Full inclusion is reported as PARTIALLY, so callers see the ring as either touching
            // or excluded.
            if (cl == Containment.INCLUDED || cl == Containment.PARTIALLY) {
                return Containment.PARTIALLY;
            }
            return Containment.EXCLUDED;
        }
        return Containment.EXCLUDED;
    }

    @Override
    public String getLabel() {
        // The first name wins; without names the config label is used, and an empty string is
        // returned when there is none.
        if (CollectionUtil.isEmpty(this.names)) {
            return this.label != null ? this.label : "";
        }
        return this.names.get(0);
    }

    @Override
    public int getPriority() {
        // The six prefix counts are checked in order, moving on only while a count is exactly 1.
        // The result is the first count other than 1, or the last count; counts 1, 1, 3 give 3.
        int p0 = this.countOf(ParsedLabel.prefixed(RingShape.strings[2]));
        if (p0 == 1) {
            p0 = this.countOf(ParsedLabel.prefixed(RingShape.strings[55]));
            if (p0 == 1) {
                p0 = this.countOf(ParsedLabel.prefixed(RingShape.strings[47]));
                if (p0 == 1) {
                    p0 = this.countOf(ParsedLabel.prefixed(RingShape.strings[8]));
                    if (p0 == 1) {
                        p0 = this.countOf(ParsedLabel.prefixed(RingShape.strings[56]));
                        if (p0 == 1) {
                            p0 = this.countOf(ParsedLabel.prefixed(RingShape.strings[19]));
                        }
                    }
                }
            }
        }
        return p0;
    }

    @Override
    @Exposed
    public String getTitle() {
        return RingShape.strings[61];
    }

    @Override
    @Exposed
    public String getDescription() {
        return Messages.format(RingShape.strings[0]);
    }

    @Override
    public Config fillProperties(final String key, final Config info) {
        Config result = super.fillProperties(key, info);
        // The entry under RENDER_KEY is cast to RenderSettings and overwritten with fixed values
        // and the Settings4 B-series values.
        RenderSettings gs = (RenderSettings) result.get(RENDER_KEY);
        gs.setGainW(Settings4.gainW);
        gs.setGainX(Settings4.gainX);
        gs.setGainU(Settings4.gainU);
        gs.setGainV(Settings4.gainV);
        gs.offset = 0;
        gs.enabled = true;
        gs.visible = true;
        gs.level = 3;
        gs.filterType = FilterType.STANDARD;
        // The flag is shown only when the label is visible.
        gs.showFlag = this.isLabelVisible() ? Settings4.showFlagB : false;
        gs.count = Settings4.countB;
        gs.weight = Settings4.weightB;
        gs.size = Settings4.sizeB;
        return result;
    }

    @Override
    public boolean tryRebuildFromSelection() {
        // A rebuild needs a base quad of exactly four points.
        if (this.basePoints.size() != 4) {
            return false;
        }

        // Without a pending frame nothing changes and false is returned.
        Bounds2 box = this.getPendingFrame();
        if (box == null) {
            return false;
        }

        Bounds2 bx = new Bounds2(box);
        if (VectorMath.dot((Vector4) this.projector.getAxisZ(), (Vector4) bx.getAxisZ()) < 0) {
            bx.flip();
        }

        // The points are rebuilt from the step sizes instead of the current width and height;
        // customPoints is set before the rebuild here.
        this.points = ShapeFactory2.buildQuadPoints(bx, this.getStepX(), this.getStepY(), OFFSET_STEP);
        this.customPoints = true;
        this.rebuildShapes();
        this.storedCorners = this.baseCorners;
        this.markChanged(true);
        return true;
    }

    @Override
    public int findVertexAt(final int x, final int y, final Capturable cmp, final Point33 centerWorld, final double scaleFactor) {
        // Returns -1 when there are no points; otherwise hit testing runs on the projected points.
        return CollectionUtil.isEmpty(this.points) ? -1
                : HitTester.findVertex(x, y, this.toPoints(this.points), null, true, cmp, scaleFactor);
    }

    @Override
    public int findEdgeAt(final int x, final int y, final Capturable cmp, final Point33 centerWorld, final double scaleFactor) {
        return CollectionUtil.isEmpty(this.points) ? -1
                : HitTester.findEdge(x, y, this.toPoints(this.points), null, cmp, scaleFactor);
    }

    @Override
    public Config buildOutputProps() {
        boolean isolated = ShapeFactory2.isIsolatedView();
        Config i0 = super.buildOutputProps();
        if (this.points == null) {
            return i0;
        }

        // Each point is wrapped in a new Point34 built from pointAt before it is stored under the
        // output key.
        List<Point34> pts = new ArrayList<>();
        for (int i = 0; i < this.points.size(); i++) {
            pts.add(new Point34(this.pointAt(i)));
        }
        i0.set(RingShape.strings[54], pts);
        return i0;
    }

    @Override
    public void restore(final StateMap p, final Matrix2 matrix) {
        // The stored point list is transformed by the matrix; a null result leaves the current
        // points untouched.
        List<Point34> imported = (List<Point34>) p.get(RingShape.strings[38]);
        List<Point34> transformed = ShapeFactory2.transformPoints(imported, matrix);
        if (transformed == null) {
            return;
        }

        // The new points take effect only through the invalidate and rebuild that follow.
        this.points = transformed;
        this.invalidate();
        this.rebuildShapes();
        this.markDirty();
    }

    @Override
    public void applyStyle(@NonNull final PackSerializer style) {
        super.applyStyle(style);
    }

    @Override
    public boolean readFrom(final DataInputStream ois, final String version, final String line) {
        return super.readFrom(ois, version, line);
    }

    @Override
    public Map<Column, String> getAxisLabels() {
        // Labels for the center, the three direction axes and the three dimensions are added to
        // those of the base class.
        Map<Column, String> tags = super.getAxisLabels();
        tags.put(CenterKey.CENTER_X, RingShape.strings[60]);
        tags.put(CenterKey.CENTER_Y, RingShape.strings[40]);
        tags.put(CenterKey.CENTER_Z, RingShape.strings[41]);
        tags.put(ShapeProperty.DIR_X_X, RingShape.strings[35]);
        tags.put(ShapeProperty.DIR_X_Y, RingShape.strings[11]);
        tags.put(ShapeProperty.DIR_X_Z, RingShape.strings[15]);
        tags.put(ShapeProperty.DIR_Y_X, RingShape.strings[3]);
        tags.put(ShapeProperty.DIR_Y_Y, RingShape.strings[6]);
        tags.put(ShapeProperty.DIR_Y_Z, RingShape.strings[23]);
        tags.put(ShapeProperty.DIR_Z_X, RingShape.strings[28]);
        tags.put(ShapeProperty.DIR_Z_Y, RingShape.strings[50]);
        tags.put(ShapeProperty.DIR_Z_Z, RingShape.strings[5]);
        tags.put(ShapeProperty.WIDTH, RingShape.strings[49]);
        tags.put(ShapeProperty.DEPTH, RingShape.strings[10]);
        tags.put(ShapeProperty.HEIGHT, RingShape.strings[52]);
        return tags;
    }

    @Override
    public Map<Column, String> getPropertyValues() {
        Map<Column, String> values = super.getPropertyValues();
        // The frame at index 1 supplies the center and axes; without it, only the base values are
        // returned.
        Bounds2 bx = this.getFrameAt(1);
        if (bx != null) {
            Point34 p0 = bx.center();
            Options options = this.getOptions();
            SelectedKey sys = Session.getInstance().getSelectedKey();
            // The center and axes are converted to display coordinates for the session's selected
            // key before formatting.
            Point33 center = AppContext5.toDisplayPoint(p0.toPoint(), options, sys);
            Vector2 axisX = bx.getAxisX();
            Vector2 axisY = bx.getAxisY();
            Vector2 axisZ = bx.getAxisZ();
            Vector3 dirX = AppContext5.toDisplayVector(axisX.toVector(), options, sys);
            Vector3 dirY = AppContext5.toDisplayVector(axisY.toVector(), options, sys);
            Vector3 dirZ = AppContext5.toDisplayVector(axisZ.toVector(), options, sys);
            ReportExporter2.putFormatted(CenterKey.CENTER_X, center.x, values);
            ReportExporter2.putFormatted(CenterKey.CENTER_Y, center.y, values);
            ReportExporter2.putFormatted(CenterKey.CENTER_Z, center.z, values);
            ReportExporter2.putFormatted(ShapeProperty.DIR_X_X, dirX.x, values);
            ReportExporter2.putFormatted(ShapeProperty.DIR_X_Y, dirX.y, values);
            ReportExporter2.putFormatted(ShapeProperty.DIR_X_Z, dirX.z, values);
            ReportExporter2.putFormatted(ShapeProperty.DIR_Y_X, dirY.x, values);
            ReportExporter2.putFormatted(ShapeProperty.DIR_Y_Y, dirY.y, values);
            ReportExporter2.putFormatted(ShapeProperty.DIR_Y_Z, dirY.z, values);
            ReportExporter2.putFormatted(ShapeProperty.DIR_Z_X, dirZ.x, values);
            ReportExporter2.putFormatted(ShapeProperty.DIR_Z_Y, dirZ.y, values);
            ReportExporter2.putFormatted(ShapeProperty.DIR_Z_Z, dirZ.z, values);
            // The dimensions are written as stored, without display conversion.
            ReportExporter2.putFormatted(ShapeProperty.WIDTH, this.width, values);
            ReportExporter2.putFormatted(ShapeProperty.HEIGHT, this.height, values);
            ReportExporter2.putFormatted(ShapeProperty.DEPTH, this.depth, values);
        }
        return values;
    }

    @Override
    public Stream<Column> streamProperties() {
        // Every ShapeProperty value is added after the base class properties.
        return Stream.concat(super.streamProperties(), Stream.of(ShapeProperty.values()));
    }

    @Override
    public Object getProperty(final Column prop) {
        ShapeProperty p = prop.as(ShapeProperty.class);
        // Properties outside ShapeProperty are delegated to the base class.
        if (p == null) {
            return super.getProperty(prop);
        }

        switch (p) {
            case DIR_X_X:
            case DIR_X_Y:
            case DIR_X_Z:
            case DIR_Y_X:
            case DIR_Y_Y:
            case DIR_Y_Z:
            case DIR_Z_X:
            case DIR_Z_Y:
            case DIR_Z_Z:
            case WIDTH:
            case HEIGHT:
            case DEPTH:
            default:
                break;
        }
        Log.logger.error(RingShape.strings[44] + this.getClass().getSimpleName()
                + RingShape.strings[36] + prop + "");
        return null;
    }

    @Override
    public boolean setProperty(final Column prop, final Object val, final boolean exclusiveVertices) {
        ShapeProperty p = prop.as(ShapeProperty.class);
        // Properties outside ShapeProperty are delegated to the base class.
        if (p == null) {
            return super.setProperty(prop, val, exclusiveVertices);
        }

        switch (p) {
            case DIR_X_X:
            case DIR_X_Y:
            case DIR_X_Z:
            case DIR_Y_X:
            case DIR_Y_Y:
            case DIR_Y_Z:
            case DIR_Z_X:
            case DIR_Z_Y:
            case DIR_Z_Z:
            case WIDTH:
            case HEIGHT:
            case DEPTH:
            default:
                break;
        }
        Log.logger.error(RingShape.strings[53] + this.getClass().getSimpleName()
                + RingShape.strings[21] + prop + "");
        return false;
    }

    @Override
    public List<Pair<String, String>> buildInfoPairs(final String s) {
        boolean isolated = ShapeFactory2.isStandaloneView();
        List<Pair<String, String>> pairs = new ArrayList<>();
        // The first pair is the type label, followed by two looked-up properties; a missing value
        // becomes an empty string.
        pairs.add(new Pair<String, String>(RingShape.strings[48], this.getTypeLabel()));
        List<String> props = new ArrayList<>();
        props.add(RingShape.strings[24]);
        props.add(RingShape.strings[9]);
        for (String key : props) {
            String value = this.lookupProperty(key);
            Pair<String, String> pair = new Pair<String, String>(key, value != null ? value : "");
            pairs.add(pair);
        }
        pairs.add(new Pair<String, String>(RingShape.strings[25], this.getMinValue()));
        pairs.add(new Pair<String, String>(RingShape.strings[20], this.getMaxValue()));
        // Width and height are multiplied by 1000, truncated to int and joined with no separator;
        // 1.2345 and 0.5 give "1234500".
        String dim = (int) (1000 * this.width) + "" + (int) (1000 * this.height);
        pairs.add(new Pair<String, String>(RingShape.strings[31], dim));
        pairs.add(new Pair<String, String>(RingShape.strings[57], this.formatProperty(RingShape.strings[1])));
        pairs.add(new Pair<String, String>(RingShape.strings[58], this.formatProperty(RingShape.strings[16])));
        pairs.add(new Pair<String, String>(RingShape.strings[37], this.formatProperty(RingShape.strings[45])));
        pairs.add(new Pair<String, String>(RingShape.strings[4], this.formatProperty(RingShape.strings[12])));
        pairs.add(new Pair<String, String>(RingShape.strings[7], this.formatProperty(RingShape.strings[33])));
        pairs.add(new Pair<String, String>(RingShape.strings[18], this.formatProperty(RingShape.strings[59])));
        pairs.add(new Pair<String, String>(RingShape.strings[32], this.formatProperty(RingShape.strings[17])));
        // Each of these three pairs is added only when the element belongs to the named group.
        if (Settings4.isElementInGroup(RingShape.strings[22], this)) {
            pairs.add(new Pair<String, String>(RingShape.strings[34], this.formatProperty(RingShape.strings[39])));
        }
        if (Settings4.isElementInGroup(RingShape.strings[27], this)) {
            pairs.add(new Pair<String, String>(RingShape.strings[46], this.formatProperty(RingShape.strings[42])));
        }
        if (Settings4.isElementInGroup(RingShape.strings[51], this)) {
            pairs.add(new Pair<String, String>(RingShape.strings[13], this.formatProperty(RingShape.strings[43])));
        }
        return pairs;
    }

    @Override
    public boolean updateTexture() {
        // Each guard below returns false before any state changes: not ready, no local frame, no
        // expanded shape, no selection rectangle or no image.
        if (!this.isReady()) {
            return false;
        }

        if (this.localFrame == null) {
            return false;
        }

        if (this.expandedShape == null) {
            return false;
        }

        RecordRules sel = this.getSelectionRect();
        if (sel == null) {
            return false;
        }

        Bounds2 frame = this.getPendingFrame();
        BufferedImage img = this.getImage(0).getBufferedImage();
        if (img == null) {
            return false;
        }

        int imageWidth = img.getWidth();
        // World width covered by one pixel; a selection 2.0 wide over a 400 pixel image gives
        // 0.005.
        double step = sel.width / imageWidth;
        Bounds2 shell = this.expandedShape.getFrame();
        // A point is kept only if it lies within toleranceA of the expanded shape's frame and
        // inside the expanded shape itself.
        Predicate<Point33> keep = p -> {
            if (Math.abs(shell.signedDistance(p)) > Settings4.toleranceA) {
                return false;
            }
            return this.expandedShape.contains(p.x, p.y, p.z);
        };

        // If projection fails, false is returned and the shape is left as it was.
        if (!ShapeFactory2.projectImageOutlineFiltered(img, step, frame, this.localFrame, this.points,
                this.width, this.height, OFFSET_STEP, keep)) {
            return false;
        }

        // On success the shape is rebuilt and marked changed, then also invalidated.
        this.rebuildShapes();
        this.storedCorners = this.baseCorners;
        this.customPoints = true;
        this.markChanged(true);
        this.invalidate();
        return true;
    }

    /**
     * Table of labels and keys read by index throughout the class; the static block fills it.
     */
    private static final String[] strings;

    static {
        // Расшифровка таблицы строк: каждый фрагмент предваряется своей длиной.
        String[] decoded = new String[62];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = '\u0017';
        int key = 81;
        int pos = -1;
        boolean lastPart = false;
        while (true) {
            // When there is no more input, every slot from count onward is filled, so no slot of
            // the table stays null.
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles every seven characters and is XOR-combined with the current key.
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Each finished segment takes the next slot of the table.
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            // The input is read in two passes with different starting parameters, and the loop
            // stops after the second pass.
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = "".length();
            segmentLength = '\b';
            key = 31;
            pos = -1;
        }
        strings = decoded;
    }
}
