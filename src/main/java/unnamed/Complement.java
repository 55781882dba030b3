/*
 * Wraps another solid and reports its complement: inside and outside tests, signed values and
 * containment classes are inverted relative to the wrapped solid. Transform and state methods
 * throw UnsupportedOperationException, and node accessors answer null, zero or false, so the
 * wrapper carries no nodes or state of its own. Exceptions from the wrapped solid pass through
 * wrap unchanged.
 */
package unnamed;

import annotations.NonNull;
import geometry.Matrix2;
import geometry.Point34;
import geometry.Transform;

public class Complement implements Solid {

    /**
     * The solid being inverted; every query defers to it.
     */
    private Solid inner;
    private static final String debugTag;
    public Solid getInner() { return inner; }

    static {
        // decode the obfuscated tag with a rotating xor key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 115;
                    break;
                case 4:
                    key = 124;
                    break;
                case 5:
                    key = 30;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (4 ^ key));
        }
        debugTag = new String(chars).intern();
    }

    public Complement(Solid s) {
        inner = s;
    }

    @Override
    public boolean isOutside(double d, double d2, double d3) {
        try {
            // A point is outside the complement exactly when the wrapped solid reports it is not
            // outside.
            return !inner.isOutside(d, d2, d3);
        } catch (UnsupportedOperationException e) {
            throw wrap(e);
        }
    }

    @Override
    public double evaluateNegated(double d, double d2, double d3) {
        // Flips the sign of the wrapped solid's value, so its sign convention inverts along with
        // the region.
        return -inner.evaluateNegated(d, d2, d3);
    }

    @Override
    public double evaluateClamped(double d, double d2, double d3) {
        // Keeps only the nonnegative part of the flipped value: an inner value of -3 gives 3,
        // while an inner value of 2 gives -2 and is clamped to 0.
        return CollectionUtil.clamp(-inner.evaluateNegated(d, d2, d3), 0.0, Double.POSITIVE_INFINITY);
    }

    @Override
    public double evaluateDistance(double d, double d2, double d3) {
        // Same value as evaluateClamped, so distances from this solid are never negative.
        return evaluateClamped(d, d2, d3);
    }

    @Override
    public Containment classify(Entity e) {
        // INCLUDED and EXCLUDED swap; any other class from the wrapped solid, including PARTIALLY,
        // comes out as PARTIALLY.
        Containment c = inner.classify(e);
        try {
            if (c == Containment.INCLUDED) {
                return Containment.EXCLUDED;
            }
            if (c == Containment.EXCLUDED) {
                return Containment.INCLUDED;
            }
        } catch (UnsupportedOperationException ex) {
            throw wrap(ex);
        }
        return Containment.PARTIALLY;
    }

    @Override
    public Transform getUnsupportedState() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setUnsupportedState(Transform s) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Transform createStateWide(Matrix2 m, Config c, boolean useRoutingConfig, boolean createIfNeeded, boolean forceBound) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Transform createState(Matrix2 m, Config c, boolean useRoutingConfig, boolean createIfNeeded) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean testFlag(float f, float f2, float f3, boolean b) {
        throw new UnsupportedOperationException();
    }

    /**
     * The complement holds no nodes of its own, so both node lookups return null for any index.
     */
    @Override
    public ModelElement getPrimaryNode(int i) {
        return null;
    }

    @Override
    public ModelElement getSecondaryNode(int i) {
        return null;
    }

    @Override
    public int getZeroA() {
        return 0;
    }

    @Override
    public int getZeroB() {
        return 0;
    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    @Override
    public boolean isIndexFlagged(int i) {
        return false;
    }

    @Override
    public int getZeroC() {
        return 0;
    }

    @Override
    public Point34 getUnsupportedRange() {
        throw new UnsupportedOperationException();
    }

    /**
     * Ignores the node, matching the node lookups that never return one.
     */
    @Override
    public void setNode(int i, @NonNull ModelElement node) {

    }

    @Override
    public boolean checkAndClassify(Entity e) {
        // Logs the class's fixed tag at debug level before delegating to matches.
        Log.logger.debug(debugTag);
        return matches(e);
    }

    /**
     * Returns the exception it is given, so rethrown exceptions keep their original type and stack
     * trace.
     */
    private static UnsupportedOperationException wrap(UnsupportedOperationException e) {
        return e;
    }
}
