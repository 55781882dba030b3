package app.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.widget.PaintUtil;
import unnamed.FrameStats;
import unnamed.ImageFormat;

/** The image resources: each kind reads its pixels from a file; a stale one reads them again; a dropped one lets go of its cache entry. */
class ImageResourcesTest {
    @TempDir
    Path dir;

    private Path picture(String name, int rgb) throws Exception {
        BufferedImage pixels = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 4; y++) {
                // Each pixel is base + x*16 + y, so a read value tells its position. For base
                // 0x204000, (5, 3) gives 0x204053.
                pixels.setRGB(x, y, rgb + x * 16 + y);
            }
        }
        Path file = dir.resolve(name);
        ImageIO.write(pixels, "png", file.toFile());
        return file;
    }

    private static int rgb(BufferedImage image, int x, int y) {
        // The alpha byte is masked off so only the RGB is compared.
        return image.getRGB(x, y) & 0xFFFFFF;
    }

    @Test
    void eachImageKindLoadsItsPixelsFromAFile() throws Exception {
        Path file = picture("scan.png", 0x204000);
        PaintUtil.loadImageFrom(file, OpenMode.GENERIC, 0, this); // the program's icon loading
        BaseImage cached = ImageFactory.INSTANCE.load(OpenMode.GENERIC, file);
        assertInstanceOf(CachedImage.class, cached);
        assertEquals(0x204053, rgb(cached.toBufferedImage(), 5, 3));

        BaseImage cropped = ImageFactory.INSTANCE.create(ImageKey.of(file, null, new CropRegion(cached, new Rectangle(2, 1, 3, 2))));
        assertInstanceOf(CroppedImage.class, cropped);
        BufferedImage region = cropped.toBufferedImage();
        assertEquals(3, region.getWidth());
        // The crop starts at (2, 1), so its (0, 0) is the source's 0x204021.
        assertEquals(0x204021, rgb(region, 0, 0));

        BaseImage memory = MemoryImage.fromImage(cached.getImage());
        BaseImage exported = memory.exportTo(dir.resolve("copy.png").toFile(), ImageFormat.PNG);
        // The exported PNG reads back the same pixel as the source at (5, 3).
        assertEquals(0x204053, rgb(exported.toBufferedImage(), 5, 3));

        KeyedImage keyed = new KeyedImage(ImageFactory.INSTANCE, Resources.open(OpenMode.GENERIC, file), Point3Like.ANY);
        // Pixel (1, 0) is 0x204000 + 16 = 0x204010.
        assertEquals(0x204010, rgb(keyed.toBufferedImage(), 1, 0));

        Bitmap bitmap = FileImage.of(new FrameStats(1, 0, null, file)).getOrLoad();
        // Pixel (0, 1) is 0x204000 + 1 = 0x204001.
        assertEquals(0x204001, rgb(bitmap.getImage(), 0, 1));
    }

    @Test
    void aCachedImageTellsItsSizeFromTheHeaderAndReadsAChangedFileWhenStale() throws Exception {
        Path file = picture("stale.png", 0x100000);
        BaseImage image = ImageFactory.INSTANCE.load(OpenMode.GENERIC, file);
        assertEquals(6, image.getWidth());
        // The width comes from the file's header; the pixels have not been read yet.
        assertFalse(image.isLoaded());
        assertEquals(0x100000, rgb(image.toBufferedImage(), 0, 0));

        picture("stale.png", 0x300000);
        // Rewriting the file alone leaves the cached pixels as they were. Only after
        // setDirty(true) does the next read see 0x300000.
        assertEquals(0x100000, rgb(image.toBufferedImage(), 0, 0));
        image.setDirty(true);
        assertEquals(0x300000, rgb(image.toBufferedImage(), 0, 0));
    }

    @Test
    void aFileThatIsNoImageGivesNoPixels() throws Exception {
        Path text = Files.writeString(dir.resolve("notes.txt"), "x");
        // A file that is not an image, and a file that does not exist, both give null pixels
        // rather than an exception.
        assertNull(ImageFactory.INSTANCE.load(OpenMode.GENERIC, text).toBufferedImage());
        assertNull(ImageFactory.INSTANCE.load(OpenMode.GENERIC, dir.resolve("none.png")).toBufferedImage());
    }

    @Test
    void anImageLeftByItsLastObserverDropsItsPixelsAndItsCacheEntry() throws Exception {
        Path file = picture("dropped.png", 0);
        ImageKey key = ImageKey.forFile(OpenMode.GENERIC, file);
        BaseImage image = ImageFactory.INSTANCE.create(key);
        // The same key returns the same instance from the cache.
        assertSame(image, ImageFactory.INSTANCE.create(key));
        ImageObserver<BufferedImage> observer = ImageObserver.create();
        image.addObserver(observer).ensureLoaded();
        ImageOptions options = (ImageOptions) ImageFactory.INSTANCE;
        assertTrue(options.findEntry(key.key) != null);

        // With its last observer gone, the image unloads and its cache entry is removed and marked
        // reset. ensureLoaded can still read it again.
        image.removeObserver(observer);
        assertFalse(image.isLoaded());
        assertNull(options.findEntry(key.key));
        assertTrue(options.wasReset(key.key));
        assertTrue(image.ensureLoaded());
    }
}
