package unnamed;

import geometry.Locatable;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** Small checks and conversions of values read as text: numbers, colours, paths. */
public final class NumericCheck {

    private NumericCheck() {
    }

    /** True if the text is a whole number (an optional sign, then digits). */
    public static boolean isNumber(String text) {
        if (text == null) {
            return false;
        }
        String s = text.trim();
        if (s.startsWith("-") || s.startsWith("+")) {
            s = s.substring(1);
        }
        return isNumeric(s);
    }

    /** True if the text is one or more digits and nothing else. */
    public static boolean isNumeric(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** True if the number has no fractional part. */
    public static boolean isIntegral(Number value) {
        if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long
                || value instanceof java.math.BigInteger) {
            return true;
        }
        double d = value.doubleValue();
        return !Double.isInfinite(d) && !Double.isNaN(d) && d == Math.rint(d);
    }

    /** The colour as #RRGGBB, with the alpha in front (#AARRGGBB) when it is not opaque. */
    public static String toText(Color color) {
        if (color.getAlpha() == 255) {
            return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
        }
        return String.format("#%02X%02X%02X%02X", color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
    }

    /** A path from a path, a file or any value's text; null for null or blank text. */
    public static Path toPath(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Path) {
            return (Path) value;
        }
        if (value instanceof File) {
            return ((File) value).toPath();
        }
        String text = value.toString().trim();
        return text.isEmpty() ? null : Paths.get(text);
    }

    /** The coordinates of the point as text, tab separated (as spreadsheets paste them); "" for null. */
    public static String format(Locatable point) {
        if (point instanceof Tuple3d t) {
            return join(t.x, t.y, t.z);
        }
        if (point instanceof Tuple3f t) {
            return join(t.x, t.y, t.z);
        }
        if (point instanceof Tuple2d t) {
            return join(t.x, t.y);
        }
        if (point instanceof Tuple2f t) {
            return join(t.x, t.y);
        }
        return point == null ? "" : point.toString();
    }

    private static String join(double... values) {
        StringBuilder text = new StringBuilder();
        for (double v : values) {
            if (text.length() > 0) {
                text.append('\t');
            }
            text.append(String.format(Locale.ROOT, "%.3f", v));
        }
        return text.toString();
    }
}
