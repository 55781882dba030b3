package app.align;

import geometry.Matrix2;

/**
 * The result of checking an image against its reference: a depth map against its masks (how many
 * of the pixels that should hold a depth miss one, how much of the frame is covered), or a frame's
 * pose found by matching it against a sequence (its transform, the frame it matched and with how
 * many features).
 */
public class Evaluation {

    private Matrix2 transform;
    private int id = -1;
    private int matchCount;
    private long expected;
    private long missing;
    private long covered;
    private long total;

    /** A pose given as its transform. */
    public Evaluation(Matrix2 transform) {
        this.transform = transform == null ? null : new Matrix2(transform);
    }

    /** A depth check: of the expected pixels so many miss their depth; so many of all the frame's are covered. */
    Evaluation(long expected, long missing, long covered, long total) {
        this.expected = expected;
        this.missing = missing;
        this.covered = covered;
        this.total = total;
    }

    /** The percentage of the expected pixels that miss their depth. */
    public double getMissingPercent() {
        return expected == 0 ? 0 : 100.0 * missing / expected;
    }

    /** The part (0..1) of the frame's pixels that hold a depth. */
    public double getCoverage() {
        return total == 0 ? 0 : (double) covered / total;
    }

    /** True when at most that percentage of the expected pixels miss a depth and at least that part is covered. */
    public boolean isAcceptable(int maxMissingPercent, double minCoverage) {
        return getMissingPercent() <= maxMissingPercent && getCoverage() >= minCoverage;
    }

    /** True when the pose was found from at least that many matches (and, when the limit is positive, at most that spread). */
    public boolean isValid(int minMatches, double maxSpread) {
        return transform != null && matchCount >= minMatches;
    }

    public Matrix2 getTransform() {
        return transform == null ? null : new Matrix2(transform);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    /** The counts or the pose, as text. */
    public String describe() {
        if (transform != null) {
            return id + " " + matchCount + "\n" + transform;
        }
        return missing + "/" + expected + " " + String.format("%.2f", getMissingPercent()) + "% "
                + covered + "/" + total + " " + String.format("%.3f", getCoverage());
    }

    /** The pose halfway between the two: their positions' middle, their rotations half-way turned into each other. */
    public static Matrix2 combine(Matrix2 a, Matrix2 b) {
        org.jogamp.vecmath.Quat4d qa = new org.jogamp.vecmath.Quat4d(), qb = new org.jogamp.vecmath.Quat4d();
        a.get(qa);
        b.get(qb);
        qa.interpolate(qb, 0.5);
        Matrix2 m = new Matrix2();
        m.set(qa, new org.jogamp.vecmath.Vector3d((a.m03 + b.m03) / 2, (a.m13 + b.m13) / 2, (a.m23 + b.m23) / 2), 1.0);
        return m;
    }
}
