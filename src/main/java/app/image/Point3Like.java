package app.image;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The pixel format an image resource keeps its pixels in (a {@link BufferedImage} type); {@link #ANY}
 * keeps them as they are read. It brings an image into its format ({@link #convert}).
 */
public final class Point3Like {

    /** Pixels kept as they are read (or drawn, where they must be, in 8-bit ARGB). */
    public static final Point3Like ANY = new Point3Like(0);

    /** The {@link BufferedImage} type; 0 for any. */
    final int type;

    public Point3Like(int type) {
        this.type = type;
    }

    /** The type of a new image made in this format. */
    public int getImageType() {
        return type == 0 ? BufferedImage.TYPE_INT_ARGB : type;
    }

    /** The image in this format: itself when it is already, else a copy drawn in it. */
    public BufferedImage convert(BufferedImage image) {
        if (image == null || type == 0 || image.getType() == type) {
            return image;
        }
        BufferedImage converted = new BufferedImage(image.getWidth(), image.getHeight(), type);
        Graphics2D g = converted.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return converted;
    }

    /** The image in this format (the same as {@link #convert}). */
    public BufferedImage apply(BufferedImage image) {
        return convert(image);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Point3Like p && p.type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }

    @Override
    public String toString() {
        return String.valueOf(type);
    }
}
