package unnamed;

import geometry.Matrix2;
import geometry.Point34;
import geometry.Transform;

/**
 * A volume of the scene that points are tested against (a clip box, the complement of a volume):
 * the inside test, the signed distance of a point (negative inside, positive outside) and how a box
 * lies against it. The obfuscated original's solids also carried a placement state and model
 * nodes; the volumes here have none of their own, so those members answer that they are not
 * supported (as {@link Complement} does).
 */
public interface Solid {

    /** True when the point lies outside the volume. */
    boolean isOutside(double x, double y, double z);

    /** Signed distance of the point to the volume's surface: negative inside, positive outside. */
    double evaluateNegated(double x, double y, double z);

    /** How the box lies against the volume: wholly in it, crossing its surface, or clear of it. */
    Containment classify(Entity box);

    /** Distance of the point to the volume: 0 inside. */
    default double evaluateClamped(double x, double y, double z) {
        return Math.max(0.0, evaluateNegated(x, y, z));
    }

    default double evaluateDistance(double x, double y, double z) {
        return evaluateClamped(x, y, z);
    }

    /** True when the box may hold points of the volume (it is not clear of it). */
    default boolean matches(Entity box) {
        return classify(box) != Containment.EXCLUDED;
    }

    default boolean checkAndClassify(Entity box) {
        return matches(box);
    }

    default Transform getUnsupportedState() {
        throw new UnsupportedOperationException();
    }

    default void setUnsupportedState(Transform state) {
        throw new UnsupportedOperationException();
    }

    default Transform createStateWide(Matrix2 m, Config c, boolean useRoutingConfig, boolean createIfNeeded, boolean forceBound) {
        throw new UnsupportedOperationException();
    }

    default Transform createState(Matrix2 m, Config c, boolean useRoutingConfig, boolean createIfNeeded) {
        throw new UnsupportedOperationException();
    }

    default boolean testFlag(float x, float y, float z, boolean b) {
        throw new UnsupportedOperationException();
    }

    default Point34 getUnsupportedRange() {
        throw new UnsupportedOperationException();
    }

    /** The volume's model nodes: it has none. */
    default ModelElement getPrimaryNode(int i) {
        return null;
    }

    default ModelElement getSecondaryNode(int i) {
        return null;
    }

    default void setNode(int i, ModelElement node) {
    }

    default int getZeroA() {
        return 0;
    }

    default int getZeroB() {
        return 0;
    }

    default int getZeroC() {
        return 0;
    }

    default boolean isDisabled() {
        return false;
    }

    default boolean isIndexFlagged(int i) {
        return false;
    }
}
