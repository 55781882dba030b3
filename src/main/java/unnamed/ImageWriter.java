package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/** Image file helpers: write an image in a format, read an image file's size from its header, grey level of a colour. */
public final class ImageWriter {

    private ImageWriter() {
    }

    /** Writes the image to the file in the format; a failure is logged. */
    public static void write(BufferedImage image, String path, ImageFormat format) {
        try {
            if (!ImageIO.write(image, format.getFormatName(), new File(path))) {
                Log.logger.warn(path);
            }
        } catch (IOException e) {
            Log.logger.warn(Log.stackTrace(e));
        }
    }

    /** The width and height of an image file, read from its header only; 0 x 0 when it cannot be read. */
    public static Dimension readDimensions(File file) {
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
            if (readers != null && readers.hasNext()) {
                ImageReader reader = readers.next();
                try {
                    reader.setInput(in);
                    return new Dimension(reader.getWidth(0), reader.getHeight(0));
                } finally {
                    reader.dispose();
                }
            }
        } catch (IOException e) {
            Log.logger.warn(Log.stackTrace(e));
        }
        return new Dimension();
    }

    /** The grey level (0-255) of a colour: its luminance. */
    public static int colorIndex(int red, int green, int blue) {
        return (int) Math.round(0.299 * red + 0.587 * green + 0.114 * blue);
    }
}
