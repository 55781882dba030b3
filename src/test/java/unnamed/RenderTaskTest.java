package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.image.BaseImage;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A panorama image's levels: its adjusted image uploaded as a texture and rendered, its original loaded. */
class RenderTaskTest {

    @AfterEach
    void closeWindows() throws Exception {
        Gui.closeAll();
    }

    @Test
    void uploadsTheImagesLevelsAndRendersIt(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Path folder = Files.createDirectories(home.resolve("pano"));
        CacheConfig cache = new CacheConfig(folder);
        ImageRequest spec = ImageRequest.DEFAULT_REQUEST;
        CacheNamer namer = cache.getNamer();
        // Both levels are named by the cache's own namer. The adjusted image is 64 wide and the
        // original 128 wide, so the width shows which level was used.
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "jpg", folder.resolve(
                namer.buildName(spec.withOrigin(PatchOrigin.ADJUSTED), namer.getPrefix(), ImageFormat.JPG)).toFile());
        ImageIO.write(new BufferedImage(128, 64, BufferedImage.TYPE_INT_RGB), "jpg", folder.resolve(
                namer.buildName(spec.withOrigin(PatchOrigin.ORIG), namer.getPrefix(), ImageFormat.JPG)).toFile());
        GridSource source = new GridSource(cache);
        ProgressReporter2 progress = new ProgressReporter2();

        RenderTask task = new RenderTask(source, cache, spec, 1);
        task.start(progress, new RenderOptions(true, false, false));
        // Loads the original level, which is expected to be 128 wide.
        BaseImage original = task.generateImage();

        // finish returns a future; get waits until the upload has ended.
        assertTrue(task.finish().get());
        assertTrue(progress.get());
        assertEquals(100f, progress.getProgress());
        // The texture comes from the adjusted level, so it is 64 wide, not 128.
        assertEquals(64, source.getTexture().getWidth());
        assertNotNull(original);
        assertEquals(128, original.getResult().getWidth());
    }
}
