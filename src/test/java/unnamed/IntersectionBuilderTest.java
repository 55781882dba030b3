package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Point33;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A sphere and a line meeting it: the two circles of the sphere the intersection gives. */
class IntersectionBuilderTest {

    @Test
    void aLinePassingNearTheCentreGivesTwoCircles(@TempDir Path home) throws Exception {
        Sphere2 sphere = SegmentToolTest.sphere(home);
        Point33 c = RouteToolTest.C;
        Segment line = new Segment(null, null);
        // The line runs along x, 0.3 off the centre in y and at the centre's z.
        line.setPoints(List.of(new Point33(c.x - 2, c.y + 0.3, c.z), new Point33(c.x + 2, c.y + 0.3, c.z)));

        List<ListItem> menu = new ArrayList<>();
        IntersectionBuilder tool = new IntersectionBuilder(menu, 0);
        // The menu's first item picks the tool's action before anything is submitted.
        menu.get(0).getAction().run();
        assertTrue(tool.submit(sphere));
        assertTrue(tool.submit(line));

        RadialHandle[] circles = assertInstanceOf(RadialHandle[].class, tool.getResult());
        assertEquals(2, circles.length);
        for (RadialHandle circle : circles) {
            assertEquals(0.4, circle.getOffset(), 1e-5);
            assertEquals(RouteToolTest.R, circle.getRadius(), 1e-6);
            assertEquals(c.x + 0.3, circle.getPosition(true).x, 1e-5);
            assertSame(sphere.getLayer(), circle.getParent());
        }
        // The two circles differ only in their scaled radius: 0.8 for the first and 0.2 for the
        // second.
        assertEquals(0.8, circles[0].getRadiusScaled(), 1e-5);
        assertEquals(0.2, circles[1].getRadiusScaled(), 1e-5);

        Segment far = new Segment(null, null);
        // Moved to 0.6 from the centre in y, the line gives no circle.
        far.setPoints(List.of(new Point33(c.x - 2, c.y + 0.6, c.z), new Point33(c.x + 2, c.y + 0.6, c.z)));
        assertEquals(0, IntersectionBuilder.intersectCircle(sphere, far).length);
    }
}
