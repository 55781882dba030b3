package unnamed;

import java.io.IOException;
import java.io.Writer;

/** Writes an export point as a text line: x y z, then the colour's red, green and blue. */
public final class PointWriter {
    private PointWriter() {
    }

    /**
     * @param bgr whether the point's colour is packed as BGR (blue in the high byte)
     */
    public static void write(Writer writer, ExportPoint point, boolean bgr) throws IOException {
        int c = point.getColor();
        int high = (c >> 16) & 0xFF;
        int green = (c >> 8) & 0xFF;
        int low = c & 0xFF;
        int red = bgr ? low : high;
        int blue = bgr ? high : low;
        writer.write(point.getX() + " " + point.getY() + " " + point.getZ() + " " + red + " " + green + " " + blue);
        writer.write(System.lineSeparator());
    }
}
