package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import geometry.CameraState;
import geometry.Matrix2;
import geometry.Matrix3;
import geometry.Point2d;
import geometry.Point3;
import geometry.Point33;
import geometry.PolarCoords;
import geometry.Transform;
import geometry.Tuple3;
import geometry.Vector3;
import geometry.Vector4;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * Static helpers on 4x4 transforms (Matrix2, Transform): identities, products and inverses,
 * building transforms from axes, Euler and spherical angles, and the text and binary forms.
 * <p>
 * Products of arrays multiply left to right ({a, b} is a·b: b applies first); null entries count
 * as the identity. The text form is four lines, "AXIS X", "AXIS Y", "AXIS Z" and "TRANSLATION",
 * each the key, '=' and three numbers: the transform's three axis columns and its translation.
 * The binary form is the 16 elements row by row as doubles.
 */
public final class Angles {

    /** The keys of the text form, for the columns 0 to 3. */
    private static final String[] KEYS = {"AXIS X", "AXIS Y", "AXIS Z", "TRANSLATION"};

    /** Between a key and its numbers in the text form. */
    private static final String SEPARATOR = "=";

    private Angles() {
    }

    // ---- new transforms

    public static Transform identity() {
        Transform t = new Transform();
        t.setIdentity();
        return t;
    }

    public static Transform identityMatrix() {
        return identity();
    }

    public static Transform newMatrix() {
        return identity();
    }

    public static Transform newTransform() {
        return identity();
    }

    public static Transform createTransform() {
        return identity();
    }

    public static Transform defaultMatrix() {
        return identity();
    }

    public static Matrix2 createLocalMatrix() {
        return identity();
    }

    /** A copy of t, or null. */
    public static Transform copy(Transform t) {
        return t == null ? null : new Transform(t);
    }

    /** The transform with the given axis columns and origin. */
    public static Transform buildTransform(Point3 origin, Vector4 u, Vector4 v, Vector4 w) {
        return columns(d(u), d(v), d(w), d(origin));
    }

    /** The transform with the given axis columns and origin. */
    public static Transform buildFrame(Point3 origin, Vector4 u, Vector4 v, Vector4 w) {
        return buildTransform(origin, u, v, w);
    }

    /** The transform with the given axis columns and origin. */
    public static Matrix2 toMatrix(Vector3 x, Vector3 y, Vector3 z, CameraState origin) {
        return columns(x, y, z, origin);
    }

    /** A copy of m as a transform. */
    public static Matrix2 toMatrix(Matrix4d m) {
        return m == null ? null : new Transform(m);
    }

    private static Transform columns(Tuple3d x, Tuple3d y, Tuple3d z, Tuple3d origin) {
        Transform t = identity();
        // The axis columns get w = 0 and the origin gets w = 1, so the bottom row is 0 0 0 1.
        t.setColumn(0, x.x, x.y, x.z, 0.0);
        t.setColumn(1, y.x, y.y, y.z, 0.0);
        t.setColumn(2, z.x, z.y, z.z, 0.0);
        t.setColumn(3, origin.x, origin.y, origin.z, 1.0);
        return t;
    }

    private static Vector3d d(Object t) {
        if (t instanceof Tuple3d) {
            return new Vector3d((Tuple3d) t);
        }
        // Anything that is not a double tuple is cast as a float tuple, so other types throw
        // ClassCastException.
        return new Vector3d((Tuple3f) t);
    }

    /**
     * The transform that scales by (sx, sy, sz) about the centre (cx, cy, cz) and then moves by
     * the offset (ox, oy, oz) plus the translation (tx, ty, tz), and by depth along z.
     */
    public static Matrix2 buildMatrix(double ox, double oy, double oz, double depth, double cx, double cy, double cz,
                                      double tx, double ty, double tz, double sx, double sy, double sz) {
        Transform m = identity();
        m.m00 = sx;
        m.m11 = sy;
        m.m22 = sz;
        // Scaling about a centre is p' = c + s·(p − c), so the translation is c − s·c. For
        // example, sx = 2 and cx = 1 give −1, which leaves x = 1 in place. The depth adds to z
        // only.
        m.m03 = cx - sx * cx + ox + tx;
        m.m13 = cy - sy * cy + oy + ty;
        m.m23 = cz - sz * cz + oz + tz + depth;
        return m;
    }

