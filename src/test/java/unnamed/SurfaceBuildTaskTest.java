package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Point33;
import geometry.Point34;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A pipe running towards a wall: its end surface, the pipe carried on to the wall; its open end finds none. */
class SurfaceBuildTaskTest {

    @Test
    void thePipesEndIsCarriedOnToTheWallItMeets(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Options project = Session.getOptions();
        // A fixed seed keeps the cloud, and so the built surface, the same on every run.
        Random random = new Random(5);
        List<String> lines = new ArrayList<>();
        // Each round adds a point on the pipe (x from 0 to 1.8, at radius 0.1 around the x axis)
        // and a point on the wall plane x = 2 (y and z from -1 to 1).
        for (int i = 0; i < 3000; i++) {
            double a = 2 * Math.PI * random.nextDouble();
            lines.add(String.format(Locale.ROOT, "%f %f %f", 1.8 * random.nextDouble(), 0.1 * Math.cos(a), 0.1 * Math.sin(a)));
            lines.add(String.format(Locale.ROOT, "%f %f %f", 2.0, 2 * random.nextDouble() - 1, 2 * random.nextDouble() - 1));
        }
        Path file = home.resolve("pipe.xyz");
        Files.write(file, lines);
        FileModel scan = new FileModel(project, file);
        scan.load();
        new SceneModel(project, null, null).attach(scan);
        Archive model = project.getCatalog().getArchive(true);
        DoubleReading pipe = new DoubleReading(null, project);
        // The pipe's axis runs from the origin to x 1.8 with radius 0.1, matching the generated
        // points.
        pipe.setGeometry(new Point33(0, 0, 0), new Point33(1.8, 0, 0), 0.1);
        model.addEntry(pipe);

        SurfaceBuildTask task = new SurfaceBuildTask(null, project.getDataNode(), project, model);
        task.execute();
        // The task runs in the background, so its results are read only after it is done.
        Gui.waitFor(task::isDone);

        List<IntReading> surfaces = new ArrayList<>();
        for (Directory folder : model.getDirectory().getChildren()) {
            folder.getArchive().getEntries().forEach(e -> {
                if (e instanceof IntReading r) surfaces.add(r);
            });
        }
        // There is one surface, from the end at x 1.8 to the wall near x 2.0. The open end at the
        // origin meets nothing.
        assertEquals(1, surfaces.size());
        IntReading surface = surfaces.get(0);
        assertEquals(new Point34(1.8f, 0, 0), surface.getPoint(0, false));
        assertEquals(2.0, surface.getPoint(1, false).x, 0.01);
        assertEquals(0.1, surface.getRadius(false), 1e-6);
        // The task writes exactly one file to the output folder.
        try (var written = Files.walk(Path.of(project.getOutputDirectory()))) {
            assertEquals(1, written.filter(Files::isRegularFile).count());
        }
    }
}
