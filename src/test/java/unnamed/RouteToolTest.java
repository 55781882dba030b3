package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Point33;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A sphere fitted to points picked on a scanned ball, refitted to the scan in a shell round it. */
class RouteToolTest {

    static final Point33 C = new Point33(1, 2, 3);
    static final double R = 0.5;

    /**
     * Behind the licence check: the session's project scans a ball (radius R about C, 2 mm noise)
     * lying on a floor, and its archive is the one worked in.
     */
    static Options ballProject(Path home) throws IOException {
        Gui.workspace(home);
        Options project = Session.getOptions();
        // A fixed seed makes the same scan on every run.
        Random random = new Random(7);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 4000; i++) {
            // z is uniform in -1..1 and the azimuth is uniform, so the points spread evenly over
            // the sphere's area. s is the distance from the axis on the unit sphere.
            double z = 2 * random.nextDouble() - 1, a = 2 * Math.PI * random.nextDouble(), s = Math.sqrt(1 - z * z);
            // The radius has Gaussian noise of standard deviation 0.002, the 2 mm of the scan.
            double r = R + 0.002 * random.nextGaussian();
            lines.add(String.format(Locale.ROOT, "%f %f %f", C.x + r * s * Math.cos(a), C.y + r * s * Math.sin(a), C.z + r * z));
        }
        for (int i = 0; i < 2000; i++) {
            // The floor lies at z 2.2, 0.3 below the ball's lowest point at 2.5. It spans x -1..3
            // and y 0..4 round the centre, so a shell round the ball must leave it out.
            lines.add(String.format(Locale.ROOT, "%f %f %f", -1 + 4 * random.nextDouble(), 4 * random.nextDouble(), 2.2));
        }
        Path file = home.resolve("ball.xyz");
        Files.write(file, lines);
        FileModel scan = new FileModel(project, file);
        scan.load();
        new SceneModel(project, null, null).attach(scan);
        Session.getInstance().select(Catalog.getDefault().getArchive(true));
        return project;
    }

    static Group2 pick(double x, double y, double z) {
        return new Group2(new Point33(x, y, z), EventType.MOUSE_CLICK);
    }

    @Test
    void fourPicksOnABallGiveItsSphereFittedToTheScan(@TempDir Path home) throws Exception {
        ballProject(home);
        List<ButtonFactory> buttons = new ArrayList<>();
        RouteTool tool = new RouteTool(32, buttons);
        // The constructor fills the list with the tool's buttons. The first is clicked before any
        // pick is submitted.
        buttons.get(0).build().doClick();

        // The point (d, d, d) has length R, so C minus it lies on the sphere.
        double d = R / Math.sqrt(3);
        // Picks sit up to 1 cm off the surface, while the radius and centre are checked to 5 mm.
        assertTrue(tool.submit(pick(C.x + R, C.y, C.z + 0.01)));
        assertTrue(tool.submit(pick(C.x, C.y + R - 0.01, C.z)));
        // A repeated point is refused and not counted among the four picks.
        assertFalse(tool.submit(pick(C.x, C.y + R - 0.01, C.z)), "a point picked twice");
        assertTrue(tool.submit(pick(C.x - d, C.y - d, C.z + d)));
        assertTrue(tool.submit(pick(C.x, C.y, C.z - R)));

        Sphere2 sphere = assertInstanceOf(Sphere2.class, tool.getResult());
        assertEquals(R, sphere.getRadius(false), 0.005);
        assertEquals(0, C.distance(new Point33(sphere.getCenter())), 0.005);
        assertTrue(Catalog.getDefault().getArchive(true).getEntries().contains(sphere));
        assertFalse(tool.isActive());
    }
}
