package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point33;
import geometry.Vector3;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelBuildTaskTest {

    @Test
    void slicesAlongThePipeMakeOneFittedSurface(@TempDir Path home) throws Exception {
        Options project = BulkCreateTaskTest.pipeProject(home);
        double r = SliceBuilderTest.R;
        Vector3 along = new Vector3(1, 0, 0), across = new Vector3(0, 1, 0), up = new Vector3(0, 0, 1);
        Vector3 box = new Vector3(0.5, 0.5, 0.04);
        // four slices 0.2 apart along the pipe in the first group; the other two groups have none
        ModelBuildTask task = new ModelBuildTask(null, project.getSceneModel().getDataNode(), 0.5 * r, 2 * r, true,
                Feature.EVAL, 4, 0, 0, project, new String[] {"a", "b", "c"}, project.getCatalog().getRoot(),
                new Color[] {Color.RED, Color.GREEN, Color.BLUE}, new Vector3[] {along, along, along}, new int[] {4, 0, 0},
                new Point33[] {new Point33(0.3, 0, 1), null, null}, 0.2, new Vector3[] {across, across, across},
                new Vector3[] {up, up, up}, new Vector3[] {box, box, box}, null, 0.3, 0.04, 0.02, false);

        // doInBackground is called directly, so the task runs on this thread and has finished
        // before the assertions.
        task.doInBackground();

        List<DoubleReading> surfaces = new ArrayList<>();
        collect(project.getCatalog().getRoot().getDirectory(), surfaces);
        assertEquals(1, surfaces.size());
        DoubleReading pipe = surfaces.get(0);
        // The fitted width is the pipe's diameter, twice SliceBuilderTest.R.
        assertEquals(2 * r, pipe.getWidth(false), 0.01);
        // The slices step along x, so the fitted axis must lie almost along x, in either
        // direction.
        assertTrue(Math.abs(pipe.getAxis(false).x) > 0.99, pipe.getAxis(false).toString());
        // The centre keeps the height of the first slice's start point, z = 1.
        assertEquals(1.0, pipe.getCenter(false).z, 0.01);
    }

    /** The cylinders of the directory's tree. */
    static void collect(Directory directory, List<DoubleReading> found) {
        // The entries of this directory are checked first, then each child directory is searched
        // the same way, so cylinders at any depth are found.
        for (Entry e : directory.getArchive().getEntries()) {
            if (e instanceof DoubleReading d) found.add(d);
        }
        for (Directory child : directory.getChildren()) collect(child, found);
    }
}
