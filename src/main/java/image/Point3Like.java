package image;

import java.util.Objects;

/**
 * A whole-number point (column, row, level) that an image or texture key is made for: the tile of a
 * panorama an image is asked for; the origin stands for the whole image.
 */
public final class Point3Like {

    /** The whole image. */
    public static final Point3Like ORIGIN = new Point3Like(0, 0, 0);

    public final int x;
    public final int y;
    public final int z;

    public Point3Like(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Whether the point stands for a tile of the image rather than the whole image (the origin). */
    public boolean isTiled() {
        return !equals(ORIGIN);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Point3Like p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, z);
    }

    @Override
    public String toString() {
        return x + "," + y + "," + z;
    }
}
