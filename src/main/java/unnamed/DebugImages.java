package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;

/** Dumps intermediate images of the renderers to the temporary folder while debug logging is on. */
public final class DebugImages {

    private DebugImages() {
    }

    /** Writes the image as a PNG file named after the name in the temporary folder (debug logging only). */
    public static void write(BufferedImage image, String name) {
        if (image == null || !Log.logger.isDebugEnabled()) {
            return;
        }
        try {
            ImageFormat png = ImageFormat.PNG;
            ImageUtil.write(image, Files.createTempFile(name, png.getExtension()), png);
        } catch (IOException e) {
            Log.logger.warn(Log.stackTrace(e));
        }
    }
}
