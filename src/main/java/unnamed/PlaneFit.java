package unnamed;

import java.util.List;

/**
 * A model (circle, sphere, plane, ...) fitted by least squares to a set of points. Its weights are
 * the model's coefficients; a fit refines them from a seed by Gauss-Newton steps on the residuals
 * that {@link #distance} and {@link #residualRadius} give and the partial derivatives that
 * {@link #evaluateMode} gives, then keeps the residual statistics (shift = mean, scale = RMS),
 * the coefficients' covariance matrix and their standard deviations (values).
 */
public interface PlaneFit {

    /** Number of coefficients. */
    int getDimension();

    /** The distance-like measure of a point to the model's centre or surface, given the parameters. */
    double distance(double x, double y, double z, double[] params, double[] out);

    /** The residual of a point whose {@link #distance} is {@code rhs}. */
    double residualRadius(double x, double y, double z, double[] params, double[] wts, double rhs);

    /** The partial derivative of the residual after coefficient {@code mode}. */
    double evaluateMode(int mode, double x, double y, double z, double[] params, double[] out, double rhs);

    /**
     * Fits the model to the samples, starting from its weights. Samples whose mask entry is 0 are
     * left out (a null mask keeps all); each sample's residual goes into {@code residuals} when given.
     */
    void fit(List<ColorSample> samples, short[] mask, double[] residuals);

    void setWeights(double[] weights);

    double[] getWeights();

    /** The fitted coefficients (the weights). */
    default double[] getCoefficients() {
        return getWeights();
    }

    /** The fitted coordinates (the weights). */
    default double[] getCoords() {
        return getWeights();
    }

    /** The root mean square residual of the last fit. */
    default double getResidual() {
        return getScale();
    }

    /** The number of points the last fit used. */
    default int getPointCount() {
        return getCount();
    }

    void setScale(double scale);

    void setShift(double shift);

    void setValues(double[] values);

    void setCount(int count);

    void setSize(int size);

    void setMeta(Histogram histogram);

    double getScale();

    int getSize();

    int getCount();

    Histogram getMeta();

    double getLimit();

    void setMatrix(double[][] matrix);

    void setLimit(double limit);

    /**
     * The least-squares plane of the points (weighted when weights are given; points whose mask entry
     * is 0 left out): its unit normal into normal, its centroid into centre; answers the RMS distance
     * of the points to it (infinite for fewer than three points).
     */
    static double fit(List<geometry.Point33> points, double[] weights, short[] mask, double[] normal, double[] centre) {
        double sum = 0.0;
        double[] c = new double[3];
        for (int i = 0; i < points.size(); i++) {
            if (mask != null && mask[i] == 0) continue;
            double w = weights != null ? weights[i] : 1.0;
            geometry.Point33 p = points.get(i);
            c[0] += w * p.x;
            c[1] += w * p.y;
            c[2] += w * p.z;
            sum += w;
        }
        if (sum <= 0.0 || points.size() < 3) return Double.POSITIVE_INFINITY;
        for (int k = 0; k < 3; k++) c[k] /= sum;
        double[][] cov = new double[3][3];
        for (int i = 0; i < points.size(); i++) {
            if (mask != null && mask[i] == 0) continue;
            double w = weights != null ? weights[i] : 1.0;
            geometry.Point33 p = points.get(i);
            double[] d = {p.x - c[0], p.y - c[1], p.z - c[2]};
            for (int a = 0; a < 3; a++) for (int b = 0; b < 3; b++) cov[a][b] += w * d[a] * d[b];
        }
        Jama.EigenvalueDecomposition eigen = new Jama.Matrix(cov).eig();
        double[] values = eigen.getRealEigenvalues();
        int smallest = 0;
        for (int k = 1; k < 3; k++) if (values[k] < values[smallest]) smallest = k;
        Jama.Matrix vectors = eigen.getV();
        for (int k = 0; k < 3; k++) {
            normal[k] = vectors.get(k, smallest);
            centre[k] = c[k];
        }
        return Math.sqrt(Math.max(0.0, values[smallest]) / sum);
    }
}