    /** Sets the translation of m to p. */
    public static void applyLocation(Matrix2 m, Point3 p) {
        // Only the translation column changes; the upper 3x3 is kept.
        m.setTranslation(d(p));
    }

    /** Sets the translation of m to t. */
    public static void applyTuple(Matrix2 m, Tuple3 t) {
        m.setTranslation(d(t));
    }

    /** Sets the rotation (upper 3x3) of m to r, keeping the translation. */
    public static void applyMatrix(Matrix2 m, Matrix3 r) {
        // A null rotation leaves m unchanged.
        if (r != null) {
            m.setRotationScale(r);
        }
    }

    /** The translation of m as a point. */
    public static Point33 fromMatrix(Matrix2 m) {
        return new Point33(m.m03, m.m13, m.m23);
    }

    /** The lengths of m's three axis columns: its scale along x, y and z. */
    public static Vector3 bounds(Transform m) {
        return new Vector3(Math.sqrt(m.m00 * m.m00 + m.m10 * m.m10 + m.m20 * m.m20),
                Math.sqrt(m.m01 * m.m01 + m.m11 * m.m11 + m.m21 * m.m21),
                Math.sqrt(m.m02 * m.m02 + m.m12 * m.m12 + m.m22 * m.m22));
    }

    /** Rescales m's three axis columns to the lengths sx, sy, sz (see {@link #bounds}). */
    public static void fillColor(Transform m, float sx, float sy, float sz) {
        Vector3 now = bounds(m);
        double[] target = {sx, sy, sz};
        double[] current = {now.x, now.y, now.z};
        for (int c = 0; c < 3; c++) {
            // A zero-length column has no direction to scale, so its diagonal element takes the
            // target length.
            if (current[c] == 0.0) {
                m.setElement(c, c, target[c]);
                continue;
            }
            // For example, a column of length 2 with target 3 gives f = 1.5.
            double f = target[c] / current[c];
            for (int r = 0; r < 3; r++) {
                m.setElement(r, c, m.getElement(r, c) * f);
            }
        }
    }

    // ---- products and inverses

    private static Transform product(Matrix4d[] ms) {
        Transform r = identity();
        if (ms != null) {
            for (Matrix4d m : ms) {
                if (m != null) {
                    // Each matrix multiplies on the right, so the first array entry ends up
                    // leftmost and the last applies first.
                    r.mul(m);
                }
            }
        }
        return r;
    }

    public static Matrix2 multiply(Matrix2[] ms) {
        return product(ms);
    }

    public static Transform multiply(Transform[] ms) {
        return product(ms);
    }

    public static Matrix2 multiply(Transform a, Matrix2 b) {
        return product(new Matrix4d[] {a, b});
    }

    public static Transform multiply(Transform a, Transform b) {
        return product(new Matrix4d[] {a, b});
    }

    public static Matrix2 chain(Matrix2[] ms) {
        return product(ms);
    }

    public static Matrix2 combine(Matrix2[] ms) {
        return product(ms);
    }

    public static Transform combine(Transform[] ms) {
        return product(ms);
    }

    public static Matrix2 combine(Matrix2 a, Matrix2 b) {
        return product(new Matrix4d[] {a, b});
    }

    public static Transform compose(Transform[] ms) {
        return product(ms);
    }

    /** The product of the matrices among items (others are skipped). */
    public static Matrix2 compose(Object[] items) {
        List<Matrix4d> ms = new ArrayList<>();
        for (Object o : items) {
            // Nulls and non-matrix items fail instanceof and are left out of the product.
            if (o instanceof Matrix4d) {
                ms.add((Matrix4d) o);
            }
        }
        return product(ms.toArray(new Matrix4d[0]));
    }

    /** The product of the transforms (see the class comment). */
    public static Transform fromTransforms(Transform[] ms) {
        return product(ms);
    }

    /** The inverse of m (null for null); a singular matrix gives the identity. */
    private static Transform inverted(Matrix4d m) {
        if (m == null) {
            return null;
        }
        Transform r = new Transform(m);
        try {
            // A singular matrix makes invert throw, and the identity is returned in its place.
            r.invert();
        } catch (RuntimeException singular) {
            r.setIdentity();
        }
        return r;
    }

    public static Matrix2 invert(Matrix2 m) {
        return inverted(m);
    }

