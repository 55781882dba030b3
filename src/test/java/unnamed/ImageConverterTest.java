package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A large picture converted into the project: cut into its tile pyramid with its preview, marked converted, added and its placement recorded. */
class ImageConverterTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void convertsAPictureIntoTheProject(@TempDir Path home) throws Exception {
        Project project = Gui.workspace(home).project;
        Path picture = Files.createDirectories(home.resolve("pictures").resolve("scan"));
        // A 2048×1024 picture with a red left half. This gives two 1024-pixel tiles in one row,
        // hence a grid of 2 columns and 1 row.
        BufferedImage source = new BufferedImage(2048, 1024, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = source.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 1024, 1024);
        g.dispose();
        ImageIO.write(source, "png", picture.resolve("scan.png").toFile());
        ImageFile file = new ImageFile(picture);
        // A task with nothing overridden.
        BackgroundTask task = new BackgroundTask() { };

        assertTrue(ImageConverter.convertAndStore(file, project, task));

        Path tiles = project.resolvePath(file, PageStatus.LOC_RAW);
        // As the assertions below show, the red left tile is stored under indices (0, 1) and the
        // right one under (0, 0).
        BufferedImage left = ImageIO.read(CacheConfig.tilePath(0, 1, tiles, "", "", "scan", ImageRequest.TILE).toFile());
        BufferedImage right = ImageIO.read(CacheConfig.tilePath(0, 0, tiles, "", "", "scan", ImageRequest.TILE).toFile());
        assertEquals(1024, left.getWidth());
        // The red channel is checked against thresholds rather than exact values, to allow for
        // compression loss.
        assertTrue((left.getRGB(500, 500) & 0xff0000) > 0xf00000, "the red half is the left tile");
        assertTrue((right.getRGB(500, 500) & 0xff0000) < 0x100000);
        String previewName = PathResolver.of(picture.resolve("scan.png").toFile()).resolve(Grid.fileName(ImageRequest.PREVIEW, "scan", true), true);
        BufferedImage preview = ImageIO.read(tiles.resolve(previewName).toFile());
        // The preview keeps the source's 2:1 shape.
        assertEquals(2 * preview.getHeight(), preview.getWidth());
        assertEquals(2, file.getGrid().getColumns());
        assertEquals(1, file.getGrid().getRows());
        assertEquals(PageStatus.LOC_RAW, file.getStatus());
        assertEquals(List.of(file), project.getImages());
        // The conversion adds exactly one history record.
        assertEquals(1, project.getHistory().getRecords().size());

        ImageFile empty = new ImageFile(Files.createDirectories(home.resolve("pictures").resolve("empty")));
        // A folder with no picture fails to convert and keeps UNCONVERTED.
        assertFalse(ImageConverter.applyConversion(empty, project, task));
        assertEquals(PageStatus.UNCONVERTED, empty.getStatus());
    }
}
