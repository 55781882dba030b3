package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geometry.Point34;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PointPathTest {

    /** Screen points on a 400-pixel panorama: east and north on the horizon, a unit step apart in 3D. */
    private static PointPath eastNorth(CacheDirectory source) {
        PointPath path = new PointPath();
        path.loadSphericalPoints(List.of(new Point2(399, 100), new Point2(299, 100)), 400, source);
        return path;
    }

    /** A track drawn on the panorama is mapped to 3D directions from the scan's origin. */
    @Test
    void screenPointsMapToRealSpace(@TempDir Path dir) {
        CacheDirectory source = new CacheDirectory(dir.resolve("scan1"));
        PointPath path = eastNorth(source);

        List<Point34> v = path.getVertices();
        assertEquals(1, v.get(0).x, 1e-5);
        assertEquals(1, v.get(1).y, 1e-5);
        assertEquals(Math.sqrt(2), path.getWeight(), 1e-5);
        assertEquals("scan1", path.getName());
    }

    /** The text form and the binary form each read back to the same track, found again by its scan's name. */
    @Test
    void textAndBinaryFormsReadBack(@TempDir Path dir) {
        CacheDirectory source = new CacheDirectory(dir.resolve("scan1"));
        Formats formats = new Formats();
        formats.getEntries().add(source);
        PointPath path = eastNorth(source);

        PointPath parsed = new PointPath();
        parsed.parse(new String[] {"", path.describe()}, formats);
        parsed.rebuild();
        assertEquals(path.describe(), parsed.describe());
        assertEquals(path.getVertices(), parsed.getVertices());

        PointPath read = readBack(path, formats);
        assertEquals(source, read.getSource());
        assertEquals(path.describe(), read.describe());
    }

    /** A track with a name of its own reads back from the binary form with its scan and its name. */
    @Test
    void namedTrackReadsBackItsSource(@TempDir Path dir) {
        CacheDirectory source = new CacheDirectory(dir.resolve("scan1"));
        Formats formats = new Formats();
        formats.getEntries().add(source);
        PointPath path = eastNorth(source);
        path.setName("track1");

        PointPath read = readBack(path, formats);
        assertEquals(source, read.getSource());
        assertEquals("track1", read.getName());
    }

    /** Writes the track in its binary form and reads it back. */
    private static PointPath readBack(PointPath path, Formats formats) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        path.write(new DataOutputStream(bytes), "", "");
        PointPath read = new PointPath();
        read.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "", "", formats);
        return read;
    }
}