    public static Transform invert(Transform m) {
        return inverted(m);
    }

    public static Matrix2 inverse(Matrix2 m) {
        return inverted(m);
    }

    public static Transform inverse(Transform m) {
        return inverted(m);
    }

    /** The rotation that turns a's orientation into b's: the rotation part of b·a⁻¹. */
    public static AxisAngle4d rotationBetween(Transform a, Transform b) {
        Matrix3d ra = rotation(a);
        Matrix3d r = rotation(b);
        // The transpose is the inverse only because rotation() has removed the scale.
        ra.transpose();
        r.mul(ra);
        // Rounding can push the trace term just past ±1, and acos would then return NaN.
        double cos = Math.max(-1.0, Math.min(1.0, 0.5 * (r.m00 + r.m11 + r.m22 - 1.0)));
        double angle = Math.acos(cos);
        // This vector has length 2·sin(angle), so it shrinks to nothing both near zero and near a
        // half turn.
        Vector3d axis = new Vector3d(r.m21 - r.m12, r.m02 - r.m20, r.m10 - r.m01);
        // With no turn the axis is undefined, so z with angle 0 stands in.
        if (angle < 1e-12) {
            return new AxisAngle4d(0.0, 0.0, 1.0, 0.0);
        }
        // For a half turn R = 2·a·aᵀ − I, so m00 = 2x² − 1, and m01 + m10 = 4xy gives y's sign
        // relative to x. The largest component stays positive, which leaves the other signs well
        // defined.
        if (axis.length() < 1e-6) {
            // a half turn: the axis from the diagonal, signs from the largest component
            double x = Math.sqrt(Math.max(0.0, 0.5 * (r.m00 + 1.0)));
            double y = Math.sqrt(Math.max(0.0, 0.5 * (r.m11 + 1.0)));
            double z = Math.sqrt(Math.max(0.0, 0.5 * (r.m22 + 1.0)));
            if (x >= y && x >= z) {
                y = Math.copySign(y, r.m01 + r.m10);
                z = Math.copySign(z, r.m02 + r.m20);
            } else if (y >= z) {
                x = Math.copySign(x, r.m01 + r.m10);
                z = Math.copySign(z, r.m12 + r.m21);
            } else {
                x = Math.copySign(x, r.m02 + r.m20);
                y = Math.copySign(y, r.m12 + r.m21);
            }
            axis.set(x, y, z);
        }
        axis.normalize();
        return new AxisAngle4d(axis, angle);
    }

    /** The orthonormal rotation of m's upper 3x3 (scale removed). */
    private static Matrix3d rotation(Matrix4d m) {
        Matrix3d r = new Matrix3d();
        m.get(r);
        return r;
    }

    /**
     * The Euler angles (rx, ry, rz) in radians of m's rotation R = Rz·Ry·Rx (rx about x first,
     * then ry about y, then rz about z).
     */
    public static double[] toEuler(Matrix2 m) {
        Matrix3d r = rotation(m);
        double rx;
        double ry;
        double rz;
        // For R = Rz·Ry·Rx, the element m20 equals −sin(ry).
        double sy = -r.m20;
        if (Math.abs(sy) < 1.0 - 1e-12) {
            ry = Math.asin(sy);
            rx = Math.atan2(r.m21, r.m22);
            rz = Math.atan2(r.m10, r.m00);
        } else {
            // gimbal lock: rx and rz turn about the same axis; put it all in rx
            ry = sy > 0 ? Math.PI / 2 : -Math.PI / 2;
            rz = 0.0;
            // With rz = 0, R = Ry·Rx gives m11 = cos(rx) and m12 = −sin(rx).
            rx = Math.atan2(-r.m12, r.m11);
        }
        return new double[] {rx, ry, rz};
    }

    // ---- applying a matrix to (x, y, z, w): w = 1 for a point, 0 for a direction; no matrix leaves it as it is

    public static double transformX(double x, double y, double z, double w, Matrix4d m) {
        // With w = 0 the translation column drops out, so directions are only rotated and scaled.
        return m == null ? x : m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
    }

    public static double transformY(double x, double y, double z, double w, Matrix4d m) {
        return m == null ? y : m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
    }

    public static double transformZ(double x, double y, double z, double w, Matrix4d m) {
        return m == null ? z : m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
    }

