/*
 * Models a directional shape with two sphere handles: one at the anchor of `baseBounds` and one at
 * the anchor of the current `bounds`, plus point lists sampled from each of them. `setup` builds
 * the start sphere, and `rebuildGeometry` resamples both point lists and creates or moves the end
 * sphere. The editing paths (`dragTo`, `applyTransform`, `snapToSurface`, `convertFromSelection`)
 * replace or move `bounds` and then call `rebuildGeometry`, so drawing, picking and bounds queries
 * see the new position. Loading through `loadParameters` or `readFrom` ends with the same `setup`,
 * `rebuildGeometry`, `finishLoad` sequence. Keys and labels come by index from a string table that
 * the static initializer fills once.
 */
package unnamed;

import geometry.Matrix2;
import geometry.Point2d;
import geometry.Point3;
import geometry.Point33;
import geometry.Point34;
import geometry.Transform;
import geometry.Vector2;
import geometry.Vector3;
import geometry.Vector4;

import annotations.Exposed;
import annotations.NonNull;

import parsing.FilterType;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3d;

/**
 * A shape whose state is two bounds objects, `baseBounds` for the start and `bounds` for the end;
 * most methods do nothing or return null when `bounds` is null.
 */
public class DirectionalHandle extends BaseShape {
    /**
     * Holds the 60 strings produced by the static initializer; methods read it only by fixed
     * index, so reordering the table changes every key and label.
     */
    private static final String[] strings;
    /**
     * Lazy cache for `buildDirectionOrdinalMap`; volatile, so a thread that sees the reference
     * also sees the filled array.
     */
    private static volatile int[] directionOrdinals;
    public static final int TYPE_ID = 3503;
    public static final int ARC_SEGMENTS = 32;
    public static final double SAMPLE_STEP = 0.05;

    /**
     * Sphere at the `baseBounds` anchor; it stays null until `setup` runs with non-null `config`
     * and `baseBounds`.
     */
    private Sphere2 startHandle;
    /**
     * Sphere at the `bounds` anchor, created on demand in `rebuildGeometry` and cleared by
     * `resetHandles`.
     */
    private Sphere2 endHandle;
    /**
     * Samples of `bounds`, drawn as the selection outline; it is null after `resetHandles` until
     * the next rebuild with bounds present.
     */
    private List<Point34> outlinePoints = new ArrayList<>();
    /**
     * Samples of `baseBounds`, drawn as the handle polyline whenever handles are shown.
     */
    private List<Point34> handlePoints = new ArrayList<>();

    @Override
    public List<Point34> getHandlePoints() {
        return handlePoints;
    }

    @Override
    public List<Point34> getOutlinePoints() {
        return outlinePoints;
    }

    public DirectionalHandle() {
        super();
        // Both constructors start the shape in state 1; `convertFromSelection` later copies
        // `state` into `savedState`.
        this.state = 1;
    }

