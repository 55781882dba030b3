package unnamed;

import geometry.Point33;
import geometry.Vector3;

import java.util.List;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

/** Line fits through point sets (mean and principal direction). */
public final class CentroidUtil {

    private CentroidUtil() {
    }

    /**
     * The frame at the points' mean whose axis is the line they spread along most, pointing from
     * the first point towards the last; null for fewer than two points or all in one place.
     */
    public static Bounds2 fitFrame(List<Point33> points) {
        // Null, empty and one-point lists answer null.
        if (points == null || points.size() < 2) {
            return null;
        }
        double[][] p = coordinates(points);
        double[] mean = new double[3];
        for (double[] q : p) {
            // Each term is divided by n as it is added, so the sum is the mean.
            for (int i = 0; i < 3; i++) mean[i] += q[i] / p.length;
        }
        EigenvalueDecomposition eig = new EigenvalueDecomposition(covariance(p, mean));
        // Jama lists a symmetric matrix's eigenvalues in ascending order, so [2] is the largest.
        // It is 0 only when every point is the same.
        if (eig.getRealEigenvalues()[2] <= 0) {
            return null;
        }
        Matrix v = eig.getV();
        // Column 2 of V is the eigenvector of the largest eigenvalue.
        Vector3 axis = new Vector3(v.get(0, 2), v.get(1, 2), v.get(2, 2));
        Vector3 span = VectorMath.difference(points.get(points.size() - 1), points.get(0));
        // An eigenvector's sign is arbitrary; it is flipped to point from first to last. A span at
        // right angles to the axis leaves it as found.
        if (axis.dot(span) < 0) {
            axis.negate();
        }
        axis.normalize();
        Bounds2 frame = new Bounds2();
        frame.setOrigin(new Point33(mean));
        frame.setDirection(axis, false);
        return frame;
    }

    /** The x, y, z of each point (samples, 3D points). */
    static double[][] coordinates(List<?> points) {
        double[][] p = new double[points.size()][];
        for (int i = 0; i < p.length; i++) {
            Object o = points.get(i);
            if (o instanceof ColorSample s) {
                p[i] = new double[] {s.getX(), s.getY(), s.getZ()};
            } else if (o instanceof org.jogamp.vecmath.Tuple3d t) {
                p[i] = new double[] {t.x, t.y, t.z};
            } else {
                // Anything that is neither a sample nor a Tuple3d must be a Tuple3f, or the cast
                // throws.
                org.jogamp.vecmath.Tuple3f t = (org.jogamp.vecmath.Tuple3f) o;
                p[i] = new double[] {t.x, t.y, t.z};
            }
        }
        return p;
    }

    /** The 3 x 3 covariance of the points about the mean (eigenvalues come out ascending). */
    static Matrix covariance(double[][] p, double[] mean) {
        Matrix c = new Matrix(3, 3);
        for (double[] q : p) {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    // Divided by n, not n - 1. For (0,0,0) and (2,0,0) the mean x is 1 and c(0,0)
                    // = (1 + 1) / 2 = 1.
                    c.set(i, j, c.get(i, j) + (q[i] - mean[i]) * (q[j] - mean[j]) / p.length);
                }
            }
        }
        return c;
    }
}
