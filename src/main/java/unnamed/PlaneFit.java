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
}