    /** The x of (x, y, z, w) taken into local coordinates by the world-to-local matrix inverse. */
    public static double localX(double x, double y, double z, double w, Transform inverse) {
        return transformX(x, y, z, w, inverse);
    }

    /** The y of (x, y, z, w) taken into local coordinates by the world-to-local matrix inverse. */
    public static double localY(double x, double y, double z, double w, Transform inverse) {
        return transformY(x, y, z, w, inverse);
    }

    /** The z of (x, y, z, w) taken into local coordinates by the world-to-local matrix inverse. */
    public static double localZ(double x, double y, double z, double w, Transform inverse) {
        return transformZ(x, y, z, w, inverse);
    }

    // ---- spherical coordinates: azimuth from x towards y in [0, 2 pi), elevation above the xy plane

    /** The azimuth (x) and elevation (y) in radians of the direction (x, y, z). */
    public static PolarCoords toSpherical(double x, double y, double z) {
        double azimuth = Math.atan2(y, x);
        // atan2 returns values in (−pi, pi]; adding 2·pi maps them to [0, 2·pi).
        if (azimuth < 0.0) {
            azimuth += 2.0 * Math.PI;
        }
        // A tiny negative azimuth such as −1e−20 plus 2·pi rounds to exactly 2·pi, and resetting
        // it to 0 keeps the range half-open.
        if (azimuth >= 2.0 * Math.PI) {
            azimuth = 0.0;
        }
        // The elevation lies in [−pi/2, pi/2]; for the zero vector both angles are 0.
        double elevation = Math.atan2(z, Math.sqrt(x * x + y * y));
        return new PolarCoords(azimuth, elevation);
    }

    /** The unit direction with the azimuth (x) and elevation (y) of a. */
    public static Point33 toCartesian(PolarCoords a) {
        return cartesian(a.x, a.y);
    }

    /** The unit direction with the azimuth (x) and elevation (y) of a. */
    public static Point33 toCartesian(Point2d a) {
        return cartesian(a.x, a.y);
    }

    /** Sets out to the unit direction with the azimuth (x) and elevation (y) of a. */
    public static void toCartesian(Point2d a, Point33 out) {
        out.set(cartesian(a.x, a.y));
    }

    private static Point33 cartesian(double azimuth, double elevation) {
        double c = Math.cos(elevation);
        return new Point33(c * Math.cos(azimuth), c * Math.sin(azimuth), Math.sin(elevation));
    }

    // ---- text form

    /** The text form of m: four lines (see the class comment). */
    public static List<String> toLines(Matrix4d m) {
        List<String> lines = new ArrayList<>(4);
        for (int c = 0; c < 4; c++) {
            // Only rows 0 to 2 are written, so the text form never carries the bottom row.
            // Double's toString reads back exactly through parseDouble.
            lines.add(KEYS[c] + SEPARATOR + m.getElement(0, c) + " " + m.getElement(1, c) + " " + m.getElement(2, c));
        }
        return lines;
    }

    /** The text form of m, its four lines joined by newlines; "" for null. */
    public static String format(Matrix2 m) {
        return m == null ? "" : String.join("\n", toLines(m));
    }

    /**
     * Reads one line of the text form, split into tokens (by the separator, spaces or both), into
     * the column of t that its key names. Lines with another key or too few numbers are ignored.
     */
    public static void parse(String[] tokens, Transform t) {
        if (tokens == null || t == null) {
            return;
        }
        // SEPARATOR sits inside a regex character class, so it must stay a character that is
        // literal there.
        String[] words = String.join(" ", tokens).trim().split("[\\s" + SEPARATOR + ",;]+");
        StringBuilder key = new StringBuilder();
        List<Double> numbers = new ArrayList<>();
        for (String word : words) {
            if (word.isEmpty()) {
                continue;
            }
            try {
                numbers.add(Double.parseDouble(word));
            } catch (NumberFormatException notANumber) {
                // A word after the numbers have started abandons the line, so no column is set.
                if (!numbers.isEmpty()) {
                    return;
                }
                if (key.length() > 0) {
                    key.append(' ');
                }
                key.append(word);
            }
        }
        int column = -1;
        for (int c = 0; c < KEYS.length; c++) {
            // The key is matched ignoring case, and its words are rejoined with single spaces, so
            // "axis  x" still matches.
            if (KEYS[c].equalsIgnoreCase(key.toString())) {
                column = c;
            }
        }
        // Numbers after the third are ignored.
        if (column < 0 || numbers.size() < 3) {
            return;
        }
        for (int r = 0; r < 3; r++) {
            t.setElement(r, column, numbers.get(r));
        }
    }

