package unnamed;

import geometry.Vector3;

import java.util.List;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

/** The least-squares plane through a set of points: its normal is the direction they spread least in. */
public class PlaneFit2 {

    public final Vector3 normal;

    private PlaneFit2(Vector3 normal) {
        this.normal = normal;
    }

    /**
     * Fits the plane to the points (samples or 3D points); null when there are fewer than
     * minCount (and at least 3) or they lie on a line. With upward the normal has z >= 0.
     */
    public static PlaneFit2 fit(List<?> points, int minCount, boolean upward) {
        if (points == null || points.size() < Math.max(3, minCount)) {
            return null;
        }
        double[][] p = CentroidUtil.coordinates(points);
        double[] mean = new double[3];
        for (double[] q : p) {
            for (int i = 0; i < 3; i++) mean[i] += q[i] / p.length;
        }
        EigenvalueDecomposition eig = new EigenvalueDecomposition(CentroidUtil.covariance(p, mean));
        double[] values = eig.getRealEigenvalues();
        if (values[1] <= 1e-12 * Math.max(1e-300, values[2])) {
            return null;
        }
        Matrix vectors = eig.getV();
        Vector3 n = new Vector3(vectors.get(0, 0), vectors.get(1, 0), vectors.get(2, 0));
        n.normalize();
        if (upward && n.z < 0) {
            n.negate();
        }
        return new PlaneFit2(n);
    }
}
