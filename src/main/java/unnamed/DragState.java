package unnamed;

import geometry.Matrix2;
import geometry.Point33;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * The drag (move or turn) of the selection that is under way: what is dragged and where it was
 * when the drag began, the frame the drag runs in, and how far it has gone (offset, rotation).
 * There is one drag at a time.
 */
public class DragState {

    private static final DragState instance = new DragState();

    /** Whether a drag is under way. */
    public boolean active;
    /** The frame the drag's points are taken in (world coordinates when null). */
    public AppContext5 context;
    /** Moving or turning. */
    public ManipulationType type = ManipulationType.DEFAULT;
    /** The last point picked on the dragged axis, and the drag's last start and end points on it. */
    public Point33 lastPoint;
    public Point33 startPoint;
    public Point33 endPoint;
    /** The move since the drag began; null before the first. */
    public Vector3 offset;
    /** A move found but not applied yet; a drag applying its own offset clears it. */
    public Vector3 pendingOffset;
    /** The turn since the drag began, in radians. */
    public double rotation;

    private final Bounds2 bounds = new Bounds2();
    private final List<Event2> selection = new ArrayList<>();
    private final List<Matrix2> startPlacements = new ArrayList<>();

    public static DragState getInstance() {
        return instance;
    }

    /** The drag state (the one there is). */
    public static DragState getCurrent() {
        return instance;
    }

    /** Begins a drag of the item: it and its placement are kept; the drag runs in the frame. */
    public void begin(ManipulationType type, Bounds2 frame, Event2 item) {
        reset();
        this.type = type;
        bounds.set(frame);
        selection.add(item);
        startPlacements.add(GizmoBase.placement(item));
        active = true;
    }

    private DragSnapshot snapshot;

    /**
     * Begins a drag of a part of a shape (modifier keys as InputEvent masks): the shape's properties
     * are kept as the drag's snapshot and the axis constraint knows a part is dragged.
     */
    public void begin(ManipulationType type, Bounds2 frame, Event2 item, int modifiers) {
        begin(type, frame != null ? frame : new Bounds2(), item);
        snapshot = item instanceof Segment segment ? new DragSnapshot(segment.toProperties()) : null;
        AxisConstraint.getInstance().dragging = true;
    }

    /** The dragged shape's properties when the drag began, or null. */
    public DragSnapshot getSnapshot() {
        return snapshot;
    }

    public Config getProperties() {
        return snapshot;
    }

    /** Places each dragged item at the matrix times its placement when the drag began. */
    public void apply(Matrix2 m) {
        for (int i = 0; i < selection.size(); i++) {
            Matrix2 placement = new Matrix2(m);
            placement.mul(startPlacements.get(i));
            GizmoBase.apply(selection.get(i), placement, false);
        }
    }

    /** Ends the drag: nothing is dragged any more. */
    public void reset() {
        active = false;
        type = ManipulationType.DEFAULT;
        selection.clear();
        startPlacements.clear();
        lastPoint = startPoint = endPoint = null;
        offset = pendingOffset = null;
        rotation = 0.0;
        snapshot = null;
        AxisConstraint.getInstance().dragging = false;
    }

    /** The frame the drag runs in (the gizmo's frame when it began). */
    public Bounds2 getBounds() {
        return new Bounds2(bounds);
    }

    /** The dragged items. */
    public List<Event2> getSelection() {
        return new ArrayList<>(selection);
    }
}
