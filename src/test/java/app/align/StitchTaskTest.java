package app.align;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.CacheDirectory;
import unnamed.ConsoleReporter;
import unnamed.SceneType;

/** A picture's shots stitched by the outside stitcher: no stitcher program is installed here, so the stitch fails. */
class StitchTaskTest {

    @Test
    void stitchFailsWithoutTheStitcher(@TempDir Path dir) throws Exception {
        Path picture = Files.createDirectory(dir.resolve("picture"));
        for (String shot : new String[] {"a.png", "b.png"}) {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture.resolve(shot).toFile());
        }
        CacheDirectory cd = new CacheDirectory(picture);
        assertEquals(SceneType.UHD, cd.getSettings());
        assertFalse(StitchTask.stitch(cd, new ConsoleReporter(true)));
        assertFalse(StitchTask.stitch(new CacheDirectory(dir.resolve("missing")), new ConsoleReporter(true)));
    }
}