    public DirectionalHandle(Workspace sessionState, Options frusOptions) {
        super(sessionState, frusOptions);
        this.state = 1;
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    @Override
    @Exposed
    public String getTypeName() {
        return strings[27];
    }

    @Override
    @Exposed
    public String getDisplayName() {
        return Messages.format(strings[12]);
    }

    @Override
    public Config applyConfig(String presetKey, Config state) {
        Config result = super.applyConfig(presetKey, state);
        RenderSettings app = (RenderSettings) result.get(strings[29]);
        app.setColorA(Settings4.gainK);
        app.setColorB(Settings4.gainL);
        app.setColorC(Settings4.gainI);
        app.setColorD(Settings4.gainJ);
        app.minimum = 0.0;
        app.showLabel = false;
        app.showGuide = true;
        app.segments = 3;
        app.filter = FilterType.STANDARD;
        app.flagC = isFlagged() ? Settings4.showFlagC : false;
        app.countValue = Settings4.countC;
        app.weight = Settings4.weightC;
        app.size = Settings4.sizeC;
        return result;
    }

    @Override
    public void setup(MultiValueLog session) {
        super.setup(session);
        if (config == null) return;
        String nameStr = (String) config.get(strings[46]);
        if (getName() == null || getName().isEmpty()) setName(nameStr, false);
        // Without base bounds there is no start anchor, so `startHandle` keeps whatever value it
        // had.
        if (baseBounds == null) return;
        startHandle = new Sphere2(null, getOptions());
        // Inner radius 0.05 and radius 0.5 match the end sphere built in `rebuildGeometry`, so
        // both handles look alike; `rebuild()` comes after all three setters.
        startHandle.setInnerRadius(0.05, false);
        startHandle.setCenter((Point3) baseBounds.getAnchor(), false);
        startHandle.setRadius((float) 0.5, false);
        startHandle.rebuild();
    }

    @Override
    public Config createDefaultState() {
        // Builds a new config from the current geometry and options, passing -1 as the index
        // argument.
        Config result = new Config();
        fillSettings(result, -1, getKind(), baseBounds, sizeX, sizeY, bounds, getOptions());
        return result;
    }

    @Override
    public boolean dragTo(AxisConstraint lock, Capturable ctx, DragHandle handle, int x, int y, Point33 anchorPos, boolean altDown, CacheDirectory workspace) {
        boolean moved = false;
        if (bounds == null) return moved;
        Config drag = lock != null ? lock.getValueMap() : null;
        if (drag == null) return moved;
        FrameBuilder ce = new FrameBuilder(ctx);
        // The start frame comes from the source view when one exists, and otherwise from the value
        // map under the same key that `applyTransform` reads.
        Bounds2 startCrop = ce.hasSourceView() ? ce.buildFrame(this) : (Bounds2) drag.get(strings[50]);
        // On the first event of a drag the current bounds are copied and stored, so later events
        // in the same gesture measure from the same start.
        if (startCrop == null) {
            startCrop = new Bounds2(bounds);
            drag.set(strings[50], startCrop);
        }
        PickGeometry cameraPos = new PickGeometry(ctx, new Point2d(x, y), new Point2d(handle.anchorX, handle.anchorY), getOptions());
        Point33 near = cameraPos.getNear();
        Point33 far = cameraPos.getFar();
        // Intersects the line through the start frame's origin and direction with the far point
        // and plane A, then with the near point and plane B; the difference of the two hits is the
        // offset.
        Point33 t1 = VectorMath.intersect(startCrop.getOrigin(), startCrop.getDirection(), far, cameraPos.planeA);
        if (t1 == null) return moved;
        Point33 t2 = VectorMath.intersect(startCrop.getOrigin(), startCrop.getDirection(), near, cameraPos.planeB);
        if (t2 == null) return moved;
        Vector4 o2t2 = (Vector4) VectorMath.difference((Point3) t1, (Point3) t2);
        Tuple3d t2Off = (Tuple3d) o2t2;
        // `bounds` is rebuilt from the start frame on every event rather than moved again, so
        // offsets do not add up: events with offsets (1,0,0) and then (2,0,0) leave it at start
        // plus (2,0,0).
        bounds = new Bounds2(startCrop); bounds.translate(t2Off);
        moved = true;
        // Reaching this point always means a move, so the cache is invalidated and the shape
        // marked changed before the geometry is rebuilt.
        if (moved) {
            invalidateCache();
            markChanged();
            rebuildGeometry();
        }
        return moved;
    }

    @Override
    public void rebuildGeometry() {
        super.rebuildGeometry();
        if (baseBounds == null) return;
        // Sampled with step 0.05 and 32 segments, the same values as `SAMPLE_STEP` and
        // `ARC_SEGMENTS`; `Arrays.asList` gives a fixed-size list, so callers can't add or remove
        // points.
        handlePoints = Arrays.asList(GeometryFactory.buildPoints(baseBounds, 0.05, 32));
        if (bounds == null) return;
        // The anchor list is replaced with a single entry, the current bounds anchor.
        anchors = new ArrayList<>();
        anchors.add(bounds.getAnchor());
        dirty = true;
        outlinePoints = Arrays.asList(GeometryFactory.buildPoints(bounds, 0.05, 32));
        // The existing end sphere is reused and only re-centred, so handle objects held elsewhere
        // stay valid across rebuilds.
        if (endHandle == null) endHandle = new Sphere2(null, getOptions());
        endHandle.setInnerRadius(0.05, false);
        endHandle.setCenter((Point3) bounds.getAnchor(), false);
        endHandle.setRadius((float) 0.5, false);
        endHandle.rebuild();
        // Padding is 10% beyond the larger extent: for example, sizeX 4 and sizeY 10 give 1.1 × 10
        // = 11.0.
        padding = 1.1F * (float) Math.max(sizeX, sizeY);
        refreshView();
    }

    @Override
    public void addShapes(BranchGroup branch, Capturable ctx, RenderContext overlayContext) {
        appendShapes(branch, ctx, Settings4.flagB, true, true, true, false, false, true);
        addBaseShapes(branch, ctx);
    }

    /**
     * Adds this shape's 3D parts to `branch` and returns true if anything was added. The end
     * sphere (and outline when selected) depends on `bounds`, and the arrow, start sphere and
     * polyline depend on `handlesOnly`.
     */
    private boolean appendShapes(BranchGroup branch, Capturable ctx, boolean handlesOnly, boolean annotated, boolean outlineOnly, boolean filledOnly, boolean ignoreSelection, boolean omitTargetId, boolean faces) {
        boolean anyDraw = false;
        boolean disabled = ShapeFactory2.isDisabled();
        boolean selected = !ignoreSelection && isSelectedState();
        boolean hovered = !ignoreSelection && isHoveredState();
        // The target id is empty when it is omitted or there is no context.
        String candidateId = omitTargetId ? "" : ctx != null ? describeTarget(ctx.getTarget()) : "";
        SelectionState selState = SelectionState.UNSELECTED;
        // This check comes after the selection flags are read, but nothing at all is drawn without
        // base bounds, even if `bounds` is set.
        if (baseBounds == null) return false;
        if (selected) selState = SelectionState.SELECTED;
        // Hover wins over selection except when the shape is selected and drawing is disabled:
        // selected+hovered gives HOVERED, while selected+hovered+disabled gives SELECTED.
        if (hovered && !(selected && disabled)) selState = SelectionState.HOVERED;
        String maskField = strings[20];
        int selCount = countSelected(true);
        // The mask key changes only when exactly one item is selected; zero or several use the
        // default key.
        if (selCount == 1) maskField = strings[7];
        Color maskColor = AppearanceFactory2.toNamedColor(Capturable.selectionMask(SelectionState.UNSELECTED, false, maskField, null, ctx));
        if (bounds != null) {
            Appearance handleAp;
            // A selected shape gets an outline in the mask colour, with the width taken from the
            // selection appearance or 3.0 when it has no line attributes; the end sphere follows
            // only if the outline was created and drawing is not disabled. An unselected shape
            // gets only the end sphere. Both branches rely on `rebuildGeometry` having built
            // `endHandle`.
            if (selected) {
                Appearance ap = Capturable.appearanceFor(selState, maskField, candidateId, false, null, getAccentColor(), ctx, false);
                LineAttributes la = ap.getLineAttributes();
                float thickness = la != null ? la.getLineWidth() : 3.0F;
                Color selRef = maskColor;
                Shape3D outlineShape = ConfigParser.createLine(outlinePoints, true, getRenderMode(), 0.0F, AppearanceFactory2.toVectorExact(selRef), thickness, 0);
                if (outlineShape != null) {
                    outlineShape.setCapability(12);
                    branch.addChild(outlineShape);
                    anyDraw = true;
                    if (!disabled) {
                        handleAp = Capturable.appearanceFor(selState, maskField, candidateId, false, null, getAccentColor(), ctx, faces);
                        branch.addChild(ShapeFactory.createShape(endHandle.getCenter(), endHandle.getGeometry(false), handleAp, getRenderMode(), null));
                        anyDraw = true;
                    }
                }
            } else {
                handleAp = Capturable.appearanceFor(selState, maskField, candidateId, false, null, getAccentColor(), ctx, faces);
                branch.addChild(ShapeFactory.createShape(endHandle.getCenter(), endHandle.getGeometry(false), handleAp, getRenderMode(), null));
                anyDraw = true;
            }
        }
        // The start sphere is drawn only while there is no end bounds, so once `bounds` exists
        // only the end sphere marks a position; this also relies on `setup` having built
        // `startHandle`.
        if (handlesOnly) {
            if (annotated) ShapeFactory2.addArrowHead(branch, ctx, baseBounds, 0.03, 1, strings[38], getAccentColor(), selected, hovered, candidateId);
            if (bounds == null) {
                Appearance startAp = Capturable.appearanceFor(selState, strings[24], candidateId, false, null, getAccentColor(), ctx, faces);
                branch.addChild(ShapeFactory.createShape(startHandle.getCenter(), startHandle.getGeometry(false), startAp, getRenderMode(), null));
            }
            String polyShader = strings[39];
            boolean polyFill = false;
            // A selected or hovered shape switches the polyline to the highlight shader with fill;
            // otherwise it uses the plain shader without fill.
            if (selected || hovered) {
                polyShader = strings[49];
                polyFill = true;
            }
            ConfigParser.addPolyline(branch, handlePoints, getAccentColor(), polyShader, true, true, 0.0F, polyFill, ctx, selected, hovered, false, candidateId);
            anyDraw = true;
        }
        return anyDraw;
    }

    @Override
    public void paintOverlay(Capturable ctx, Graphics2D g) {
        paintBefore(ctx, g);
        AxisConstraint drag = AxisConstraint.getInstance();
        Color vertexColor = Capturable.resolveColor(SelectionState.SELECTED_VERTEX, "", getAccentColor(), null, ctx);
        Color outlineColor = Color.DARK_GRAY;
        Capturable.resolveColor(SelectionState.UNSELECTED, "", getAccentColor(), null, ctx);
        FrameBuilder b = new FrameBuilder(ctx);
        boolean hovered = isTargeted(ctx.getTarget(), false, true);
        b.hasSourceView();
        Color fillColor = Color.WHITE;
        if (hovered) {
            Color styleColor = getAccentColor();
            fillColor = styleColor;
            outlineColor = vertexColor;
        }
        // The marker is skipped while the shared constraint's `autoConstrain` is set; marker style
        // 12 is used when the style string is empty, and 6 otherwise.
        if (!drag.autoConstrain) {
            int style = getStyle().isEmpty() ? 12 : 6;
            ConfigStrings.drawMarker(getDrawable(), style, ctx, g, fillColor, outlineColor, true, true, AppearanceFactory2.fifthAlphaComposite);
        }
        paintAfter(ctx, g);
    }

    @Override
    public List<String> listParameters() {
        List<String> params = super.listParameters();
        if (bounds != null) {
            String boundsText = bounds.getText();
            params.add(strings[4] + boundsText);
        }
        return params;
    }

    @Override
    public void loadParameters(List<String> params, Formats fabric) {
        boolean disabled = ShapeFactory2.isDisabled();
        super.loadParameters(params, fabric);
        Iterator<String> iterator = params.iterator();
        // Unless the flag is set, the first entry is read without a hasNext check.
        boolean checkNext = disabled;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            String[] parts = iterator.next().split(strings[13]);
            String key = parts[0];
            String val = parts.length == 2 ? (disabled ? parts[1] : "") : "";
            if (key.equals(strings[54])) {
                bounds = new Bounds2();
                bounds.parse(val.trim());
            }
        }
        // After parsing, the same sequence as `readFrom` rebuilds handles and geometry from the
        // new bounds.
        setup((MultiValueLog) null);
        rebuildGeometry();
        finishLoad();
    }

