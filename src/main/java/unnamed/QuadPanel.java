/*
 * Models a four-cornered flat panel as a BaseShape: a nominal width-by-height rectangle placed
 * through the projector, a list of editable points, and a local frame rebuilt from those points.
 * loadConfig builds the nominal corners and a PlaneShape reader; distance, bounds and containment
 * use that reader until customPoints is set, then defer to the base class's point-based versions.
 * reset parses four stored corner coordinates into cornerPoints, their edge lengths and a
 * reference frame, which computeState checks against width and height. rebuildFrame recomputes
 * outlines, local frame and padding from points, and dragTo, fitFrame, restore, applySettings,
 * readState and updateFromImage call it after they change state. Behaviour branches on getKind()
 * compared with STRINGS entries, which selects icons, titles, render settings, image-fitting
 * margins and reported properties.
 */
package unnamed;

import geometry.Matrix2;
import geometry.Point2d;
import geometry.Point3;
import geometry.Point33;
import geometry.Point34;
import geometry.Tuple3;
import geometry.Vector2;
import geometry.Vector3;

import annotations.NonNull;
import annotations.Exposed;

import parsing.FilterType;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class QuadPanel extends BaseShape {
    /**
     * Same number that getTypeId returns as a literal, so the two must be changed together.
     */
    public static final int TYPE_ID = 3501;
    /**
     * Factor applied to the largest local extent of the points to get padding in rebuildFrame:
     * extents of 0.4, 0.3 and 0 give a padding of 0.15 × 0.4 = 0.06.
     */
    private static final float SCALE = 0.15F;
    /**
     * Starts true and is set back to true at the start of applySettings. It becomes false only
     * when the second settings key carries a value, and it is persisted as a boolean right after
     * segmentCount.
     */
    private boolean autoFlag = true;

    /**
     * Multiplied by getSpacing() to get how far outlineA sits from the points along the plane
     * normal. With a spacing of 0.02 and a count of 3 the offset is 0.06. fitFrame sets it back to
     * 1.
     */
    private int segmentCount = 1;

    /**
     * outlineA holds the four points shifted against the fitted normal; outlineB holds unshifted
     * copies. rebuildFrame clears both and refills them.
     */
    private List<Point34> outlineA = new ArrayList();
    private List<Point34> outlineB = new ArrayList();

    /**
     * Nominal rectangle from projector.rectangleCorners, set in loadConfig only when a projector
     * exists. Until then it is null, and fitFrame, getBounds and toPoints read it.
     */
    private List<Point34> corners = null;

    /**
     * Plane through the first three nominal corners. distanceTo and containment use it while
     * customPoints is false.
     */
    private ShapeReader reader;

    /**
     * Index list from reader.indices(true), handed to Entity.classify in containment.
     */
    protected List<Integer> surfaceIndices = null;

    /**
     * Text read from the config in loadConfig. getName falls back to it when no names are set.
     */
    private String label = null;

    /**
     * Lengths of the stored corner edges 0–1 and 1–2, set by reset. computeState compares them
     * with width and height, and updateFromImage passes them to buildBoxFrame.
     */
    private double lengthA = 0.0D;
    private double lengthB = 0.0D;
    /**
     * Four points parsed by reset from the pending text. updateFromImage rewrites them in place
     * and then writes them back as text.
     */
    private List<Point33> cornerPoints = null;
    /**
     * Reference frame built by reset from cornerPoints, with its origin at the midpoint of the
     * diagonal from corner 0 to corner 2.
     */
    private Bounds2 frame = null;
    /**
     * The static initializer fills this table with 110 entries. The config keys, labels, message
     * keys and kind names used throughout the class are looked up here by index.
     */
    private static final String[] STRINGS;

    // Decodes the encoded string table.
    static {
        String[] table = new String[110];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        // Each chunk's length is taken from the character just past the previous chunk. Only the
        // first length is given directly here.
        char chunkLength = '\u001c';
        int position = -1;
        outer: while (true) {
            if (source.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); STRINGS = table; break; }
            int key = 112;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int previousStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int salt = key;
                int decoded;
                if (charCount <= 1) {
                    decoded = 0;
                } else {
                    decoded = 1;
                }
                while (true) {
                    if (decoded != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int saltCopy = salt;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String text = new String(buffer).intern();
                            int limitValue = limit;
                            // Stage 0 marks the last source: when its chunks run out, the table is
                            // published and the outer loop ends. Any other stage moves on to the
                            // next source instead.
                            switch (currentStage) {
                                case 0:
                                    table[count++] = text;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }
                                    STRINGS = table;
                                    break outer;
                                default:
                                    table[count++] = text;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    chunkLength = '\t';
                                    position = -1;
                                    break;
                            }
                            key = 79;
                            position++;
                            chunk = source.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        decoded = 0;
                        continue;
                    }
                    int mask = salt;
                    char[] target = buffer;
                    int cursor = index;
                    while (true) {
                        char[] output = target;
                        int slot = cursor;
                        int currentMask = mask;
                        char current = target[cursor];
                        int shift;
                        // Each character is XORed with the current key combined with one of seven
                        // constants, picked by the character's position modulo 7.
                        switch (index % 7) {
                            case 0:
                                shift = 113;
                                break;
                            case 1:
                                shift = 63;
                                break;
                            case 2:
                                shift = 35;
                                break;
                            case 3:
                                shift = 125;
                                break;
                            case 4:
                                shift = 110;
                                break;
                            case 5:
                                shift = 58;
                                break;
                            default:
                                shift = 119;
                                break;
                        }
                        output[slot] = (char) (current ^ (currentMask ^ shift));
                        index++;
                        if (salt != 0) {
                            decoded = 1;
                            break;
                        }
                        mask = salt;
                        target = buffer;
                        cursor = salt;
                    }
                }
            }
        }
    }

    public QuadPanel() {
    }

    public QuadPanel(Workspace workspace, Options options) {
        super(workspace, options);
    }

    @Override
    public void init(Workspace workspace, Options options) {
        super.init(workspace, options);
    }

    /**
     * Runs after the base loadConfig and does nothing more if that leaves config null. The text
     * under STRINGS[67] becomes the name only when no name is set yet, but it is always kept in
     * label. applySettings and readState call this with null to rebuild the corners and reader.
     */
    @Override
    public void loadConfig(MultiValueLog record) {
        super.loadConfig(record);
        if (this.config == null) {
            return;
        }
        String label = (String) this.config.get(STRINGS[67]);
        if (this.getName() == null || this.getName().isEmpty()) {
            this.setName(label, false);
        }
        this.label = label;
        if (this.projector != null) {
            // The rectangle uses the projector's local origin and the panel's width and height.
            // The reader needs only three of its corners, because three points fix the plane.
            this.corners = this.projector.rectangleCorners(0.0D, 0.0D, 0.0D, this.width, this.height);

            this.reader = new PlaneShape(this.corners.get(0), this.corners.get(1), this.corners.get(2));
            this.surfaceIndices = this.reader.indices(true);
        }
    }

    public ShapeReader getSurface() {
        return this.reader;
    }

    /**
     * Clears the derived corner data first, so a panel without stored corners ends up with zero
     * lengths and null cornerPoints and frame. Otherwise the text under STRINGS[91] is read as
     * four corners of three numbers each, split on single spaces. Fewer than twelve numbers, or
     * runs of several spaces that produce empty tokens, make the parsing throw.
     */
    @Override
    public void reset() {
        super.reset();
        this.lengthA = 0.0D;
        this.lengthB = 0.0D;
        this.cornerPoints = null;
        this.frame = null;
        if (!this.hasCorners()) {
            return;
        }
        String content = (String) this.pending.get(STRINGS[91]);

        this.cornerPoints = new ArrayList();
        String[] complex = content.trim().split(" ");
        int j = 0;
        // Stored as (-x, z, y).
        this.cornerPoints.add(new Point33(-Double.parseDouble(complex[j].trim()), Double.parseDouble(complex[j + 2].trim()), Double.parseDouble(complex[j + 1].trim())));
        j += 3;
        this.cornerPoints.add(new Point33(-Double.parseDouble(complex[j].trim()), Double.parseDouble(complex[j + 2].trim()), Double.parseDouble(complex[j + 1].trim())));
        j += 3;
        this.cornerPoints.add(new Point33(-Double.parseDouble(complex[j].trim()), Double.parseDouble(complex[j + 2].trim()), Double.parseDouble(complex[j + 1].trim())));
        j += 3;
        this.cornerPoints.add(new Point33(-Double.parseDouble(complex[j].trim()), Double.parseDouble(complex[j + 2].trim()), Double.parseDouble(complex[j + 1].trim())));
        j += 3;

        // Corners (0,0,0), (2,0,0) and (2,1,0) give lengthA = 2 and lengthB = 1.
        this.lengthA = VectorMath.distance((Point3) this.cornerPoints.get(0), (Point3) this.cornerPoints.get(1));
        this.lengthB = VectorMath.distance((Point3) this.cornerPoints.get(1), (Point3) this.cornerPoints.get(2));

        this.frame = new Bounds2();
        // ex is the unit direction of edge 0→1 and ey of edge 1→2. ez = (ex × ey) × ex is the part
        // of ey perpendicular to ex, so the second axis stays orthogonal to ex even for a skewed
        // quad. With ex = (1,0,0) and ey = (0.6,0.8,0) it is (0,0.8,0).
        Vector3 ex = new Vector3(this.cornerPoints.get(1).x - this.cornerPoints.get(0).x, this.cornerPoints.get(1).y - this.cornerPoints.get(0).y, this.cornerPoints.get(1).z - this.cornerPoints.get(0).z);

        ex.normalize();
        Vector3 ey = new Vector3(this.cornerPoints.get(2).x - this.cornerPoints.get(1).x, this.cornerPoints.get(2).y - this.cornerPoints.get(1).y, this.cornerPoints.get(2).z - this.cornerPoints.get(1).z);

        ey.normalize();
        Vector3 ez = VectorMath.cross(VectorMath.cross(ex, ey), ex);

        this.frame.setAxes(ex, ez, false, false);

        // The midpoint of diagonal 0–2 is the centre of any parallelogram, so it serves as the
        // frame origin.
        this.frame.setOrigin((Tuple3d) VectorMath.midpoint(new Point33(this.cornerPoints.get(0)), new Point33(this.cornerPoints.get(2))));
    }

    /**
     * Builds a fresh settings map from the base fill. With a local frame, it adds the projected
     * lengths of the width and height edges. For the kind STRINGS[65] it also merges an
     * image-outline overlay taken from a paired panel.
     */
    @Override
    public Config collectSettings() {
        Config settings = new Config();

        fillSettings(settings, -1, this.getKind(), this.projector, this.width, this.height, this.localFrame, this.getOptions());
        if (this.localFrame != null) {
            // transformVector turns the local width and height edges into world vectors, and
            // projector.projectedLength then measures each one.
            Vector3 wCorner = this.localFrame.transformVector(this.width, 0.0D, 0.0D);
            Vector3 dCorner = this.localFrame.transformVector(0.0D, this.height, 0.0D);

            double wLenPix = this.projector.projectedLength(wCorner.x, wCorner.y, wCorner.z);

            double dLenPix = this.projector.projectedLength(dCorner.x, dCorner.y, dCorner.z);

            settings.put(ParsedLabel.buildKey(STRINGS[38], -1, -1, false, false, false, false, false), Double.valueOf(wLenPix));
            settings.put(ParsedLabel.buildKey(STRINGS[4], -1, -1, false, false, false, false, false), Double.valueOf(dLenPix));
        }
        if (STRINGS[65].equals(this.getKind())) {
            BaseShape paired = Settings4.findPairedElement(this);
            // The overlay is added only when a paired element exists, is a QuadPanel and has the
            // kind STRINGS[103]; otherwise no extra keys appear. A null overlay adds nothing.
            if ((paired != null) && ((paired instanceof QuadPanel)) && (STRINGS[103].equals(paired.getKind()))) {
                QuadPanel img = (QuadPanel) paired;

                Config overlay = ShapeFactory2.projectImageOutlineAlt(this.projector, img.getSurfaceNameX(), this.localFrame, img.getFrame(1), this.width, this.height, img.getScaleA(), img.getScaleB(), getOptions());
                if (overlay != null) {
                    settings.putAll(overlay);
                }
            }
        }
        return settings;
    }

    /**
     * Returns 1 when there are no stored corners and getCornerCount() is 0, and -1 when there are
     * no stored corners but the count is non-zero. With stored corners it returns 0 when the
     * lengths from reset fail LineFitter.matches against width and height within
     * Settings4.toleranceA, and 1 when they pass.
     */
    @Override
    public int computeState() {
        if (!this.hasCorners()) {
            if (this.getCornerCount() == 0) {
                return 1;
            }
            return -1;
        }
        if (!LineFitter.matches(this.width, this.height, this.lengthA, this.lengthB, Settings4.toleranceA)) {
            return 0;
        }
        return 1;
    }

    /**
     * Snaps points onto a getScaleA()-by-getScaleB() rectangle built by frame.rectangleCorners. It
     * picks the cyclic starting corner that lies closest to the nominal corners, then rebuilds the
     * frame and switches to custom points. It does nothing unless corners holds exactly four
     * entries.
     */
    @Override
    public void fitFrame(Bounds2 frame, double minScale, double weight) {
        if (this.corners.size() != 4) {
            return;
        }
        double w = this.getScaleA();
        double d = this.getScaleB();

        List localCorners = frame.rectangleCorners(0.0D, 0.0D, 0.0D, w, d);

        int offset = 0;
        // For a square all four rotations fit, so each offset 0 to 3 is scored by the mean squared
        // distance between rotated candidate corners and nominal corners.
        if (w == d) {
            double[] epsilon = new double[4];
            for (int o = 0; o < 4; o++) {
                epsilon[o] = 0.0D;
                for (int j = 0; j < 4; j++) {
                    double dx = VectorMath.distance((Point34) localCorners.get((j + o) % 4), (Point3) this.corners.get(j));
                    epsilon[o] += dx * dx;
                }
                epsilon[o] /= 4.0D;
            }
            double min = epsilon[0];
            // The comparison is strict, so ties keep the lowest offset. Scores of [4, 0.1, 4, 8]
            // pick offset 1.
            for (int o = 1; o < 4; o++) {
                if (epsilon[o] < min) {
                    min = epsilon[o];
                    offset = o;
                }
            }
        } else {
            // For a non-square rectangle only offsets 0 and 2 (a half turn) keep the long side on
            // the same edges, because offsets 1 and 3 would swap width and depth.
            double[] epsilon = new double[2];
            for (int o = 0; o < 2; o++) {
                epsilon[o] = 0.0D;
                for (int j = 0; j < 4; j++) {
                    double dx = VectorMath.distance((Point34) localCorners.get((j + o * 2) % 4), (Point3) this.corners.get(j));
                    epsilon[o] += dx * dx;
                }
                epsilon[o] /= 4.0D;
            }
            offset = 0;
            if (epsilon[1] < epsilon[0]) {
                offset = 2;
            }
        }
        // Point o takes candidate corner (o + offset) % 4, so offset 2 gives the order 2, 3, 0, 1.
        this.points = new ArrayList();
        for (int o = 0; o < 4; o++) {
            this.points.add((Point34) localCorners.get((o + offset) % 4));
        }
        this.segmentCount = 1;

        this.rebuildFrame();

        this.storedCorners = this.baseCorners;
        // With customPoints set, distanceTo, getBounds, toPoints and containment switch from the
        // plane reader and nominal corners to the base class's point-based versions.
        this.customPoints = true;

        boolean incremental = true;
        this.notifyChange(incremental);
    }

    @Override
    public List<Point34> getCorners() {
        return this.corners;
    }

    @Override
    public List<Point34> getPoints() {
        return this.points;
    }

    /**
     * A drag may start whenever the panel is not locked; the axis and capturable are not
     * consulted.
     */
    @Override
    public boolean canStart(AxisConstraint axis, Capturable capturable) {
        if (this.isLocked()) {
            return false;
        }
        return true;
    }

    /**
     * Turns the current cursor position and the handle's start position into near and far pick
     * points. It edits through applyDrag in the FrameBuilder frame, or in the local frame when
     * there is no source view. It returns false without editing when axis is null or has no value
     * map.
     */
    @Override
    public boolean dragTo(AxisConstraint axis, Capturable capturable, DragHandle handle, int x, int y, Point33 start, boolean useCorners, CacheDirectory cache) {
        FrameBuilder resolver = new FrameBuilder(capturable);

        Bounds2 frame = resolver.hasSourceView() ? resolver.buildFrame(this) : this.localFrame;

        PickGeometry vision = new PickGeometry(capturable, new Point2d(x, y), new Point2d(handle.startX, handle.startY), getOptions());

        Point33 nearAnchor = vision.nearPoint();
        Point33 farAnchor = vision.farPoint();
        List<Point34> localPoints = this.points;

        if ((axis != null ? axis.getValueMap() : null) == null) {
            return false;
        }
        Point33 anchorOrigin = frame.toLocal(nearAnchor);
        Point33 anchorTarget = frame.toLocal(farAnchor);

        Vector3 delta = frame.transformVector(anchorTarget.x - anchorOrigin.x, anchorTarget.y - anchorOrigin.y, 0.0D);

        boolean dirty;
        // Primary mode 2 always drags without precision. Other modes use the precise flag of the
        // axis's drag handle, or false when there is no handle.
        switch (resolver.primaryMode) {
            case 2:
                dirty = applyDrag(axis, frame, nearAnchor, farAnchor, false);

                break;
            default:
                dirty = applyDrag(axis, frame, nearAnchor, farAnchor, (axis.getDragHandle() != null) && (axis.getDragHandle().precise));
        }
        // Only a drag that changed something commits. It then marks the indices dirty and rebuilds
        // the frame so outlines and padding follow the new points.
        if (dirty) {
            this.commitChange();
            this.markIndexDirty();

            this.rebuildFrame();
        }
        return dirty;
    }

    private void createLocalFrame() {
        this.localFrame = new Bounds2();
    }

    /**
     * Recomputes everything derived from points. Outlines and the local frame are always cleared
     * first. With at least four points it fits a normal from the first three, fills both outlines,
     * and, when both edge directions exist, builds the local frame and padding before refreshing
     * state.
     */
    @Override
    public void rebuildFrame() {
        super.rebuildFrame();

        this.outlineA.clear();
        this.outlineB.clear();

        this.localFrame = null;

        double spacing = this.getSpacing();
        // With fewer than four points the local frame stays null, and the method returns before
        // refreshState.
        if ((this.points == null) || (this.points.size() <= 3)) {
            return;
        }
        List fPoints = new ArrayList();
        fPoints.add(this.pointAt(0));
        fPoints.add(this.pointAt(1));
        fPoints.add(this.pointAt(2));

        Vector3 normal = ResourceLoader.fitNormal(fPoints);

        Vector2 zAxis = normal != null ? new Vector2(normal) : null;
        // The fitted normal's sign depends on how the first three points wind. Flipping it to
        // agree with the projector's Z axis keeps the outlineA offset on a consistent side.
        if (VectorMath.dot((Tuple3) zAxis, (Tuple3) this.projector.axisZ()) < 0.0D) {
            zAxis.negate();
        }
        // xAxis follows edge 0→1 and yAxis follows edge 1→2. The local frame is built only when
        // VectorMath.normalOf returns both.
        Vector2 xAxis = VectorMath.normalOf(this.pointAt(0), this.pointAt(1));

        Vector2 yAxis = VectorMath.normalOf(this.pointAt(1), this.pointAt(2));
        double offset = spacing * this.segmentCount;
        for (int i = 0; i < 4; i++) {
            // outlineA point = point − offset × zAxis. With an offset of 0.06 and a zAxis of
            // (0,0,1), the point (1,2,3) becomes (1,2,2.94).
            this.outlineA.add(new Point34((float) (this.pointAt(i).x - offset * zAxis.x), (float) (this.pointAt(i).y - offset * zAxis.y), (float) (this.pointAt(i).z - offset * zAxis.z)));
            this.outlineB.add(new Point34(this.pointAt(i).x, this.pointAt(i).y, this.pointAt(i).z));
        }
        if ((xAxis != null) && (yAxis != null)) {
            Vector2 refX = this.projector.axisX();
            Vector2 refY = this.projector.axisY();
            // If either axis points against the projector's reference axis, both are negated
            // together. This keeps xAxis × yAxis unchanged, so the frame's handedness is
            // preserved.
            if ((VectorMath.dot((Tuple3) xAxis, (Tuple3) refX) < 0.0D) || (VectorMath.dot((Tuple3) yAxis, (Tuple3) refY) < 0.0D)) {
                xAxis.negate();
                yAxis.negate();
            }
            this.createLocalFrame();
            this.localFrame.setAxes(xAxis, yAxis, false, false);
            this.localFrame.setOrigin((Tuple3f) VectorMath.midpoint(this.pointAt(0), this.pointAt(2)));
            // The minima start at positive infinity and the maxima at negative infinity, so the
            // first point sets them all.
            double minX = (1.0D / 0.0);
            double minY = (1.0D / 0.0);
            double minZ = (1.0D / 0.0);
            double maxX = (-1.0D / 0.0);
            double maxY = (-1.0D / 0.0);
            double maxZ = (-1.0D / 0.0);
            for (Point34 point : this.points) {
                Point34 result = this.localFrame.toLocal(point);
                if (result.x < minX) {
                    minX = result.x;
                }
                if (result.y < minY) {
                    minY = result.y;
                }
                if (result.z < minZ) {
                    minZ = result.z;
                }
                if (result.x > maxX) {
                    maxX = result.x;
                }
                if (result.y > maxY) {
                    maxY = result.y;
                }
                if (result.z > maxZ) {
                    maxZ = result.z;
                }
            }
            // The padding scales with the largest local extent: points spanning 0.4 by 0.3 in the
            // plane give 0.15 × 0.4 = 0.06.
            this.padding = SCALE * (float) Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ));
        }
        this.refreshState();
    }

    /**
     * The flags bind by position, not by name: flagB goes to showA, showBase to showB, showEdges
     * to showLabel, showIssues to showEndpoints, enableFill to editA, showExtras to editB and
     * selectable to usePlanar.
     */
    @Override
    public void addShapes(BranchGroup group, Capturable capturable, RenderContext ctx) {
        boolean showBase = true;
        boolean showEdges = true;
        boolean showIssues = true;
        boolean enableFill = false;
        boolean showExtras = false;
        boolean selectable = true;
        this.addPolygonShapes(group, capturable, Settings4.flagB, showBase, showEdges, showIssues, enableFill, showExtras, selectable);

        this.addDecorations(group, capturable);
    }

    /**
     * When editA is false, the marked states come from isMarkedA and isMarkedB; when it is true,
     * both are false. The label comes from describeField for the view only when editB is false and
     * capturable is non-null; otherwise it is empty.
     */
    private boolean addPolygonShapes(BranchGroup group, Capturable capturable, boolean showA, boolean showB, boolean showLabel, boolean showEndpoints, boolean editA, boolean editB, boolean usePlanar) {
        boolean markedA = editA ? false : this.isMarkedA();
        boolean markedB = editA ? false : this.isMarkedB();
        String label = !editB && capturable != null ? this.describeField(capturable.getViewId()) : "";

        return ShapeFactory2.addLineShapes(group, this.projector, this.localFrame, this.width, this.height, this.depth, this.width, this.height, this.depth, capturable, showA, showB, showLabel, showEndpoints, this.isFilled(), label, usePlanar, markedA, markedB, this.isShowingExtras(true), this.getLineWidth(), this.getHoverIndex(), this.getKind(), this.segmentCount);
    }

    /**
     * World position of a corner of the nominal rectangle centred on the local frame origin in its
     * z = 0 plane. The order is 0 (−,−), 1 (+,−), 2 (+,+), 3 (−,+). With a width of 2 and a height
     * of 1, corner 1 is local (1, −0.5, 0). Returns null without a local frame or for any other
     * index.
     */
    private Point33 cornerAt(int index) {
        if (this.localFrame == null) {
            return null;
        }
        if (index == 0) {
            return this.localFrame.toWorld(-0.5D * this.width, -0.5D * this.height, 0.0D);
        }
        if (index == 1) {
            return this.localFrame.toWorld(0.5D * this.width, -0.5D * this.height, 0.0D);
        }
        if (index == 2) {
            return this.localFrame.toWorld(0.5D * this.width, 0.5D * this.height, 0.0D);
        }
        if (index == 3) {
            return this.localFrame.toWorld(-0.5D * this.width, 0.5D * this.height, 0.0D);
        }
        return null;
    }

    /**
     * Paints the base first and drawOverlay last. In a source view it draws every point handle,
     * then guides chosen by primary mode: edges and alignment segments in mode 1, depth edges of
     * the bounding box in mode 2. Without a source view it draws points and edges only when
     * hasExtras() holds and getCount() is above 1.
     */
    @Override
    public void paintOverlay(Capturable capturable, Graphics2D g2d) {
        this.paintBase(capturable, g2d);

        Session session = Session.current();

        Color bright = Capturable.resolveColor(SelectionState.SELECTED_VERTEX, "", this.getLineWidth(), null, capturable);

        AxisConstraint axis = AxisConstraint.getInstance();
        // Drawing works on a copy of the points list rather than the list itself.
        List gPoints = this.toListCopy(this.points);
        if (!CollectionUtil.isEmpty((Collection) gPoints) && (this.projector != null)) {
            FrameBuilder resolver = new FrameBuilder(capturable);
            if (resolver.hasSourceView()) {
                for (int i = 0; i < gPoints.size(); i++) {
                    // The hovered point is drawn 12 wide with the half-alpha composite; all others
                    // are 6 wide with the fifth-alpha composite.
                    int width = 6;
                    if (i == this.getHoverIndex()) {
                        width = 12;
                    }
                    Composite alpha = AppearanceFactory2.fifthAlphaComposite;
                    if (i == this.getHoverIndex()) {
                        alpha = AppearanceFactory2.halfAlphaComposite;
                    }
                    ConfigStrings.drawPoint((Point33) gPoints.get(i), width, capturable, g2d, this.getLineWidth(), bright, true, true, alpha);
                }
                switch (resolver.primaryMode) {
                    case 1:
                        // Automatic constraining suppresses every mode-1 guide by leaving the
                        // switch.
                        if (axis.autoConstrain) {
                            break;
                        }
                        // The kind STRINGS[103] draws only segment 0–1. Other kinds join
                        // consecutive points and close back to the first only with exactly four
                        // points: three points draw 0–1 and 1–2, while four also draw 3–0.
                        if (STRINGS[103].equals(this.getKind())) {
                            ConfigStrings.drawLine((Point33) gPoints.get(0), (Point33) gPoints.get(1), 0.01D, Color.white, capturable, g2d);
                        } else {
                            for (int i = 0; i < gPoints.size(); i++) {
                                if ((i < gPoints.size() - 1) || (gPoints.size() == 4)) {
                                    ConfigStrings.drawLine((Point33) gPoints.get(i), (Point33) gPoints.get((i + 1) % this.points.size()), 0.01D, Color.white, capturable, g2d);
                                }
                            }
                        }
                        if (this.getSelectedIndex() != -1) {
                            ConfigStrings.drawMarker(this.vertexAt(this.getSelectedIndex()), null, session.getSelected(), this.getColorFor(SelectionState.SELECTED), capturable, g2d);
                        }
                        if ((this.projector != null) && Settings4.flagB) {
                            for (int i = 0; i < this.points.size(); i++) {
                                // For the kind STRINGS[103], only corners 0 and 1 get a guide.
                                if ((!STRINGS[103].equals(this.getKind())) || (i == 0) || (i == 1)) {
                                    // The fitted corner is flattened onto the projector's z = 0
                                    // plane by going to local coordinates and back with z set to
                                    // zero. A cyan segment then joins it to the matching nominal
                                    // corner.
                                    Point33 worldPoint = this.cornerAt(i);
                                    Point34 screenPoint = this.corners.get(i);
                                    Point33 projected = this.projector.toLocal(worldPoint);
                                    Point33 alignedPoint = this.projector.toWorld(projected.x, projected.y, 0.0D);
                                    Point34 adjusted = new Point34(alignedPoint);

                                    drawSegment(adjusted, screenPoint, this.projector, capturable, g2d, Color.cyan);
                                }
                            }
                            // The centre guide needs custom points, more than two points and a
                            // kind other than STRINGS[103]. It joins the flattened midpoint of the
                            // points' 0–2 diagonal to the nominal rectangle's centre.
                            if ((this.corners != null) && (this.customPoints) && (this.points.size() > 2) && (!STRINGS[103].equals(this.getKind()))) {
                                Point34 center1 = VectorMath.midpoint(this.points.get(0), this.points.get(2));

                                Point34 center2 = VectorMath.midpoint(this.corners.get(0), this.corners.get(2));

                                Point33 projected = this.projector.toLocal(new Point33(center1));

                                Point33 alignedPoint = this.projector.toWorld(projected.x, projected.y, 0.0D);
                                Point34 adjusted1 = new Point34(alignedPoint);

                                drawSegment(adjusted1, center2, this.projector, capturable, g2d, Color.cyan);
                            }
                        }
                        break;
                    case 2:
                        if ((!axis.autoConstrain) && (this.projector != null)) {
                            if (Settings4.flagB) {
                                // The box comes from the local frame and nominal size in projector
                                // coordinates. Each segment runs from min z to max z at a fixed
                                // (x, y).
                                Entity entity = Entity.fromFrame(this.localFrame, this.projector, this.width, this.height);

                                if (Entity.isValid(entity)) {
                                    double x0 = entity.min().x;
                                    double y0 = entity.min().y;
                                    double z0 = entity.min().z;
                                    double x1 = entity.max().x;
                                    double y1 = entity.max().y;
                                    double z1 = entity.max().z;
                                    // Other kinds draw all four depth edges; the kind STRINGS[103]
                                    // below draws only those at (x0, y0) and (x1, y1).
                                    if (!STRINGS[103].equals(this.getKind())) {
                                        Point33 projected1 = this.projector.toWorld(x0, y0, z0);

                                        Point33 projected2 = this.projector.toWorld(x0, y0, z1);

                                        drawSegment(new Point34(projected1), new Point34(projected2), this.projector, capturable, g2d, Color.cyan);

                                        Point33 projected3 = this.projector.toWorld(x0, y1, z0);

                                        Point33 projected4 = this.projector.toWorld(x0, y1, z1);

                                        drawSegment(new Point34(projected3), new Point34(projected4), this.projector, capturable, g2d, Color.cyan);

                                        Point33 projected5 = this.projector.toWorld(x1, y1, z0);

                                        Point33 projected6 = this.projector.toWorld(x1, y1, z1);

                                        drawSegment(new Point34(projected5), new Point34(projected6), this.projector, capturable, g2d, Color.cyan);

                                        Point33 projected7 = this.projector.toWorld(x1, y0, z0);

                                        Point33 projected8 = this.projector.toWorld(x1, y0, z1);

                                        drawSegment(new Point34(projected7), new Point34(projected8), this.projector, capturable, g2d, Color.cyan);
                                        // This break leaves the switch, so the two-edge drawing
                                        // below runs only for the kind STRINGS[103].
                                        break;
                                    }
                                    Point33 projected1 = this.projector.toWorld(x0, y0, z0);

                                    Point33 projected2 = this.projector.toWorld(x0, y0, z1);

                                    drawSegment(new Point34(projected1), new Point34(projected2), this.projector, capturable, g2d, Color.cyan);

                                    Point33 projected3 = this.projector.toWorld(x1, y1, z0);

                                    Point33 projected4 = this.projector.toWorld(x1, y1, z1);

                                    drawSegment(new Point34(projected3), new Point34(projected4), this.projector, capturable, g2d, Color.cyan);
                                }
                            }
                        }
                }
            } else if ((this.hasExtras()) && (this.getCount() > 1)) {
                for (int i = 0; i < gPoints.size(); i++) {
                    int width = 6;
                    if (i == this.getHoverIndex()) {
                        width = 12;
                    }
                    Composite alpha = AppearanceFactory2.fifthAlphaComposite;
                    if (i == this.getHoverIndex()) {
                        alpha = AppearanceFactory2.halfAlphaComposite;
                    }
                    ConfigStrings.drawPoint((Point33) gPoints.get(i), width, capturable, g2d, this.getLineWidth(), bright, true, true, alpha);
                    if ((!axis.autoConstrain) && ((i < gPoints.size() - 1) || (gPoints.size() == 4))) {
                        ConfigStrings.drawLine((Point33) gPoints.get(i), (Point33) gPoints.get((i + 1) % this.points.size()), 0.01D, Color.white, capturable, g2d);
                    }
                }
                if ((!axis.autoConstrain) && (this.getSelectedIndex() != -1)) {
                    ConfigStrings.drawMarker(this.vertexAt(this.getSelectedIndex()), null, session.getSelected(), this.getColorFor(SelectionState.SELECTED), capturable, g2d);
                }
            }
        }
        this.drawOverlay(capturable, g2d);
    }

    /**
     * Appends two lines to the base list: STRINGS[100] followed by the segment count, and a line
     * starting with STRINGS[2].
     */
    @Override
    public List<String> describeSettings() {
        List results = super.describeSettings();
        int count = this.segmentCount;
        results.add(STRINGS[100] + count);
        String flag = this.autoFlag ? "" : "";

        results.add(STRINGS[2] + flag);
        return results;
    }

    /**
     * Each line is split with STRINGS[84] as a regular expression. Key STRINGS[96] sets
     * segmentCount. Key STRINGS[59] with a blank value keeps autoFlag true; otherwise it clears
     * autoFlag and takes segmentCount from the value. A non-integer value throws
     * NumberFormatException.
     */
    @Override
    public void applySettings(List<String> lines, Formats formats) {
        super.applySettings(lines, formats);
        this.autoFlag = true;
        for (String line : lines) {
            String[] parts = line.split(STRINGS[84]);
            String key = parts[0];
            // A line that splits into anything other than exactly two parts gets an empty value,
            // so a three-part line is treated like a bare key.
            String value = parts.length == 2 ? parts[1] : "";
            if (key.equals(STRINGS[96])) {
                this.segmentCount = Integer.parseInt(value.trim());
            } else if (key.equals(STRINGS[59])) {
                if (value.trim().equals("")) {
                    this.autoFlag = true;
                } else {
                    this.autoFlag = false;
                    this.segmentCount = Integer.parseInt(value.trim());
                }
            }
        }
        // The order matters: corners and reader are rebuilt first, then the frame from the points,
        // and reset runs last to re-read stored corners.
        this.loadConfig((MultiValueLog) null);
        this.rebuildFrame();
        this.reset();
    }

    @Override
    public int getTypeId() {
        return 3501;
    }

    /**
     * With custom points, the base class measures the distance. Otherwise a valid plane reader
     * does. With neither, the result is positive infinity, so the panel is never the nearest
     * shape.
     */
    @Override
    public double distanceTo(double x, double y, double z) {
        if (this.customPoints) {
            return super.distanceTo(x, y, z);
        }
        if ((this.reader != null) && (this.reader.isValid())) {
            return this.reader.distanceTo(x, y, z);
        }
        return (1.0D / 0.0);
    }

    @Override
    public Entity getBounds() {
        // Custom points bound the shape only when the list is non-empty; otherwise the nominal
        // corners do.
        if ((this.customPoints) && (!CollectionUtil.isEmpty((Collection) this.points))) {
            return Extents.of(this.points);
        }
        return Extents.of(this.corners);
    }

    @Override
    public List<Point33> toPoints(Point33 p1) {
        if (this.customPoints) {
            return super.toPoints(p1);
        }
        // When the points are not custom, p1 is ignored and a new Point33 copy of each nominal
        // corner is returned.
        List points = new ArrayList();
        for (Point34 point : this.corners) {
            points.add(new Point33(point));
        }
        return points;
    }

    @Override
    public boolean includes(Entity e) {
        // True for full or partial overlap. With the plane reader, containment never reports
        // INCLUDED, so this reduces to a PARTIALLY check.
        Containment containment = this.containment(e);
        if ((containment != Containment.INCLUDED) && (containment != Containment.PARTIALLY)) {
            return false;
        }
        return true;
    }

    /**
     * Without custom points, a full or partial result from classifying against the plane is
     * reported as PARTIALLY. An invalid or missing reader, or any other result, gives EXCLUDED.
     */
    @Override
    public Containment containment(Entity e) {
        if (this.customPoints) {
            return super.containment(e);
        }
        if ((this.reader != null) && (this.reader.isValid())) {
            Containment containment = e.classify(this.reader, this.surfaceIndices, null);

            if ((containment == Containment.INCLUDED) || (containment == Containment.PARTIALLY)) {
                return Containment.PARTIALLY;
            }
        }
        return Containment.EXCLUDED;
    }

    /**
     * The first stored name wins, then the config label, and an empty string when neither exists.
     */
    @Override
    public String getName() {
        if (!CollectionUtil.isEmpty((Collection) this.names)) {
            return this.names.get(0);
        }
        return this.label != null ? this.label : "";
    }

    /**
     * Checks ten prefixed keys in a fixed order and returns the first result that is not 1. It
     * returns 1 only when all ten give 1, so reordering the checks can change the result.
     */
    @Override
    public int getAnchorOrder() {
        int starting = this.checkAnchor(ParsedLabel.prefixed(STRINGS[43]));
        if (starting != 1) {
            return starting;
        }
        starting = this.checkAnchor(ParsedLabel.prefixed(STRINGS[55]));
        if (starting != 1) {
            return starting;
        }
        starting = this.checkAnchor(ParsedLabel.prefixed(STRINGS[81]));
        if (starting != 1) {
            return starting;
        }
        starting = this.checkAnchor(ParsedLabel.prefixed(STRINGS[26]));
        if (starting != 1) {
            return starting;
        }
        starting = this.checkAnchor(ParsedLabel.prefixed(STRINGS[58]));
        if (starting != 1) {
            return starting;
        }
        starting = this.checkAnchor(ParsedLabel.prefixed(STRINGS[60]));
        if (starting != 1) {
            return starting;
        }
        starting = this.checkAnchor(ParsedLabel.prefixed(STRINGS[49]));
        if (starting != 1) {
            return starting;
        }
        starting = this.checkAnchor(ParsedLabel.prefixed(STRINGS[76]));
        if (starting != 1) {
            return starting;
        }
        starting = this.checkAnchor(ParsedLabel.prefixed(STRINGS[87]));
        if (starting != 1) {
            return starting;
        }
        starting = this.checkAnchor(ParsedLabel.prefixed(STRINGS[9]));
        if (starting != 1) {
            return starting;
        }
        return 1;
    }

    @Override
    @Exposed
    public String getIconName() {
        // The kinds STRINGS[103] and STRINGS[41] have their own icons; every other kind uses the
        // base icon.
        String className = this.getKind();
        if (className.equals(STRINGS[103])) {
            return STRINGS[34];
        }
        if (className.equals(STRINGS[41])) {
            return STRINGS[18];
        }
        return super.getIconName();
    }

    @Override
    @Exposed
    public String getTitle() {
        // Only the kind STRINGS[103] and the kind STRINGS[36] get dedicated titles; every other
        // kind falls through to the message under STRINGS[17].
        String className = this.getKind();
        if (className.equals(STRINGS[103])) {
            return Messages.get(STRINGS[62], new Object[0]);
        }
        if (className.equals(STRINGS[36])) {
            return Messages.get(STRINGS[29], new Object[0]);
        }
        return Messages.get(STRINGS[17], new Object[0]);
    }

    /**
     * Tunes the base render settings by kind. The kind STRINGS[103] gets fixed gains E–H, lines
     * without fills, line mode 2 and the C counts. Other kinds get gains I–L, fills without lines,
     * line mode 3, zero offset and the B counts. enableB follows a Settings4 flag only while
     * isSelectedA() holds.
     */
    @Override
    public Config configure(String path, Config source) {
        Config config = super.configure(path, source);
        RenderSettings render = (RenderSettings) config.get(RENDER_KEY);
        if (this.getKind().equals(STRINGS[103])) {
            render.setMinX(Settings4.gainE);
            render.setMinY(Settings4.gainF);
            render.setMaxX(Settings4.gainG);
            render.setMaxY(Settings4.gainH);
            render.useLines = true;
            render.useFills = false;
            render.lineMode = 2;
            render.renderMode = FilterType.STANDARD;
            render.enableA = true;

            render.enableB = (this.isSelectedA() ? Settings4.showFlagB : false);

            render.countX = Settings4.countC;
            render.weightX = Settings4.weightC;
            render.sizeX = Settings4.sizeC;
        } else {
            render.setMaxX(Settings4.gainK);
            render.setMaxY(Settings4.gainL);
            render.setMinX(Settings4.gainI);
            render.setMinY(Settings4.gainJ);

            // For a grouped panel, the minimum gains may grow to cover the whole group. Every
            // member must be a QuadPanel, and every other member's surface must be aligned with
            // this projector within Settings4.radianAngle and 0.05. All members' corners are then
            // gathered in this projector's local coordinates.
            String groupName = (String) this.getProperty(STRINGS[25]);
            if (groupName != null) {
                List group = Settings4.elementsByKey(groupName);
                if (group != null) {
                    boolean allQuads = true;
                    Entity groupFootprint = new Entity();
                    for (BaseShape element : (List<BaseShape>) group) {
                        if (!(element instanceof QuadPanel)) {
                            allQuads = false;
                            // Leaving at the first failing member leaves a partial footprint, but
                            // allQuads is false then, so that footprint is never used.
                            break;
                        }
                        if ((element != this) && (!((QuadPanel) element).getSurfaceNameX().isAligned(this.projector, Settings4.radianAngle, 0.05D))) {
                            allQuads = false;
                            break;
                        }
                        for (Point34 point34 : ((QuadPanel) element).getCorners()) {
                            Point34 corner = this.projector.toLocal(point34);

                            groupFootprint.include(corner);
                        }
                    }
                    if ((allQuads) && (groupFootprint.hasPoints())) {
                        double groupRadius = 2.0D * groupFootprint.extentX();
                        double groupDepth = 2.0D * groupFootprint.extentY();

                        render.setMinX(Math.max(groupRadius / this.width, Settings4.gainI));
                        render.setMinY(Math.max(groupDepth / this.height, Settings4.gainJ));
                    }
                }
            }
            render.offset = 0.0D;
            render.useLines = false;
            render.useFills = true;
            render.lineMode = 3;
            render.renderMode = FilterType.STANDARD;
            render.enableB = (this.isSelectedA() ? Settings4.showFlagC : false);

            render.countX = Settings4.countB;
            render.weightX = Settings4.weightB;
            render.sizeX = Settings4.sizeB;
        }
        return config;
    }

    @Override
    public boolean recalculate() {
        // Always reports true, whether or not fitFrame found four corners to work with.
        this.fitFrame(this.getFrameBounds(), this.getScaleA(), this.getScaleB());
        return true;
    }

    /**
     * Index of the point nearest the screen position, or -1 when there are no points. hitTestAll
     * does the same for edges.
     */
    @Override
    public int hitTest(int x, int y, Capturable capturable, Point33 origin, double eyeSpace) {
        if (CollectionUtil.isEmpty((Collection) this.points)) {
            return -1;
        }
        List localPoints = this.toListCopy(this.points);
        return HitTester.nearestPoint(x, y, localPoints, null, true, capturable, eyeSpace);
    }

    @Override
    public int hitTestAll(int x, int y, Capturable capturable, Point33 origin, double eyeSpace) {
        if (CollectionUtil.isEmpty((Collection) this.points)) {
            return -1;
        }
        List localPoints = this.toListCopy(this.points);
        return HitTester.nearestEdge(x, y, localPoints, null, capturable, eyeSpace);
    }

    @Override
    public Config getExtraConfig() {
        Config config = super.getExtraConfig();
        if (this.points == null) {
            return config;
        }
        // Stores a copy of each point under STRINGS[56]. When points is null the base config comes
        // back unchanged.
        List pointsConfig = new ArrayList();
        for (int i = 0; i < this.points.size(); i++) {
            pointsConfig.add(new Point34(this.pointAt(i)));
        }
        config.put(STRINGS[56], pointsConfig);
        return config;
    }

    /**
     * Reads the point list under STRINGS[106] and transforms it with the given matrix. If the
     * transform returns null, the panel is left untouched. Otherwise the points are replaced, the
     * indices marked dirty, the frame rebuilt and the change committed, in that order.
     */
    @Override
    public void restore(StateMap values, Matrix2 transform) {
        List pointValues = (List) values.get(STRINGS[106]);

        pointValues = ShapeFactory2.transformPoints(pointValues, transform);
        if (pointValues == null) {
            return;
        }
        this.points = pointValues;
        this.markIndexDirty();

        this.rebuildFrame();
        this.commitChange();
    }

    /**
     * Writes an int segmentCount and then a boolean autoFlag after the base data; readState must
     * read them in the same order. A write exception is logged, not thrown.
     */
    @Override
    public void writeState(@NonNull PackSerializer dos) {
        super.writeState(dos);
        try {
            dos.output().writeInt(this.segmentCount);
            dos.output().writeBoolean(this.autoFlag);
        } catch (Exception e1) {
            Log.logger.error(Log.stackTrace(e1));
        }
    }

    /**
     * Reads the same int and boolean that writeState appends, then rebuilds through loadConfig,
     * rebuildFrame and reset, in the same order as applySettings. Any exception, including a short
     * stream, is logged at debug level and returns false.
     */
    @Override
    public boolean readState(DataInputStream dis, String version, String key) {
        super.readState(dis, version, key);
        if (version == null) {
            version = STRINGS[24];
        }
        version.trim().toLowerCase();
        try {
            this.segmentCount = dis.readInt();
            this.autoFlag = dis.readBoolean();
            this.loadConfig((MultiValueLog) null);
            this.rebuildFrame();
            this.reset();
            return true;
        } catch (Exception e1) {
            Log.logger.debug(Log.stackTrace(e1));
            return false;
        }
    }

    /**
     * Adds label texts for the centre, the three components of each frame axis, and the width,
     * depth and height columns that getAxisValues fills.
     */
    @Override
    public Map<Column, String> getAxisLabels() {
        Map labels = super.getAxisLabels();

        labels.put(CenterKey.CENTER_X, STRINGS[82]);

        labels.put(CenterKey.CENTER_Y, STRINGS[15]);

        labels.put(CenterKey.CENTER_Z, STRINGS[93]);

        labels.put(BoxKey.DIR_X_X, STRINGS[77]);

        labels.put(BoxKey.DIR_X_Y, STRINGS[61]);

        labels.put(BoxKey.DIR_X_Z, STRINGS[105]);

        labels.put(BoxKey.DIR_Y_X, STRINGS[50]);

        labels.put(BoxKey.DIR_Y_Y, STRINGS[57]);

        labels.put(BoxKey.DIR_Y_Z, STRINGS[66]);

        labels.put(BoxKey.DIR_Z_X, STRINGS[16]);

        labels.put(BoxKey.DIR_Z_Y, STRINGS[48]);

        labels.put(BoxKey.DIR_Z_Z, STRINGS[73]);

        labels.put(BoxKey.WIDTH, STRINGS[40]);

        labels.put(BoxKey.DEPTH, STRINGS[30]);

        labels.put(BoxKey.HEIGHT, STRINGS[46]);
        return labels;
    }

    /**
     * Values come from getFrame(1). Its centre and its three axis vectors are each passed through
     * AppContext5.project with the current options and selection. Nothing is added when that frame
     * is null.
     */
    @Override
    public Map<Column, String> getAxisValues() {
        Map axisValues = super.getAxisValues();

        Bounds2 local = getFrame(1);
        if (local != null) {
            Point34 center = local.center();
            Options options = getOptions();
            SelectedKey selected = Session.current().getSelected();
            Point33 centerPoint = AppContext5.project(center.toDouble(), options, selected);

            Vector2 ux = local.axisX();
            Vector2 uy = local.axisY();
            Vector2 uz = local.axisZ();
            Vector3 px = AppContext5.project(ux.toDouble(), options, selected);

            Vector3 py = AppContext5.project(uy.toDouble(), options, selected);

            Vector3 pz = AppContext5.project(uz.toDouble(), options, selected);

            ReportExporter2.putFormatted(CenterKey.CENTER_X, Double.valueOf(centerPoint.x), axisValues);

            ReportExporter2.putFormatted(CenterKey.CENTER_Y, Double.valueOf(centerPoint.y), axisValues);

            ReportExporter2.putFormatted(CenterKey.CENTER_Z, Double.valueOf(centerPoint.z), axisValues);

            ReportExporter2.putFormatted(BoxKey.DIR_X_X, Double.valueOf(px.x), axisValues);

            ReportExporter2.putFormatted(BoxKey.DIR_X_Y, Double.valueOf(px.y), axisValues);

            ReportExporter2.putFormatted(BoxKey.DIR_X_Z, Double.valueOf(px.z), axisValues);

            ReportExporter2.putFormatted(BoxKey.DIR_Y_X, Double.valueOf(py.x), axisValues);

            ReportExporter2.putFormatted(BoxKey.DIR_Y_Y, Double.valueOf(py.y), axisValues);

            ReportExporter2.putFormatted(BoxKey.DIR_Y_Z, Double.valueOf(py.z), axisValues);

            ReportExporter2.putFormatted(BoxKey.DIR_Z_X, Double.valueOf(pz.x), axisValues);

            ReportExporter2.putFormatted(BoxKey.DIR_Z_Y, Double.valueOf(pz.y), axisValues);

            ReportExporter2.putFormatted(BoxKey.DIR_Z_Z, Double.valueOf(pz.z), axisValues);

            ReportExporter2.putFormatted(BoxKey.WIDTH, Double.valueOf(this.width), axisValues);

            ReportExporter2.putFormatted(BoxKey.HEIGHT, Double.valueOf(this.height), axisValues);

            // The DEPTH column reports thickness, not the depth field used elsewhere.
            ReportExporter2.putFormatted(BoxKey.DEPTH, Double.valueOf(this.thickness), axisValues);
        }
        return axisValues;
    }

    /**
     * Refits the panel to the image on layer 0. It applies only to the kinds STRINGS[41] and
     * STRINGS[103], and it requires a ready panel, a local frame, pick info and an image; each
     * missing piece returns false. After a successful fit it may also rewrite the stored corner
     * text, then marks the indices dirty and rebuilds the frame.
     */
    @Override
    public boolean updateFromImage() {
        String type = this.getKind();
        if ((!STRINGS[41].equals(type)) && (!STRINGS[103].equals(type))) {
            return false;
        }
        if (!this.isReady()) {
            return false;
        }
        if (this.localFrame == null) {
            return false;
        }
        RecordRules displayInfo = this.getPickInfo();
        if (displayInfo == null) {
            return false;
        }
        Bounds2 outputFrame = this.getFrameBounds();
        BufferedImage resolved = this.getLayer(0).getImage();
        if (resolved == null) {
            return false;
        }
        int outputWidth = resolved.getWidth();

        // The scale passed on is the ratio of the pick info's width to the image's pixel width.
        boolean success = applyImage(resolved, displayInfo.width / outputWidth, outputFrame, this.localFrame, this.points, this.width, this.height, type);

        if (!success) {
            return false;
        }
        // The corner text is rebuilt only when stored corners and pending data exist and
        // getCornerCount() is exactly 1. The corners are refitted into a box frame with the edge
        // lengths from reset.
        if ((this.cornerPoints != null) && (this.pending != null) && (this.getCornerCount() == 1)) {
            Point33 planeCenter = this.localFrame.getCenter();
            Vector3 planeNormal = this.localFrame.getNormalX();
            Vector3 refNormal = outputFrame.getNormalX();
            List<Point34> cornerPoints = new ArrayList<>();
            for (Point33 point : this.cornerPoints) {
                cornerPoints.add(new Point34(point));
            }
            ShapeFactory2.buildBoxFrame(planeNormal, planeCenter, refNormal, cornerPoints, this.lengthA, this.lengthB, 0.0D);

            this.cornerPoints.clear();
            for (Point34 point : cornerPoints) {
                this.cornerPoints.add(new Point33(point));
            }
            double precision = 1000.0D;
            String previous = "";
            for (Point33 point : this.cornerPoints) {
                // Rounds to three decimals: 1.23456 becomes Math.round(1234.56) / 1000 = 1.235.
                double sx = Math.round(point.x * precision) / precision;

                double sy = Math.round(point.y * precision) / precision;

                double sz = Math.round(point.z * precision) / precision;

                // Written as (-x, z, y), which reset parses back to (x, y, z).
                String value = -sx + " " + sz + " " + sy;

                // Values are joined with single spaces and no leading space, which suits reset's
                // split on single spaces.
                previous = previous.equals("") ? value : previous + " " + value;
            }
            this.pending.put((Object) STRINGS[1], (Object) previous);
            this.reset();
        }
        this.markIndexDirty();

        this.rebuildFrame();
        return true;
    }

    /**
     * Picks the reference points for ShapeFactory2.projectImageOutline by kind. Any null frame,
     * reference frame, points or image returns false.
     */
    private static boolean applyImage(BufferedImage image, double pixelScale, Bounds2 ref, Bounds2 frame, List<Point34> points, double pixelWidth, double pixelHeight, String kind) {
        if ((frame == null) || (ref == null) || (points == null) || (image == null)) {
            return false;
        }
        Object initialP1 = null;

        Object initialP2 = null;

        Point2d point1Ref = null;
        Point2d point2Ref = null;
        if (STRINGS[103].equals(kind)) {
            // The kind STRINGS[103] uses two references: half the size plus both margins A and B,
            // and half the size plus margin A alone.
            point1Ref = new Point2d(0.5D * pixelWidth + Settings4.marginA + Settings4.marginB, 0.5D * pixelHeight + Settings4.marginA + Settings4.marginB);
            point2Ref = new Point2d(0.5D * pixelWidth + Settings4.marginA, 0.5D * pixelHeight + Settings4.marginA);
        } else {
            // Other kinds need each side to be at least twice margin C. They use a single
            // reference at half the size minus margin C: a width of 100 with a margin of 10 gives
            // 40.
            if (pixelWidth < 2.0D * Settings4.marginC) {
                return false;
            }
            if (pixelHeight < 2.0D * Settings4.marginC) {
                return false;
            }
            point1Ref = new Point2d(0.5D * pixelWidth - Settings4.marginC, 0.5D * pixelHeight - Settings4.marginC);

            point2Ref = null;
        }
        boolean success = ShapeFactory2.projectImageOutline(image, pixelScale, ref, Settings4.limitA, frame, points, pixelWidth, pixelHeight, 0.0D, point1Ref, point2Ref);

        return success;
    }

    @Override
    @Deprecated
    public String getTypeName() {
        String type = this.getKind();
        // A panel of kind STRINGS[103] with a paired element reports the type STRINGS[52] instead.
        if (STRINGS[103].equals(type) && Settings4.findPairedElement(this) != null) {
            type = STRINGS[52];
        }
        return type;
    }

    /**
     * The text depends on the type from getTypeName, so a paired STRINGS[103] panel takes the
     * STRINGS[52] path and gets an empty name.
     */
    @Override
    public String getDisplayName() {
        String resolvedType = this.getTypeName();
        if (resolvedType.equals(STRINGS[103])) {
            return STRINGS[11];
        }
        if (resolvedType.equals(STRINGS[41])) {
            String planName = "";
            // A square shows its side in thousandths, so 0.25 gives "250". A non-square shape
            // shows its smaller side after STRINGS[8], so 0.5 by 0.25 gives STRINGS[8] + "250".
            // The int cast truncates, so 0.0995 gives "99".
            if (this.width == this.height) {
                planName = String.valueOf((int) Math.max(this.width * 1000.0D, this.height * 1000.0D));
            } else {
                planName = String.valueOf((int) Math.min(this.width * 1000.0D, this.height * 1000.0D));

                planName = STRINGS[8] + planName;
            }
            return planName;
        }
        if (resolvedType.equals(STRINGS[95])) {
            return STRINGS[12];
        }
        return "";
    }

    @Override
    public Stream<Column> columnStream() {
        // Base columns come first, followed by every BoxKey value.
        return Stream.concat(super.columnStream(), Stream.of(BoxKey.values()));
    }

    @Override
    public Object getColumnValue(final Column column) {
        final BoxKey measurement = column.as(BoxKey.class);
        if (measurement == null) {
            return super.getColumnValue(column);
        }
        switch (measurement) {
            default:
                Log.logger.error(STRINGS[28] + this.getClass().getSimpleName() + STRINGS[7] + column);
                return null;
        }
    }

    @Override
    public boolean setColumnValue(final Column column, final Object value, final boolean clear) {
        final BoxKey measurement = column.as(BoxKey.class);
        if (measurement == null) {
            return super.setColumnValue(column, value, clear);
        }
        switch (measurement) {
            default:
                Log.logger.error(STRINGS[92] + this.getClass().getSimpleName() + STRINGS[72] + column);
                return false;
        }
    }

    /**
     * Builds display pairs: the title, two selectable properties (null values become empty
     * strings), width and height, a size code, a formatted key, and then a fixed list of formatted
     * keys for the kind STRINGS[103] or STRINGS[41].
     */
    @Override
    public List<Pair<String, String>> describePairs(String keyPath) {
        List properties = new ArrayList();
        properties.add(new Pair(STRINGS[99], getTitleText()));

        List<String> selectProperties = new ArrayList<>();
        selectProperties.add(STRINGS[104]);
        selectProperties.add(STRINGS[39]);
        for (String selectProperty : selectProperties) {
            String selectValue = this.getValueFor(selectProperty);
            if (selectValue == null) {
                selectValue = "";
            }
            properties.add(new Pair(selectProperty, selectValue));
        }

        properties.add(new Pair(STRINGS[31], getWidthValue()));
        properties.add(new Pair(STRINGS[13], getHeightValue()));
        String countHeight = "";
        String kind = getKind();
        if (kind.equals(STRINGS[103])) {
            // The empty strings add no separator, so the truncated thousandths run together: 0.5
            // by 0.25 with a depth of 0.1 gives "500250100".
            countHeight = (int) (1000.0D * this.width) + "" + (int) (1000.0D * this.height) + "" + (int) (1000.0D * this.depth);
        } else if (kind.equals(STRINGS[41])) {
            countHeight = (int) (1000.0D * this.width) + "" + (int) (1000.0D * this.height);
        }
        properties.add(new Pair(STRINGS[101], countHeight));
        properties.add(new Pair(STRINGS[85], formatKey(STRINGS[21])));
        kind = getKind();
        if (kind.equals(STRINGS[103])) {
            properties.add(new Pair(STRINGS[107], formatKey(STRINGS[98])));
            properties.add(new Pair(STRINGS[37], formatKey(STRINGS[109])));
            properties.add(new Pair(STRINGS[88], formatKey(STRINGS[5])));
            properties.add(new Pair(STRINGS[69], formatKey(STRINGS[42])));
            properties.add(new Pair(STRINGS[33], formatKey(STRINGS[78])));
            properties.add(new Pair(STRINGS[44], formatKey(STRINGS[51])));
            properties.add(new Pair(STRINGS[108], formatKey(STRINGS[90])));
            properties.add(new Pair(STRINGS[83], formatKey(STRINGS[45])));
            properties.add(new Pair(STRINGS[102], formatKey(STRINGS[80])));
            properties.add(new Pair(STRINGS[75], formatKey(STRINGS[71])));
            properties.add(new Pair(STRINGS[6], formatKey(STRINGS[53])));
            properties.add(new Pair(STRINGS[19], formatKey(STRINGS[47])));
            properties.add(new Pair(STRINGS[74], formatKey(STRINGS[97])));
        } else if (kind.equals(STRINGS[41])) {
            properties.add(new Pair(STRINGS[35], formatKey(STRINGS[14])));
            properties.add(new Pair(STRINGS[54], formatKey(STRINGS[68])));
            properties.add(new Pair(STRINGS[22], formatKey(STRINGS[86])));
            properties.add(new Pair(STRINGS[70], formatKey(STRINGS[32])));
            properties.add(new Pair(STRINGS[3], formatKey(STRINGS[94])));
            properties.add(new Pair(STRINGS[23], formatKey(STRINGS[63])));
            properties.add(new Pair(STRINGS[27], formatKey(STRINGS[64])));
            properties.add(new Pair(STRINGS[79], formatKey(STRINGS[0])));
            properties.add(new Pair(STRINGS[89], formatKey(STRINGS[10])));
        }
        return properties;
    }
}
