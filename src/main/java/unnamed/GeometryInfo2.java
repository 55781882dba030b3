package unnamed;

import java.util.Iterator;
import java.util.stream.Stream;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.PointArray;

/**
 * The Java 3D point geometry of a set of samples, as a point cloud node shows it: one point a
 * sample (moved by the offset when one is given), grey by the sample's intensity when coloured,
 * with the node's identifier, name and level of detail.
 */
public class GeometryInfo2 {

    /** Id of the cloud node the points come from. */
    public long identifier;
    /** Level of detail of the points (0 at the root). */
    public int level;
    /** The point geometry, null when there are no points. */
    public Geometry geometry;
    private final int count;

    /**
     * @param samples the points
     * @param count   how many points the stream gives
     * @param offset  subtracted from each point (x, y, z) when it has three values
     * @param colored per-point colours from the samples' intensities
     * @param dynamic the coordinates may be rewritten once the geometry is live
     * @param level   the level of detail
     */
    public GeometryInfo2(Stream<ColorSample> samples, int count, float[] offset, boolean colored, boolean dynamic, int level) {
        this.level = level;
        this.count = count;
        if (count <= 0) {
            return;
        }
        int format = GeometryArray.COORDINATES | (colored ? GeometryArray.COLOR_3 : 0);
        PointArray points = new PointArray(count, format);
        if (dynamic) {
            points.setCapability(GeometryArray.ALLOW_COORDINATE_WRITE);
        }
        boolean shift = offset != null && offset.length == 3;
        float[] coordinates = new float[3 * count];
        float[] colors = colored ? new float[3 * count] : null;
        Iterator<ColorSample> it = samples.iterator();
        for (int i = 0; i < count && it.hasNext(); i++) {
            ColorSample s = it.next();
            coordinates[3 * i] = s.getX() - (shift ? offset[0] : 0f);
            coordinates[3 * i + 1] = s.getY() - (shift ? offset[1] : 0f);
            coordinates[3 * i + 2] = s.getZ() - (shift ? offset[2] : 0f);
            if (colors != null) {
                float grey = Math.max(0f, Math.min(1f, s.getIntensity()));
                colors[3 * i] = grey;
                colors[3 * i + 1] = grey;
                colors[3 * i + 2] = grey;
            }
        }
        points.setCoordinates(0, coordinates);
        if (colors != null) {
            points.setColors(0, colors);
        }
        geometry = points;
    }

    /** The name the node's shape carries: its identifier. */
    public String getName() {
        return String.valueOf(identifier);
    }

    /** True when there are points to show. */
    public boolean isValid() {
        return geometry != null && count > 0;
    }
}
