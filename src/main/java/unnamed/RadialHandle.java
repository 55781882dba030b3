package unnamed;

import geometry.Point34;
import geometry.Vector3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;

/**
 * A circle of a sphere, as a sphere meets a line (IntersectionBuilder): its centre and axis, the
 * radius of the circle (its offset from the axis), the radius of the sphere, and the reach of the
 * circle from the sphere's centre (its scaled radius). Lengths are kept in the world's units.
 * <p>
 * Binary form: the centre, the axis, then the three lengths.
 */
public class RadialHandle extends Entry {

    /** Type id of the kind (the code gives it none: one free among those the code gives). */
    public static final int TYPE_ID = 3411;
    private static final int SEGMENTS = 48;

    private final Point34 position = new Point34();
    private final Vector3 direction = new Vector3(0, 0, 1);
    private float radius;
    private float radiusScaled;
    private float offset;

    public RadialHandle(Workspace workspace, Options options) {
        super(workspace, options);
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    /** The centre of the circle (its raw position: in the options' frame when raw, else in the world). */
    public Point34 getPosition(boolean raw) {
        return raw ? new Point34(position) : new Point34(new geometry.Point33(AppContext5.toWorld(position, getOptions())));
    }

    public void setPosition(Point34 position, boolean raw) {
        this.position.set(raw ? position : new Point34(new geometry.Point33(AppContext5.toLocal(new geometry.Point33(position), getOptions()))));
        invalidate();
    }

    public Vector3 getDirection() {
        return new Vector3(direction);
    }

    public void setDirection(Vector3 direction) {
        this.direction.set(direction);
        if (this.direction.lengthSquared() > 0) {
            this.direction.normalize();
        }
        invalidate();
    }

    /** The sphere's radius (the circle's own radius is its offset). */
    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius, boolean notify) {
        this.radius = radius;
        notifyChanged(notify);
    }

    public float getRadiusScaled() {
        return radiusScaled;
    }

    public void setRadiusScaled(float radiusScaled, boolean notify) {
        this.radiusScaled = radiusScaled;
        notifyChanged(notify);
    }

    /** The radius of the circle. */
    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset, boolean notify) {
        this.offset = offset;
        invalidate();
        notifyChanged(notify);
    }

    @Override
    public int getPointCount() {
        return SEGMENTS;
    }

    /** The index-th of the circle's points (counter-clockwise about its axis). */
    @Override
    public Point34 getPoint(int index, boolean world) {
        Vector3 u = new Vector3(Math.abs(direction.x) < 0.9 ? 1 : 0, Math.abs(direction.x) < 0.9 ? 0 : 1, 0);
        Vector3 v = new Vector3();
        v.cross(direction, u);
        v.normalize();
        u.cross(v, direction);
        double a = 2 * Math.PI * index / SEGMENTS;
        Point34 p = new Point34((float) (position.x + offset * (Math.cos(a) * u.x + Math.sin(a) * v.x)),
                (float) (position.y + offset * (Math.cos(a) * u.y + Math.sin(a) * v.y)),
                (float) (position.z + offset * (Math.cos(a) * u.z + Math.sin(a) * v.z)));
        return world ? new Point34(new geometry.Point33(AppContext5.toWorld(p, getOptions()))) : p;
    }

    /** The circle as a closed line. */
    @Override
    public BranchGroup createBranchGroup(Capturable view) {
        LineStripArray line = new LineStripArray(SEGMENTS + 1, GeometryArray.COORDINATES, new int[] {SEGMENTS + 1});
        for (int i = 0; i <= SEGMENTS; i++) {
            line.setCoordinate(i, getPoint(i % SEGMENTS, true));
        }
        BranchGroup group = new BranchGroup();
        group.setCapability(BranchGroup.ALLOW_DETACH);
        Shape3D shape = new Shape3D(line);
        shape.setUserData(this);
        group.addChild(shape);
        return group;
    }

    @Override
    public void writeTo(PackSerializer out) {
        try {
            DataOutputStream o = out.output();
            for (float f : new float[] {position.x, position.y, position.z}) {
                o.writeFloat(f);
            }
            for (double v : new double[] {direction.x, direction.y, direction.z}) {
                o.writeDouble(v);
            }
            o.writeFloat(radius);
            o.writeFloat(radiusScaled);
            o.writeFloat(offset);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override
    public boolean readFrom(DataInputStream in, String parentPath, String version) {
        try {
            position.set(in.readFloat(), in.readFloat(), in.readFloat());
            direction.set(in.readDouble(), in.readDouble(), in.readDouble());
            radius = in.readFloat();
            radiusScaled = in.readFloat();
            offset = in.readFloat();
            invalidate();
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }
}
