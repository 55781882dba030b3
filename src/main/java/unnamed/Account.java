package unnamed;

import geometry.Matrix2;
import geometry.Transform;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Something of the scene that a schedule, a placement or a properties panel works on (a body, a
 * device, a view): its name and id, its placement (own, relative to its origin and in the world),
 * its configuration, properties and attributes, its model elements and bounds, and the moves
 * applied to it. What is given here is an account with no body of its own (a view): no name,
 * placed at the origin, nothing to move; bodies answer for themselves.
 */
public interface Account extends ItemLists {

    /** Where the accounts without a placement of their own were moved to (see {@link #applyTransform}). */
    Map<Account, Transform> PLACEMENTS = Collections.synchronizedMap(new WeakHashMap<>());

    default String getName() {
        return "";
    }

    /** The text an account is shown by: its name. */
    default String getLabel() {
        return getName();
    }

    default long getId() {
        return 0L;
    }

    /** The placement of the account: where it was last moved to, at the origin before. */
    default Transform getTransform() {
        Transform t = new Transform();
        t.setIdentity();
        return PLACEMENTS.containsKey(this) ? new Transform(PLACEMENTS.get(this)) : t;
    }

    /** The placement (the same as {@link #getTransform}). */
    default Transform getMatrix() {
        return getTransform();
    }

    /** The placement relative to the account's origin (its own placement for an account without one). */
    default Transform getOriginTransform() {
        return getTransform();
    }

    /** The view that shows the account, or null (an account without a view of its own). */
    default Capturable getView() {
        return null;
    }

    /** The placement in world coordinates. */
    default Transform getWorldTransform() {
        return getTransform();
    }

    /** The configuration the placement is read from and written to: the placement under the account's name. */
    default Config getConfig() {
        return new Config().set(getName(), new Config().set("", getTransform()));
    }

    /** The properties of the account: its placement (see {@link #getConfig}). */
    default Config getProperties() {
        return getConfig();
    }

    /** The state (placement values) a dialog keeps to restore the account. */
    default Config getState() {
        return getConfig();
    }

    /** The attribute's value, or null. */
    default Object getAttribute(String key) {
        return null;
    }

    /** Sets an attribute; notify tells whether listeners hear of it. */
    default void setAttribute(String key, String value, boolean notify) {
    }

    /** When the account's work starts in the schedule, or null. */
    default Calendar getStartTime() {
        return null;
    }

    /** The bounds of the account, or null when it has none. */
    default BoundingBox getBoundingBox() {
        return null;
    }

    /** The key of the account's data in its service, or null. */
    default String getDataKey() {
        return null;
    }

    default List<ModelElement> getModelElements() {
        return Collections.emptyList();
    }

    /**
     * Moves the account by the matrix from the placement the configuration holds (the origin when it
     * holds none), and keeps the result; the flags tell whether to move its children, notify listeners
     * and redraw. Returns the new placement.
     */
    default Transform applyTransform(Matrix2 matrix, Config config, boolean recursive, boolean notify, boolean redraw) {
        Transform t = config != null && config.size() > 0 ? Task3.extractMatrix(config, this) : Angles.identity();
        if (matrix != null) {
            t.mul(matrix, t);
        }
        PLACEMENTS.put(this, new Transform(t));
        return t;
    }

    default Transform applyTransform(Matrix2 matrix, Config config, boolean recursive, boolean notify) {
        return applyTransform(matrix, config, recursive, notify, true);
    }

    /** Moves the account by the matrix (the same as {@link #applyTransform}). */
    default Transform applyMatrix(Matrix2 matrix, Config config, boolean recursive, boolean notify, boolean redraw) {
        return applyTransform(matrix, config, recursive, notify, redraw);
    }

    /** Moves the account by the matrix (the same as {@link #applyTransform}). */
    default Transform apply(Matrix2 matrix, Config state, boolean recursive, boolean notify, boolean redraw) {
        return applyTransform(matrix, state, recursive, notify, redraw);
    }

    /** Moves the account by the matrix taken relative to its own placement. */
    default Transform applyRelativeMatrix(Matrix2 matrix, Config config, boolean notify, boolean redraw) {
        Transform t = getTransform();
        if (matrix != null) {
            t.mul(matrix);
        }
        PLACEMENTS.put(this, new Transform(t));
        return t;
    }
}
