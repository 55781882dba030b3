package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.image.CropRegion;
import image.Point3Like;

/** A cell of a tiled picture's sheet resolved to its region of the picture's image, and keyed by it. */
class DerivedSheetTest {

    @Test
    void resolvesACellOfTheTiledPicture(@TempDir Path dir) throws Exception {
        Path folder = Files.createDirectory(dir.resolve("scan1"));
        CacheDirectory picture = new CacheDirectory(folder);
        CacheConfig cache = picture.getPatch(true);
        // Left half red, right half blue, 1024 pixels each.
        BufferedImage image = new BufferedImage(2048, 1024, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 1024, 1024);
        g.setColor(Color.BLUE);
        g.fillRect(1024, 0, 1024, 1024);
        g.dispose();
        // Saved as JPG under the name the cache's namer gives the default request, where the tiler
        // looks for it.
        ImageIO.write(image, "jpg", folder.resolve(cache.getNamer().buildName(ImageRequest.DEFAULT_REQUEST, cache.getNamer().getPrefix(), ImageFormat.JPG)).toFile());
        // Tiling must succeed before any cell can be resolved.
        assertTrue(new ImageTiler(picture, null).generateTiles(new BackgroundTask() { }));

        // Cell (1, 0) is the second cell in the first row, the blue half.
        DerivedSheet cell = new DerivedSheet(cache, new ImageRef(folder, ImageRequest.DEFAULT_REQUEST), 1, 0);
        CropRegion region = cell.resolve();
        assertEquals(new Rectangle(1024, 0, 1024, 1024), region.getBounds());
        int rgb = region.getPixels().getRGB(500, 500);
        // JPEG is lossy, so the channels are checked against thresholds rather than exact values.
        assertTrue((rgb & 0xff) > 200 && (rgb >> 16 & 0xff) < 50, "the blue half");
        // The key holds the same region the cell resolved.
        assertEquals(region, cell.createKey(Point3Like.ORIGIN).getRegion());
        assertNotNull(new DerivedSheet(cache, cell, 2, 0).createKey(Point3Like.ORIGIN).getPlaceholder(), "no third cell: a missing key");
    }
}
