package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractModel implements PlaneFit {

    protected double[] weights;
    protected double scale;
    protected double shift;
    protected double limit = Double.POSITIVE_INFINITY;
    protected double[] values;
    protected int count;
    protected int size;
    protected Histogram meta;
    protected double[][] matrix;
    private static int mode;
    private static final String[] lookupKeys;

    static {
        // decode the packed key table: length-prefixed chunks, xor-encrypted,
        // first from one packed string with seed 48, then from a second with seed 36
        String[] keys = new String[22];
        int index = 0;
        String packed = "";
        int length = packed.length();
        int chunkLength = '\u000f';
        int pos = -1;
        setMode(118);
        int seed = 48;
        boolean second = false;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(keys, index, keys.length, ""); break; }
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 112;
                        break;
                    case 1:
                        key = 67;
                        break;
                    case 2:
                        key = 62;
                        break;
                    case 3:
                        key = 108;
                        break;
                    case 4:
                        key = 20;
                        break;
                    case 5:
                        key = 3;
                        break;
                    default:
                        key = 96;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ key));
            }
            keys[index++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (second) {
                break;
            }
            second = true;
            packed = "";
            length = packed.length();
            chunkLength = '\u000f';
            pos = -1;
            seed = 36;
        }
        lookupKeys = keys;
    }

    public abstract int getType();

    public void allocate(int dimension) {
        this.weights = new double[dimension];
        this.values = new double[dimension];
        this.matrix = new double[dimension][dimension];
    }

    public void fitModel(List<Diagnostics> meta,
                         List<ResultEntry> path,
                         List<ResultEntry> constraints,
                         boolean parallel,
                         int pathFile,
                         double angle) {
        double[] wts = getWeights();
        double[] params = deriveParameters(wts);
        int dimension = wts.length;
        ArrayList rows = new ArrayList<>();
        double[][] rhs = new double[dimension][dimension];
        for (int row = 0; row < dimension; row++) {
            for (int col = 0; col < dimension; col++) {
                rhs[row][col] = 0.0;
            }
        }
        Router.route(sample -> accumulate(sample, wts, params, rows, rhs), path, meta, constraints, parallel, pathFile, null, 0, null, angle, 1, false);

        solve(rows, null, rhs);
    }

    /** The parameters the residuals are computed with, from the weights (the same by default). */
    protected double[] deriveParameters(double[] wts) {
        return wts.clone();
    }

    /**
     * Adds one sample to the normal equations: its row (the partial derivatives of its residual
     * after each coefficient, then the residual) goes into rows, the row's outer product into normal.
     */
    protected void accumulate(ColorSample sample, double[] wts, double[] params, List<double[]> rows, double[][] normal) {
        int dimension = wts.length;
        double x = sample.getX(), y = sample.getY(), z = sample.getZ();
        double[] out = new double[3];
        double d = distance(x, y, z, params, out);
        double[] row = new double[dimension + 1];
        for (int k = 0; k < dimension; k++) {
            row[k] = evaluateMode(k, x, y, z, params, out, d);
        }
        row[dimension] = residualRadius(x, y, z, params, wts, d);
        synchronized (rows) {
            rows.add(row);
            for (int i = 0; i < dimension; i++) {
                for (int j = 0; j < dimension; j++) {
                    normal[i][j] += row[i] * row[j];
                }
            }
        }
    }

    /**
     * One Gauss-Newton step from the accumulated rows (each row weighted by rowWeights, all 1 when
     * null) and their normal matrix: moves the weights by the least-squares correction, and keeps
     * the residuals' mean (shift), RMS (scale), count, the coefficients' covariance and their
     * standard deviations (values). Returns false when the normal matrix is singular.
     */
    protected boolean solve(List<double[]> rows, double[] rowWeights, double[][] normal) {
        int dimension = normal.length;
        double[] gradient = new double[dimension];
        double sum = 0.0, squares = 0.0, totalWeight = 0.0;
        for (int n = 0; n < rows.size(); n++) {
            double[] row = rows.get(n);
            double w = rowWeights == null ? 1.0 : rowWeights[n];
            double r = row[dimension];
            for (int k = 0; k < dimension; k++) {
                gradient[k] += w * row[k] * r;
            }
            sum += w * r;
            squares += w * r * r;
            totalWeight += w;
        }
        count = rows.size();
        if (count == 0) {
            return false;
        }
        shift = sum / totalWeight;
        scale = Math.sqrt(squares / totalWeight);
        Jama.Matrix n = new Jama.Matrix(normal);
        Jama.LUDecomposition lu = n.lu();
        if (!lu.isNonsingular()) {
            return false;
        }
        double[] step = lu.solve(new Jama.Matrix(gradient, dimension)).getRowPackedCopy();
        double[] wts = getWeights();
        for (int k = 0; k < dimension; k++) {
            wts[k] -= step[k];
        }
        double variance = count > dimension ? squares / totalWeight * count / (count - dimension) : 0.0;
        double[][] covariance = lu.solve(Jama.Matrix.identity(dimension, dimension)).times(variance).getArray();
        setMatrix(covariance);
        if (values == null) {
            values = new double[dimension];
        }
        for (int k = 0; k < dimension; k++) {
            values[k] = Math.sqrt(Math.max(0.0, covariance[k][k]));
        }
        return true;
    }

    /**
     * Fits the model to the samples by Gauss-Newton steps from its weights until the correction is
     * negligible; samples with a zero mask entry and, after the first step, samples whose residual
     * exceeds the limit are left out. Each sample's final residual goes into residuals when given.
     */
    @Override
    public void fit(List<ColorSample> samples, short[] mask, double[] residuals) {
        double[] wts = getWeights();
        int dimension = wts.length;
        size = samples.size();
        for (int iteration = 0; iteration < 50; iteration++) {
            double[] params = deriveParameters(wts);
            double[] before = wts.clone();
            List<double[]> rows = new ArrayList<>();
            double[][] normal = new double[dimension][dimension];
            double[] out = new double[3];
            for (int i = 0; i < samples.size(); i++) {
                ColorSample s = samples.get(i);
                if (mask != null && mask[i] == 0) {
                    continue;
                }
                if (iteration > 0 && Math.abs(residualRadius(s.getX(), s.getY(), s.getZ(), params, wts,
                        distance(s.getX(), s.getY(), s.getZ(), params, out))) > limit) {
                    continue;
                }
                accumulate(s, wts, params, rows, normal);
            }
            if (!solve(rows, null, normal)) {
                break;
            }
            double change = 0.0, norm = 0.0;
            for (int k = 0; k < dimension; k++) {
                change += (wts[k] - before[k]) * (wts[k] - before[k]);
                norm += wts[k] * wts[k];
            }
            if (change <= 1e-24 * Math.max(1.0, norm)) {
                break;
            }
        }
        if (residuals != null) {
            double[] params = deriveParameters(wts);
            double[] out = new double[3];
            for (int i = 0; i < samples.size(); i++) {
                ColorSample s = samples.get(i);
                residuals[i] = residualRadius(s.getX(), s.getY(), s.getZ(), params, wts,
                        distance(s.getX(), s.getY(), s.getZ(), params, out));
            }
        }
    }

    @Override
    public void setWeights(double[] weights) {
        if (this.weights == null) {
            this.weights = new double[weights.length];
        }
        for (int i = 0; i < weights.length; i++) {
            this.weights[i] = weights[i];
        }
    }

    @Override
    public double[] getWeights() {
        return weights;
    }

    @Override
    public void setScale(double scale) {
        this.scale = scale;
    }

    @Override
    public void setShift(double shift) {
        this.shift = shift;
    }

    @Override
    public void setValues(double[] values) {
        for (int i = 0; i < values.length; i++) {
            this.values[i] = values[i];
        }
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public void setMeta(Histogram histogram) {
        this.meta = histogram;
    }

    @Override
    public double getScale() {
        return scale;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Histogram getMeta() {
        return meta;
    }

    @Override
    public double getLimit() {
        return limit;
    }

    @Override
    public void setMatrix(double[][] matrix) {
        if (this.matrix == null) {
            this.matrix = new double[matrix.length][matrix.length];
        }
        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix.length; j++) {
                this.matrix[i][j] = matrix[i][j];
            }
        }
    }

    @Override
    public void setLimit(double limit) {
        this.limit = limit;
    }

    @Override
    public String toString() {
        return String.join("\n", describe());
    }

    public void parseLines(String[] lines) {
        if (CollectionUtil.isNullOrEmpty(lines)) {
            return;
        }
        int dimension = 0;
        String valuesText = "";
        String weightsText = "";
        boolean inMeta = false;
        List<String> histogramLines = null;
        for (int n = 0; n < lines.length; n++) {
            String[] parts = lines[n].split(lookupKeys[10]);
            String key = parts[0];
            String value = parts.length == 2 ? parts[1] : "";
            if (key.equals(lookupKeys[17])) {
                if (!inMeta) {
                    dimension = Integer.parseInt(value.trim());
                }
            } else if (key.equals(lookupKeys[12])) {
                if (!inMeta) {
                    count = Integer.parseInt(value.trim());
                }
            } else if (key.equals(lookupKeys[1])) {
                if (!inMeta) {
                    size = Integer.parseInt(value.trim());
                }
            } else if (key.equals(lookupKeys[9])) {
                if (!inMeta) {
                    scale = Double.parseDouble(value.trim());
                }
            } else if (key.equals(lookupKeys[4])) {
                if (!inMeta) {
                    shift = Double.parseDouble(value.trim());
                }
            } else if (key.equals(lookupKeys[2])) {
                if (!inMeta) {
                    limit = Double.parseDouble(value.trim());
                }
            } else if (key.equals(lookupKeys[20])) {
                if (!inMeta) {
                    valuesText = value.trim();
                }
            } else if (key.equals(lookupKeys[11])) {
                if (!inMeta) {
                    weightsText = value.trim();
                }
            } else if (key.equals(lookupKeys[19])) {
                inMeta = true;
                histogramLines = new ArrayList<>();
            } else if (key.equals(lookupKeys[6])) {
                inMeta = false;
            } else if (inMeta) {
                histogramLines.add(value.trim());
            }
        }
        if (dimension > 0) {
            allocate(dimension);
            if (!CollectionUtil.isNullOrEmpty(valuesText)) {
                String[] parts = valuesText.split("");
                for (int i = 0; i < parts.length; i++) {
                    values[i] = Double.parseDouble(parts[i].trim());
                }
            }
            if (!CollectionUtil.isNullOrEmpty(weightsText)) {
                String[] parts = weightsText.split("");
                for (int i = 0; i < parts.length; i++) {
                    weights[i] = Double.parseDouble(parts[i].trim());
                }
            }
            if (!CollectionUtil.isEmpty(histogramLines)) {
                meta = Histogram.fromString(String.join("\n", histogramLines));
            }
        }
    }

    public void parseText(String lineSeparatedKeyValuePairs) {
        parseLines(lineSeparatedKeyValuePairs.split("\n"));
    }

    public List<String> describe() {
        int dim = weights != null ? weights.length : 0;
        List<String> onto = new ArrayList<String>();
        onto.add(lookupKeys[14] + getType());
        onto.add(lookupKeys[0] + dim);
        onto.add(lookupKeys[7] + count);
        onto.add(lookupKeys[16] + size);
        onto.add(lookupKeys[8] + scale);
        onto.add(lookupKeys[15] + shift);
        onto.add(lookupKeys[13] + limit);
        if (values != null) {
            String text = "";
            for (int i = 0; i < dim; i++) {
                text = text + values[i];
                if (i < dim - 1) {
                    text = text + "";
                }
            }
            onto.add(lookupKeys[21] + text);
        }
        if (weights != null) {
            String text = "";
            for (int i = 0; i < dim; i++) {
                text = text + weights[i];
                if (i < dim - 1) {
                    text = text + "";
                }
            }
            onto.add(lookupKeys[5] + text);
        }
        if (meta != null) {
            onto.add(lookupKeys[3]);
            onto.addAll(meta.describe());
            onto.add(lookupKeys[18]);
        }
        return onto;
    }

    public static void setMode(int mode) {
        AbstractModel.mode = mode;
    }

    public static int getState() {
        return mode;
    }

    public static int getMode() {
        return mode;
    }

    public static int getBase() {
        if (getMode() == 0) {
            return 42;
        }
        return 0;
    }
}
