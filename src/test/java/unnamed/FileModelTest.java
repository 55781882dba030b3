package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Point33;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A point file read as a scan source: its lines, the samples its entries select, a scene model's source. */
class FileModelTest {

    @Test
    void theFileIsReadAndEntriesSelectItsSamples(@TempDir Path dir) throws Exception {
        Path file = Files.writeString(dir.resolve("p.xyz"), "3\n0 0 0 5\n1,1,1\n2 2 2 x\n5 5 5\n");
        Options project = new Options();
        FileModel source = new FileModel(project, file);
        assertNull(source.getData());
        DataNode data = source.load();
        assertSame(data, source.getDataNode());
        assertSame(project, data.getOptions());
        assertEquals(3, data.getMetadata().getPointCount()); // the count and the line with a word are skipped

        Match box = Match.of(new Entity(new Point33(-0.5, -0.5, -0.5), new Point33(1.5, 1.5, 1.5)), project);
        List<ColorSample> samples = new ArrayList<>();
        source.fill(List.of(new ResultEntry(box)), null, samples, false, 0, null, 0);
        assertEquals(2, samples.size());
        assertEquals(5f, samples.get(0).getIntensity());
        samples.clear();
        source.fill(null, null, samples, false, 1, ColorSampleBuilder::new, 0);
        assertEquals(1, samples.size());
        assertTrue(samples.get(0) instanceof ColorSampleBuilder);

        SceneModel attached = new SceneModel(project, data, null);
        assertTrue(attached.isLoaded());
        assertSame(data, ((FileModel) attached.getModel()).getData());
        assertSame(attached, project.getSceneModel());
        assertNull(new SceneModel(null, null, dir.resolve("none")).getModel());
    }
}
