package unnamed;

import geometry.CameraState;
import geometry.Matrix2;
import geometry.Point2d;
import geometry.Point33;
import geometry.Transform;
import geometry.Vector3;

import java.util.List;

import org.jogamp.vecmath.AxisAngle4d;

/**
 * Base of the 3D manipulation gizmos: a frame (origin and axes) standing at what is moved, whose
 * handles the mouse picks and drags. A drag or a typed step moves the selection along an axis or
 * turns it about one, through the one {@link DragState}.
 */
public abstract class GizmoBase {

    /** A ray nearer than this (|cosine|) to an axis's direction sees the axis end-on and does not pick it. */
    protected static final double maxAxisAlignment = 0.99;
    /** The gizmo's length on screen, in pixels. */
    private static final int SIZE_PIXELS = 80;

    private final Bounds2 bounds = new Bounds2();

    /** The gizmo's frame: where it stands and its axes. */
    public Bounds2 getBounds() {
        return bounds;
    }

    /** The gizmo's length in world units in the view: the same size on screen at any distance. */
    protected float getScale(Capturable view) {
        return (float) (SIZE_PIXELS * view.getPixelScale());
    }

    /** The handle of the frame b under the mouse, within tolerance, or null; dis* tell which axes may be picked. */
    public abstract PickResult pickAxis(Bounds2 b, AppContext5 context, float tolerance, Capturable view,
            Point2d mousePoint, Point2d lastPoint, boolean disX, boolean disY, boolean disZ);

    /**
     * The move that brings the point grabbed at the pixel grab to the mouse along the axis under the
     * mouse (identity when no drag is under way or no axis is there); the drag applies it.
     */
    public abstract Matrix2 computeDragTransform(DragState state, Capturable view, Point2d mouse, Point2d grab,
            boolean onX, boolean onY, boolean onZ);

    /** Moves the dragged items by translation times scale further. */
    public abstract void applyTranslation(Event2 event, Vector3 translation, double scale, DragState state);

    /** Begins moving or turning the item: the gizmo stands at the pivot (else at the item) and the drag takes the item. */
    public void startManipulation(Event2 item, ManipulationType type, CameraState pivot) {
        Point33 at = pivot != null ? new Point33(pivot) : item.getPosition();
        if (at != null) {
            bounds.setOrigin(at);
        }
        DragState.getInstance().begin(type, bounds, item);
    }

    /**
     * Moves the item along the axis by amount (a length) or turns it by amount (radians) about the
     * axis through the gizmo's origin, as the drag's type says. An item with no position is not moved.
     */
    public void applyManipulation(Event2 item, Vector3 axis, double amount, DragState state) {
        if (state.type == ManipulationType.ROTATE) {
            state.rotation += amount;
            Matrix2 m = new Matrix2();
            m.set(new AxisAngle4d(axis, state.rotation));
            Point33 pivot = state.getBounds().getOrigin();
            Point33 turned = new Point33(pivot);
            m.transform(turned);
            m.setTranslation(VectorMath.subtract(pivot, turned));
            state.apply(m);
        } else if (item.getPosition() != null) {
            applyTranslation(item, axis, amount, state);
        }
    }

    /**
     * Ends the drag begun on the item: when commit, the selection keeps its new placements and
     * announces them; else it goes back to where it was.
     */
    public static void endManipulation(Event2 item, List<Event2> selection, boolean commit) {
        DragState state = DragState.getInstance();
        if (!commit) {
            Matrix2 identity = new Matrix2();
            identity.setIdentity();
            state.apply(identity);
        }
        for (Event2 moved : selection) {
            apply(moved, placement(moved), true);
        }
        state.reset();
    }

    /** The item's placement: an archive's frame, an entry's transform, else its pose (identity without one). */
    static Matrix2 placement(Event2 item) {
        Matrix2 m = item instanceof Archive a ? a.getMatrix() : item instanceof Entry e ? e.getTransform()
                : item.getTransform(null);
        if (m == null) {
            m = new Matrix2();
            m.setIdentity();
        }
        return m;
    }

    /** Places the item (an archive or an entry) at the matrix; notify tells its listeners. */
    public static void apply(Event2 item, Matrix2 placement, boolean notify) {
        if (item instanceof Archive archive) {
            applyArchive(archive, placement, notify);
        } else if (item instanceof Entry entry) {
            entry.setTransform(new Transform(placement));
            entry.fireEvent(EventType.MATRIX_MODIFIED, notify);
        }
    }

    /** Places the archive's frame at the matrix; notify tells the archives above it. */
    public static void applyArchive(Archive archive, Matrix2 placement, boolean notify) {
        archive.setMatrix(new Transform(placement));
        archive.fireEvent(EventType.MATRIX_MODIFIED, notify, EventScope.globally);
    }
}
