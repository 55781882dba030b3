package unnamed;

import geometry.Matrix2;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Consumer;

import org.jogamp.vecmath.Point3d;

/**
 * The points of an E57 scan, in the file's frame: each record's coordinates (cartesian, or spherical
 * range, azimuth and elevation turned into cartesian) moved by the scan's pose. Reports the share of
 * the records read after each block.
 */
public class SpriteInstance implements Iterator<Point3d> {
    private final XmlSprite scan;
    private final int x;
    private final int y;
    private final int z;
    private final int intensity;
    private final boolean cartesian;
    private final boolean hasIntensity;
    private final Consumer<Double> progress;
    private final Matrix2 pose;
    private final Iterator<Row> rows;
    private Row row;
    private int record;
    private double lastIntensity;

    public SpriteInstance(XmlSprite scan, int x, int y, int z, int intensity, int stepY, int stepZ, int stepL,
            int frameRate, int frameDelay, Consumer<Double> progress, int start, boolean cartesian,
            boolean hasIntensity, boolean reversed) {
        this.scan = scan;
        this.x = x;
        this.y = y;
        this.z = z;
        this.intensity = intensity;
        this.cartesian = cartesian;
        this.hasIntensity = hasIntensity;
        this.progress = progress;
        this.pose = scan.toTransform();
        this.rows = scan.rowsFrom(start);
    }

    @Override
    public boolean hasNext() {
        while (row == null || record >= row.count) {
            if (row != null) {
                progress.accept(scan.getTotal() == 0 ? 1.0 : (row.offset + row.count) / (double) scan.getTotal());
            }
            if (!rows.hasNext()) return false;
            row = rows.next();
            record = 0;
        }
        return true;
    }

    @Override
    public Point3d next() {
        if (!hasNext()) throw new NoSuchElementException();
        double a = row.values[x][record].doubleValue();
        double b = row.values[y][record].doubleValue();
        double c = row.values[z][record].doubleValue();
        lastIntensity = hasIntensity ? row.values[intensity][record].doubleValue() : 0;
        record++;
        Point3d p = cartesian ? new Point3d(a, b, c)
                : new Point3d(a * Math.cos(c) * Math.cos(b), a * Math.cos(c) * Math.sin(b), a * Math.sin(c));
        pose.transform(p);
        return p;
    }

    /** The intensity of the point last read (0 when the scan has none). */
    public double getIntensity() {
        return lastIntensity;
    }
}