    /** As {@link #parse(String[], Transform)}. */
    public static void parseInto(String[] tokens, Transform t) {
        parse(tokens, t);
    }

    /** As {@link #parse(String[], Transform)}. */
    public static void parseLine(String[] tokens, Transform t) {
        parse(tokens, t);
    }

    /** As {@link #parse(String[], Transform)}. */
    public static void parseRow(String[] tokens, Transform t) {
        parse(tokens, t);
    }

    /**
     * Reads a transform from a text file: its first 16 numbers row by row (12 numbers give the
     * top three rows), or else the text form. Null when the file cannot be read or holds neither.
     */
    public static Transform readTransform(Path file) {
        List<String> lines;
        try {
            lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            // The failure is logged and not rethrown, and the caller sees null.
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
        List<Double> numbers = new ArrayList<>();
        boolean onlyNumbers = true;
        for (String line : lines) {
            for (String word : line.trim().split("[\\s,;]+")) {
                if (word.isEmpty()) {
                    continue;
                }
                try {
                    numbers.add(Double.parseDouble(word));
                } catch (NumberFormatException notANumber) {
                    // Any word that is not a number sends the whole file to the text form.
                    onlyNumbers = false;
                }
            }
        }
        Transform t = identity();
        // Twelve numbers fill only rows 0 to 2, so the bottom row stays 0 0 0 1 from the identity.
        if (onlyNumbers && (numbers.size() == 16 || numbers.size() == 12)) {
            for (int i = 0; i < numbers.size(); i++) {
                // Row-major order: i = 6 goes to row 1, column 2.
                t.setElement(i / 4, i % 4, numbers.get(i));
            }
            return t;
        }
        boolean found = false;
        for (String line : lines) {
            Transform before = new Transform(t);
            Transform shifted = new Transform(t);
            shifted.add(1.0);
            Transform shiftedBefore = new Transform(shifted);
            parse(new String[] {line}, t);
            parse(new String[] {line}, shifted);
            // The shifted copy (every element plus one) shows a match even when the parsed numbers
            // equal the values already there. For example, "AXIS X=1 0 0" leaves the identity
            // unchanged but changes the shifted copy.
            found |= !before.equals(t) || !shiftedBefore.equals(shifted);
        }
        // Null when no line named a key with at least three numbers.
        return found ? t : null;
    }

    // ---- binary form

    /**
     * Writes m (the identity for null) as 16 doubles row by row; format and options are not
     * needed. A failing stream throws UncheckedIOException.
     */
    public static void writeTransform(Matrix4d m, DataOutputStream out, Object format, Object options) {
        try {
            for (int r = 0; r < 4; r++) {
                for (int c = 0; c < 4; c++) {
                    // Null still writes 16 doubles, so a reader always finds a full matrix.
                    out.writeDouble(m == null ? (r == c ? 1.0 : 0.0) : m.getElement(r, c));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** As {@link #writeTransform}. */
    public static void write(Matrix4d m, DataOutputStream out, Object format, Object options) {
        writeTransform(m, out, format, options);
    }

    /** As {@link #writeTransform}, without format or options. */
    public static void write(Matrix4d m, DataOutputStream out) {
        writeTransform(m, out, null, null);
    }

    /**
     * Reads a transform written by {@link #writeTransform}. When optional, a boolean first tells
     * whether a transform follows (null when not).
     */
    public static Transform readTransform(DataInputStream in, boolean optional) throws IOException {
        // The presence flag is not written by writeTransform; whoever writes the stream must put
        // it first.
        if (optional && !in.readBoolean()) {
            return null;
        }
        Transform t = new Transform();
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                // Every element is overwritten, so the starting content of the new Transform does
                // not matter.
                t.setElement(r, c, in.readDouble());
            }
        }
        return t;
    }

    /** As {@link #readTransform(DataInputStream, boolean)}. */
    public static Transform read(DataInputStream in, boolean optional) throws IOException {
        return readTransform(in, optional);
    }
}