    @Override
    public double distanceTo(double xUnit, double yUnit, double zUnit) {
        double dist = Double.POSITIVE_INFINITY;
        if (startHandle != null) {
            double s1 = startHandle.distanceTo(xUnit, yUnit, zUnit);
            if (Math.abs(s1) < Math.abs(dist)) dist = s1;
        }
        if (endHandle != null) {
            double s2 = endHandle.distanceTo(xUnit, yUnit, zUnit);
            if (Math.abs(s2) < Math.abs(dist)) dist = s2;
        }
        return dist;
    }

    @Override
    public Entity getBounds() {
        Entity entity = new Entity();
        if (startHandle != null) {
            Entity sb = startHandle.getBounds();
            if (Entity.isValid(sb)) entity.include(sb);
        }
        if (endHandle != null) {
            Entity eb = endHandle.getBounds();
            if (Entity.isValid(eb)) entity.include(eb);
        }
        return entity;
    }

    @Override
    public List<Point33> getCandidates(Point33 origin) {
        if (endHandle != null) return endHandle.getCandidates(origin);
        if (startHandle != null) return startHandle.getCandidates(origin);
        return null;
    }

    @Override
    public int getPriority() {
        int result1 = priorityOf(ParsedLabel.prefixed(strings[52]));
        if (result1 != 1) return result1;
        result1 = priorityOf(ParsedLabel.prefixed(strings[59]));
        if (result1 != 1) return result1;
        result1 = priorityOf(ParsedLabel.prefixed(strings[5]));
        if (result1 != 1) return result1;
        result1 = priorityOf(ParsedLabel.prefixed(strings[41]));
        if (result1 != 1) return result1;
        result1 = priorityOf(ParsedLabel.prefixed(strings[25]));
        if (result1 != 1) return result1;
        result1 = priorityOf(ParsedLabel.prefixed(strings[55]));
        if (result1 != 1) return result1;
        result1 = priorityOf(ParsedLabel.prefixed(strings[16]));
        if (result1 != 1) return result1;
        return 1;
    }

