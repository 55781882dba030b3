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

/** A scan's image pack exported: its locator and cache folder, and its masks composed with the depth map. */
class ImageExporter3Test {

    @Test
    void exportsThePackAndItsMasks(@TempDir Path home) throws Exception {
        Path cache = Files.createDirectories(home.resolve("scans").resolve("scan1"));
        CacheNamer namer = new CacheConfig(cache).getNamer();
        BufferedImage mask = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        // The mask is all white; the depth map below is white only on its left 32 of 64 columns.
        fill(mask, Color.WHITE, 64);
        ImageIO.write(mask, "jpg", cache.resolve(namer.buildName(ImageRequest.MASK_PRIMARY, namer.getPrefix(), ImageFormat.JPG)).toFile());
        BufferedImage depth = new BufferedImage(64, 32, BufferedImage.TYPE_BYTE_GRAY);
        fill(depth, Color.WHITE, 32); // a depth on the left half only
        // The depth map takes the mask's name with the DEPTH colour mode, from the same namer.
        ImageIO.write(depth, "jpg", cache.resolve(namer.buildName(ImageRequest.MASK_PRIMARY.withColor(ColorMode.DEPTH), namer.getPrefix(), ImageFormat.JPG)).toFile());
        Path export = Files.createDirectories(home.resolve("export"));

        ImageExporter3 exporter = new ImageExporter3();
        assertEquals(ExportResult.SUCCESS, exporter.exportComposite(new CacheDirectory(cache), export.resolve("pack").toFile()));
        // The composite is written beside the pack file, into its folder, under the mask's own
        // name.
        BufferedImage composite = ImageIO.read(export.resolve(namer.buildName(ImageRequest.MASK_PRIMARY, namer.getPrefix(), ImageFormat.JPG)).toFile());
        // (8,16) lies in the left half and (56,16) in the right. Only the blue byte is read, and
        // the thresholds 200 and 30 allow for JPEG loss.
        assertTrue((composite.getRGB(8, 16) & 0xff) > 200, "kept where the depth map has a value");
        assertTrue((composite.getRGB(56, 16) & 0xff) < 30, "cleared where it has none");
        // The cache folder is exported under its own name, scan1.
        assertTrue(Files.isDirectory(export.resolve("scan1")));

        assertEquals(ExportResult.SUCCESS, exporter.exportSource(new CacheDirectory(cache), export.resolve("pack").toFile()));
        // exportSource writes the pack file itself.
        assertTrue(Files.size(export.resolve("pack")) > 0);
    }

    private static void fill(BufferedImage image, Color color, int width) {
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, image.getHeight());
        g.dispose();
    }
}
