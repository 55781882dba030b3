package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A large picture cut into its tile pyramid, with its preview, in its folder; the picture takes the tiling's state. */
class ImageTilerTest {

    @Test
    void tilesAPictureWithItsPreview(@TempDir Path dir) throws Exception {
        Path picture = Files.createDirectory(dir.resolve("scan"));
        BufferedImage source = new BufferedImage(2048, 1024, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = source.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 1024, 1024);
        g.dispose();
        ImageIO.write(source, "png", picture.resolve("scan.png").toFile());
        CacheDirectory cd = new CacheDirectory(picture);

        BackgroundTask task = new BackgroundTask() { };
        assertTrue(new ImageTiler(cd, null).generateTiles(task));

        BufferedImage left = ImageIO.read(CacheConfig.tilePath(0, 1, picture, "", "", "scan", ImageRequest.TILE).toFile());
        BufferedImage right = ImageIO.read(CacheConfig.tilePath(0, 0, picture, "", "", "scan", ImageRequest.TILE).toFile());
        assertEquals(1024, left.getWidth());
        assertTrue((left.getRGB(500, 500) & 0xff0000) > 0xf00000, "the red half is the left tile");
        assertTrue((right.getRGB(500, 500) & 0xff0000) < 0x100000);
        String previewName = PathResolver.of(picture.resolve("scan.png").toFile()).resolve(Grid.fileName(ImageRequest.PREVIEW, "scan", true), true);
        BufferedImage preview = ImageIO.read(picture.resolve(previewName).toFile());
        assertEquals(2 * preview.getHeight(), preview.getWidth());
        assertEquals(100, task.getProgress());
    }
}