    @Override
    public boolean convertFromSelection() {
        Bounds2 poly = config != null ? loadBase() : baseBounds;
        if (poly == null) return false;
        bounds = new Bounds2(poly);
        dirty = true;
        rebuildGeometry();
        // The current state is saved before the shape is marked dirty.
        savedState = state;
        markDirty(true);
        return true;
    }

    @Override
    public int hitTest(int x, int y, Capturable ctx, Point33 rayOrigin, double halfAngleRad) {
        if (bounds == null || getOptions() == null) return -1;
        Point33 anchor = new Point33(bounds.getOrigin());
        anchor = AppContext5.toWorld(anchor, getOptions());
        double dist = RayPicker.distanceToRay(x, y, anchor.x, anchor.y, anchor.z, ctx, halfAngleRad);
        return dist != Double.POSITIVE_INFINITY ? 0 : -1;
    }

    @Override
    public Config toConfig() {
        Config result = super.toConfig();
        result.set(strings[10], new Bounds2(bounds));
        return result;
    }

    @Override
    public void applyTransform(PropertyHolder matrix, Matrix2 patch) {
        if (patch == null || matrix == null) return;
        if (bounds == null) return;
        Bounds2 cm = (Bounds2) matrix.get(strings[50]);
        if (cm == null) return;
        if (matrix.getOwner() == null) return;
        boolean changed = false;
        // Unlike `dragTo`, this translates the live bounds instead of a copy of the start frame.
        Tuple3d originalOrigin = (Tuple3d) Coords.transform(cm.getOrigin(), patch);
        bounds.translate(originalOrigin);
        changed = true;
        if (changed) {
            markChanged();
            rebuildGeometry();
            invalidateCache();
        }
    }

