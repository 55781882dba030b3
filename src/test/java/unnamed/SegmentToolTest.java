package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Point33;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A sphere cut by the plane of a closed outline: the segment of it beyond the plane. */
class SegmentToolTest {

    /** A sphere of the radius about C of RouteToolTest, in the catalog of the session's project. */
    static Sphere2 sphere(Path home) throws Exception {
        Options project = RouteToolTest.ballProject(home);
        Sphere2 sphere = new Sphere2(null, project);
        sphere.setCenter(RouteToolTest.C);
        sphere.setRadius(RouteToolTest.R, false);
        sphere.setCatalog(Catalog.getDefault(), (String) null);
        return sphere;
    }

    @Test
    void aSphereAndAClosedOutlineMakeTheCapBeyondItsPlane(@TempDir Path home) throws Exception {
        Sphere2 sphere = sphere(home);
        Point33 c = RouteToolTest.C;
        Segment square = new Segment(null, null);
        // The plane lies 0.25 above the centre, so the cap beyond it has height R - 0.25.
        double z = c.z + 0.25;
        square.setPoints(List.of(new Point33(c.x - 1, c.y - 1, z), new Point33(c.x + 1, c.y - 1, z),
                new Point33(c.x + 1, c.y + 1, z), new Point33(c.x - 1, c.y + 1, z)));
        Segment open = new Segment(null, null);
        open.setPoints(List.of(new Point33(c.x - 1, c.y - 1, z), new Point33(c.x + 1, c.y - 1, z)));

        List<ListItem> menu = new ArrayList<>();
        SegmentTool tool = new SegmentTool(menu, 0);
        // The constructor put the tool's entry at index 0 of the menu. Its action is run before
        // anything is submitted.
        menu.get(0).getAction().run();
        assertTrue(tool.submit(sphere));
        // The open outline is refused, and the tool still takes the closed square afterwards.
        assertFalse(tool.submit(open), "an open outline");
        square.setClosed(true);
        assertTrue(tool.submit(square));

        SegmentSet cap = assertInstanceOf(SegmentSet.class, tool.getResult());
        double h = RouteToolTest.R - 0.25;
        // This is the spherical cap volume pi h^2 (3R - h) / 3. For R = 1 it would be h = 0.75 and
        // pi * 0.5625 * 2.25 / 3, about 1.325.
        assertEquals(Math.PI * h * h * (3 * RouteToolTest.R - h) / 3, cap.computeVolume(), 1e-6);
        // The point 0.4 above the centre is beyond the plane at 0.25, so it lies in the cap. The
        // point 0.1 above is inside the sphere but short of the plane, so it does not.
        assertTrue(cap.contains(c.x, c.y, c.z + 0.4));
        assertFalse(cap.contains(c.x, c.y, c.z + 0.1));
        List<Entry> entries = Catalog.getDefault().getArchive(true).getEntries();
        // The cap goes into the archive right after the sphere.
        assertEquals(entries.indexOf(sphere) + 1, entries.indexOf(cap));

        // A copy keeps the cap's volume.
        SegmentSet copy = assertInstanceOf(SegmentSet.class, Catalog.copy(cap, "copy"));
        assertEquals(cap.computeVolume(), copy.computeVolume(), 1e-9);
    }

    /** The outline is taken into the coordinates of a project placed away from the world's origin, once per point. */
    @Test
    void aPlacedProjectsSphereIsCutByTheOutlineWhereItLies(@TempDir Path home) throws Exception {
        Sphere2 sphere = sphere(home);
        // The project is shifted 100 along x. The square is laid around c.x + 100, where the
        // sphere lies in the world, so it meets the sphere only if the shift is taken off each
        // point exactly once.
        sphere.getOptions().getTransform(false).setTranslation(new Vector3d(100, 0, 0));
        Point33 c = RouteToolTest.C;
        double z = c.z + 0.25;
        Segment square = new Segment(null, null);
        square.setPoints(List.of(new Point33(c.x + 99, c.y - 1, z), new Point33(c.x + 101, c.y - 1, z),
                new Point33(c.x + 101, c.y + 1, z), new Point33(c.x + 99, c.y + 1, z)));
        square.setClosed(true);

        List<ListItem> menu = new ArrayList<>();
        SegmentTool tool = new SegmentTool(menu, 0);
        menu.get(0).getAction().run();
        assertTrue(tool.submit(sphere));
        assertTrue(tool.submit(square));

        double h = RouteToolTest.R - 0.25;
        SegmentSet cap = assertInstanceOf(SegmentSet.class, tool.getResult());
        assertEquals(Math.PI * h * h * (3 * RouteToolTest.R - h) / 3, cap.computeVolume(), 1e-6);
    }
}
