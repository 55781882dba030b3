package unnamed;

import geometry.Point33;

/**
 * One sample of a point cloud: its position (kept in floats, as the octree and the OpenCL buffers
 * hold it), the intensity and time it was recorded with, the scan (key) and view it came from,
 * the primitive it was matched to, a scalar value (the height, unless a subclass sets another) and
 * an id (-1 when it has none). Readers and builders of samples fill the fields.
 */
public class ColorSample {

    protected float x;
    protected float y;
    protected float z;
    protected float intensity;
    protected double time;
    protected int id = -1;
    protected int key;
    protected int view;
    protected int primitive = -1;
    protected double value = Double.NaN;

    public ColorSample() {
    }

    public ColorSample(double x, double y, double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    /** The position as a point. */
    public Point33 getPoint() {
        return new Point33(x, y, z);
    }

    /** The position as a point (the same as {@link #getPoint}). */
    public Point33 getPosition() {
        return getPoint();
    }

    public float getIntensity() {
        return intensity;
    }

    public double getTime() {
        return time;
    }

    /** The id of the sample, -1 when it has none. */
    public int getId() {
        return id;
    }

    /** The key of the scan the sample was recorded by. */
    public int getKey() {
        return key;
    }

    /** The view (station) the sample was seen from. */
    public int getView() {
        return view;
    }

    /** The primitive the sample belongs to, -1 when none. */
    public int getPrimitive() {
        return primitive;
    }

    /** The sample's scalar value: the one set, else its height. */
    public double getValue() {
        return Double.isNaN(value) ? y : value;
    }

    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
