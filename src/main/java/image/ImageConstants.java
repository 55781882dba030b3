package image;

import java.awt.image.BufferedImage;

/** Images the program shows in place of others. */
public final class ImageConstants {

    /** An empty image: one transparent pixel. */
    public static final BufferedImage EMPTY = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

    private ImageConstants() {
    }
}
