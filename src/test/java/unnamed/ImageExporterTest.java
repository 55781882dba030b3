package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Point33;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The section image tool: a PNG of the scan and a measured segment at each metre where the second line crosses the first's section. */
class ImageExporterTest {

    static IntReading line(Options project, Archive parent, double y, double z) {
        IntReading reading = new IntReading(null, project);
        // Each line runs 3 units along x at a fixed y and z.
        reading.setPoints(List.of(new Point33(0, y, z), new Point33(3, y, z)), 0.05);
        reading.attach(parent, project, true, false, false, true);
        return reading;
    }

    @Test
    void sectionImagesAreSavedAlongTheLine(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Options project = Session.getOptions();
        StringBuilder floor = new StringBuilder();
        // 61 × 21 = 1281 points fill a 3 × 1 area in x and z at y = -0.5, in 0.05 steps.
        for (int i = 0; i <= 60; i++) {
            for (int k = 0; k <= 20; k++) floor.append(i * 0.05).append(" -0.5 ").append(k * 0.05).append(" 200\n");
        }
        // get() waits until the model is loaded, so the tool sees the floor.
        new SceneModel(project, null, Files.writeString(home.resolve("floor.xyz"), floor)).applyAsync(m -> true).get();
        Archive parent = project.getCatalog().getArchive(true);

        List<ButtonFactory> buttons = new ArrayList<>();
        ImageExporter tool = new ImageExporter(0, buttons);
        assertEquals(1, buttons.size());
        tool.start();
        IntReading undefined = new IntReading(null, project);
        // A reading without points is refused, and the tool keeps waiting for a first line.
        assertFalse(tool.submit(undefined));
        assertTrue(tool.submit(line(project, parent, 0, 0)));
        assertTrue(tool.submit(line(project, parent, -0.5, 1)));
        // The tool ends after the second line is accepted.
        assertFalse(tool.isActive());

        File[] images = Path.of(project.getBaseDirectory()).toFile().listFiles((d, n) -> n.endsWith(".png"));
        // Along the 3-unit line there is one image, and one segment, per metre: three of each.
        assertEquals(3, images.length);
        BufferedImage image = ImageIO.read(images[0]);
        assertEquals(1000, image.getWidth()); // 3 m at 3 mm a pixel
        int segment = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Segment pixels are pure green. More than 100 of them means a segment was drawn,
                // not a stray pixel.
                if ((image.getRGB(x, y) & 0xFFFFFF) == 0x00FF00) segment++;
            }
        }
        assertTrue(segment > 100);
        // the floor, 25 cm across the section from its middle and 25 cm below it, is drawn; under it there is nothing
        assertNotEquals(0xFFFFFF, image.getRGB(583, 416) & 0xFFFFFF);
        assertEquals(0xFFFFFF, image.getRGB(583, 600) & 0xFFFFFF);
        // Segments are counted in the parent archive and in its direct children.
        long segments = parent.getEntries().stream().filter(e -> e.getClass() == Segment.class).count()
                + parent.getChildren().stream().flatMap(a -> a.getEntries().stream()).filter(e -> e.getClass() == Segment.class).count();
        assertEquals(3, segments);
    }
}
