/*
 * Copies geometry vectors, points and directions into cadex model data objects. A static int
 * array, read through getState, changes how the list loops check bounds. addPoints may set that
 * array, and toPoint replaces the Config3 instances while it is set, so a call's behaviour depends
 * on earlier calls.
 */
package unnamed;

import cadex.ModelData_Direction;
import cadex.ModelData_Point;
import cadex.ModelData_PointList;
import cadex.ModelData_Vectorf;
import cadex.ModelData_VectorfList;

import geometry.Matrix2;
import geometry.Point3;
import geometry.Point33;
import geometry.Vector2;
import geometry.Vector3;

public class ModelDataConverters {
    public static void addVectors(ModelData_VectorfList list, Vector2[] vectors) {
        final int[] flags = getState();
        int i = 0;
        // with flags set, the first element is added before the bounds check
        boolean checkBounds = flags == null;
        // With state null, an empty array adds nothing and a three-element array adds indexes 0, 1
        // and 2 before returning.
        while (true) {
            if (checkBounds && i >= vectors.length) {
                return;
            }
            list.add(toVectorf(vectors[i]));
            ++i;
            checkBounds = true;
        }
    }

    public static void addPoints(ModelData_PointList list, Point33[] points, Matrix2 matrix) {
        final int[] flags = getState();
        // One scratch point is reused for every element; a null matrix adds the points
        // untransformed.
        final Point33 p1 = new Point33();
        int i = 0;
        // with flags set, the first element is added before the bounds check
        boolean checkBounds = flags == null;
        while (true) {
            if (checkBounds && i >= points.length) {
                break;
            }
            p1.set(points[i]);
            if(matrix != null) {
                matrix.transform(p1);
            }
            list.add(toPoint(p1));
            ++i;
            checkBounds = true;
        }
        // When Config3 has no instances after the loop, state becomes a one-element array. Later
        // addVectors and addPoints calls then add their first element before checking bounds.
        if (Config3.getInstances() == null) {
            setState(new int[1]);
            return;
        }
        else return;
    }

    public static ModelData_Point toPoint(Point33 point) {
        // The coordinates go through a fresh Point33 built from the getters, and the model point
        // is made from that copy's fields.
        final int[] flags = getState();
        Point33 p0 = new Point33(point.getX(), point.getY(), point.getZ());
        final ModelData_Point result = new ModelData_Point(p0.x, p0.y, p0.z);
        if (flags != null)
            Config3.setInstances(new Config3[5]);
        return result;
    }

    public static ModelData_Vectorf toVectorf(Vector2 vector) {
        return new ModelData_Vectorf(vector.x, vector.y, vector.z);
    }

    public static ModelData_Direction toDirection(Vector3 dir) {
        return new ModelData_Direction(dir.x, dir.y, dir.z);
    }

    public static void setState(int[] values) {
        ModelDataConverters.state = values;
    }

    public static int[] getState() {
        return state;
    }

    /**
     * Has no initializer, so it is null until setState is called.
     */
    private static int[] state;

    static {
        // state is still null at this point, so this branch is skipped and the class loads with
        // state null.
        if (getState() != null) {
            setState(new int[4]);
        }
    }
}
