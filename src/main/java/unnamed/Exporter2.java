package unnamed;

import geometry.Matrix2;
import geometry.Point33;
import geometry.Point34;

import java.util.Locale;

/** Writes and reads the points of the shapes' text forms ("x y z", in the frame given). */
public final class Exporter2 {

    private Exporter2() {
    }

    /** The point as text: its coordinates, separated by spaces. */
    public static String formatPoint(Point34 point) {
        return String.format(Locale.ROOT, "%s %s %s", point.x, point.y, point.z);
    }

    /**
     * The point of the text (three numbers, separated by spaces or commas), taken from the frame
     * into the shape's options when a frame is given; null when the text holds no point.
     */
    public static Point33 parsePoint(String text, Matrix2 frame) {
        if (text == null) {
            return null;
        }
        String[] words = text.trim().split("[\\s,]+");
        if (words.length < 3) {
            return null;
        }
        try {
            Point33 p = new Point33(Double.parseDouble(words[0]), Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            if (frame != null) {
                frame.transform(p);
            }
            return p;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
