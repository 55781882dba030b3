package app.image;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Objects;

import org.jogamp.vecmath.Tuple4i;

/**
 * A rectangle of an image: the image (its pixels loaded on demand) and the region's pixels in it;
 * as a tuple, x and y its corner, z its width and w its height.
 */
public final class CropRegion extends Tuple4i {

    private final BaseImage image;
    private final Rectangle bounds;

    public CropRegion(BaseImage image, Rectangle bounds) {
        super(bounds.x, bounds.y, bounds.width, bounds.height);
        this.image = image;
        this.bounds = new Rectangle(bounds);
    }

    public BaseImage getImage() {
        return image;
    }

    public Rectangle getBounds() {
        return new Rectangle(bounds);
    }

    /** The region's pixels (the image loaded if needed); null when the image has none. */
    public BufferedImage getPixels() {
        BufferedImage pixels = image.toBufferedImage();
        if (pixels == null) {
            return null;
        }
        Rectangle r = bounds.intersection(new Rectangle(pixels.getWidth(), pixels.getHeight()));
        return r.isEmpty() ? null : pixels.getSubimage(r.x, r.y, r.width, r.height);
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(image), bounds);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CropRegion that && that.image == image && that.bounds.equals(bounds);
    }
}