    @Override
    public void writeTo(@NonNull PackSerializer out) {
        super.writeTo(out);
        try {
            DataOutputStream dataOut = out.getStream();
            boolean hasBounds = bounds != null;
            dataOut.writeBoolean(hasBounds);
            if (hasBounds) {
                Angles.write(bounds.getTransform(), dataOut);
            }
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    @Override
    public boolean readFrom(DataInputStream in, String label, String parentPath) {
        super.readFrom(in, label, parentPath);
        String key = label != null ? label : strings[14];
        key.trim().toLowerCase();
        boolean hasBounds;
        try {
            hasBounds = in.readBoolean();
            if (hasBounds) {
                Transform transform1 = Angles.read(in, false);
                bounds = new Bounds2(transform1);
            }
            setup((MultiValueLog) null);
            rebuildGeometry();
            finishLoad();
            return true;
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }
    }

    @Override
    public Point34 getAnchor() {
        // Null when there are no end bounds; otherwise the same anchor that the end sphere is
        // centred on.
        if (bounds == null) return null;
        return bounds.getAnchor();
    }

    @Override
    public Map<Column, String> getDirectionLabels() {
        Map<Column, String> info = super.getDirectionLabels();
        info.put(CenterKey.CENTER_X, strings[0]);
        info.put(CenterKey.CENTER_Y, strings[33]);
        info.put(CenterKey.CENTER_Z, strings[47]);
        info.put(DirectionKey.DIR_X_X, strings[51]);
        info.put(DirectionKey.DIR_X_Y, strings[22]);
        info.put(DirectionKey.DIR_X_Z, strings[48]);
        info.put(DirectionKey.DIR_Y_X, strings[44]);
        info.put(DirectionKey.DIR_Y_Y, strings[6]);
        info.put(DirectionKey.DIR_Y_Z, strings[26]);
        info.put(DirectionKey.DIR_Z_X, strings[34]);
        info.put(DirectionKey.DIR_Z_Y, strings[11]);
        info.put(DirectionKey.DIR_Z_Z, strings[15]);
        return info;
    }

    @Override
    public Map<Column, String> getDirectionValues() {
        Map<Column, String> info = super.getDirectionValues();
        if (bounds == null) return info;
        Point34 pos = bounds.getAnchor();
        Options frus = getOptions();
        SelectedKey refPt = Session.current().selectedKey();
        Point33 posT = AppContext5.resolve(pos.toPoint3(), frus, refPt);
        Vector2 dx = bounds.getAxisX();
        Vector2 dy = bounds.getAxisY();
        Vector2 dz = bounds.getAxisZ();
        Vector3 dxT = AppContext5.resolve(dx.toPoint(), frus, refPt);
        Vector3 dyT = AppContext5.resolve(dy.toPoint(), frus, refPt);
        Vector3 dzT = AppContext5.resolve(dz.toPoint(), frus, refPt);
        ReportExporter2.putFormatted(CenterKey.CENTER_X, posT.x, info);
        ReportExporter2.putFormatted(CenterKey.CENTER_Y, posT.y, info);
        ReportExporter2.putFormatted(CenterKey.CENTER_Z, posT.z, info);
        ReportExporter2.putFormatted(DirectionKey.DIR_X_X, dxT.x, info);
        ReportExporter2.putFormatted(DirectionKey.DIR_X_Y, dxT.y, info);
        ReportExporter2.putFormatted(DirectionKey.DIR_X_Z, dxT.z, info);
        ReportExporter2.putFormatted(DirectionKey.DIR_Y_X, dyT.x, info);
        ReportExporter2.putFormatted(DirectionKey.DIR_Y_Y, dyT.y, info);
        ReportExporter2.putFormatted(DirectionKey.DIR_Y_Z, dyT.z, info);
        ReportExporter2.putFormatted(DirectionKey.DIR_Z_X, dzT.x, info);
        ReportExporter2.putFormatted(DirectionKey.DIR_Z_Y, dzT.y, info);
        ReportExporter2.putFormatted(DirectionKey.DIR_Z_Z, dzT.z, info);
        return info;
    }

    @Override
    public boolean snapToSurface() {
        if (!isValidState()) return false;
        if (bounds == null) return false;
        boolean snapped = false;
        Fit fit = Fit.fit(bounds.getOrigin(), getOptions(), 0.1, AppContext4.current(), 2, null, false, 0, true, true);
        if (fit != null && fit.point != null && fit.distance < 0.01) {
            // After rebasing onto the fitted point, the bounds are moved by an offset built from
            // the angle at the fit parameter.
            bounds = bounds.rebase(bounds.getOrigin(), fit.point);
            double newAngle = bounds.angleAt(fit.parameter);
            Tuple3d rotated = (Tuple3d) bounds.offsetBy(0.0, 0.0, newAngle);
            bounds.translate(rotated);
            snapped = true;
        }
        if (!snapped) return false;
        markChanged();
        rebuildGeometry();
        return true;
    }

    @Override
    public Stream<Column> getPropertyStream() {
        return Stream.concat(super.getPropertyStream(), Stream.of(DirectionKey.values()));
    }

    @Override
    public Object getPropertyValue(Column key) {
        DirectionKey k = key.as(DirectionKey.class);
        if (k == null) return super.getPropertyValue(key);
        int paramIndex = buildDirectionOrdinalMap()[k.ordinal()];
        Log.logger.error((strings[45] + getClass().getSimpleName() + strings[21] + String.valueOf(key) + ""));
        return null;
    }

    @Override
    public boolean setPropertyValue(Column key, Object value, boolean flag) {
        DirectionKey k = key.as(DirectionKey.class);
        if (k == null) return super.setPropertyValue(key, value, flag);
        int paramIndex = buildDirectionOrdinalMap()[k.ordinal()];
        Log.logger.error((strings[56] + getClass().getSimpleName() + strings[58] + String.valueOf(key) + ""));
        return false;
    }

    @Override
    public List<Pair<String, String>> describe(String locale) {
        boolean disabled = ShapeFactory2.isDisabled();
        List<Pair<String, String>> result = new ArrayList<>();
        result.add(new Pair<String, String>(strings[32], getLabelA()));
        List<String> keys = new ArrayList<>();
        keys.add(strings[18]);
        keys.add(strings[43]);
        Iterator<String> iterator = keys.iterator();
        // Unless the flag is set, the first entry is read without a hasNext check.
        boolean checkNext = disabled;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            String key = iterator.next();
            String line = getFieldValue(key);
            Pair<String, String> pair = new Pair<>(key, line != null ? line : "");
            result.add(pair);
        }
        result.add(new Pair<>(strings[2], getLabelB()));
        result.add(new Pair<>(strings[17], getLabelC()));
        result.add(new Pair<>(strings[28], formatValue(strings[57])));
        result.add(new Pair<>(strings[8], formatValue(strings[30])));
        result.add(new Pair<>(strings[1], formatValue(strings[35])));
        result.add(new Pair<>(strings[36], formatValue(strings[42])));
        result.add(new Pair<>(strings[40], formatValue(strings[31])));
        result.add(new Pair<>(strings[37], formatValue(strings[9])));
        result.add(new Pair<>(strings[3], formatValue(strings[53])));
        result.add(new Pair<>(strings[23], formatValue(strings[19])));
        return result;
    }

    @Override
    public PickResult pick(Point33 rayOrigin, Vector3 rayDir) {
        if (!isValid()) return null;
        PickResult best = null;
        if (startHandle != null) {
            PickResult hit = startHandle.pick(rayOrigin, rayDir);
            if (hit != null) {
                if (best == null
                        || VectorMath.distance((Point3) rayOrigin, (Point3) hit.getPoint()) <
                                VectorMath.distance((Point3) rayOrigin, (Point3) best.getPoint())) {
                    best = hit;
                }
            }
        }
        if (endHandle != null) {
            PickResult hit = endHandle.pick(rayOrigin, rayDir);
            if (hit != null) {
                if (best == null
                        || VectorMath.distance((Point3) rayOrigin, (Point3) hit.getPoint()) <
                                VectorMath.distance((Point3) rayOrigin, (Point3) best.getPoint())) {
                    best = hit;
                }
            }
        }
        return best;
    }

    @Override
    public void resetHandles(boolean keepHandles) {
        endHandle = null;
        outlinePoints = null;
        bounds = null;
        super.resetHandles(keepHandles);
    }

    /**
     * Maps each `DirectionKey` ordinal to 1 through 9 in row order, so DIR_Y_Z maps to 6; other
     * ordinals stay 0. Each assignment catches `NoSuchFieldError`, so a constant missing at run
     * time leaves its slot at 0. Two threads may build it at the same time, but they store equal
     * contents.
     */
    static int[] buildDirectionOrdinalMap() {
        int[] cached = directionOrdinals;
        if (cached != null) return cached;
        int[] local = new int[DirectionKey.values().length];
        try {
            local[DirectionKey.DIR_X_X.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            local[DirectionKey.DIR_X_Y.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            local[DirectionKey.DIR_X_Z.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            local[DirectionKey.DIR_Y_X.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            local[DirectionKey.DIR_Y_Y.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            local[DirectionKey.DIR_Y_Z.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            local[DirectionKey.DIR_Z_X.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            local[DirectionKey.DIR_Z_Y.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            local[DirectionKey.DIR_Z_Z.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        directionOrdinals = local;
        return local;
    }

    static {
        // Decodes the string table from two blocks of length-prefixed chunks.
        String[] decoded = new String[60];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 8;
        // Starting at -1 lets the pre-increment in the loop read the first chunk from position 0.
        int offset = -1;
        int key = 44;
        boolean secondBlock = false;
        while (true) {
            // When the current block has no data, every remaining slot is filled with an empty
            // string and decoding stops.
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            char[] chars = data.substring(++offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters of a chunk and is combined with the
                // block's key before each character is XORed.
                switch (index % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal table entries share one instance.
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            // The character after each chunk gives the next chunk's length as its numeric value; a
            // character with value 5 means a 5-character chunk follows.
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // After the first block ends, decoding switches once to the second block with its own
            // key and first chunk length; the end of the second block ends the loop.
            if (secondBlock) break;
            secondBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = 10;
            offset = -1;
            key = 111;
        }
        strings = decoded;
    }
}
