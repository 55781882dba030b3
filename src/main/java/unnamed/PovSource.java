package unnamed;

import java.awt.image.BufferedImage;

/** A new image of a picture for the POV windows showing it: the picture it belongs to and its pixels. */
public class PovSource {

    private final CacheDirectory target;
    private final BufferedImage image;

    public PovSource(CacheDirectory target, BufferedImage image) {
        this.target = target;
        this.image = image;
    }

    /** The picture the image belongs to. */
    public CacheDirectory getTargetLocator() {
        return target;
    }

    public BufferedImage getImage() {
        return image;
    }
}
