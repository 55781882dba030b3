package app.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.utils.universe.SimpleUniverse;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Textures of images: one per place, read from the image file, copied per 3D canvas; the shared default is the missing-image checker. */
class CachedTexturePropertyTest {
    @TempDir
    Path dir;

    @Test
    void textureOfAnImageFileIsOnePerPlaceAndCopiedPerCanvas() throws Exception {
        Path file = dir.resolve("scan.png");
        // The image is 8x4, so a swapped width and height would show.
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", file.toFile());

        CachedTextureProperty texture = CachedTextureProperty.fromPath(file, null);
        // The same path gives back the same instance.
        assertSame(texture, CachedTextureProperty.fromPath(file, null));
        Canvas3D first = new Canvas3D(SimpleUniverse.getPreferredConfiguration());
        Canvas3D second = new Canvas3D(SimpleUniverse.getPreferredConfiguration());
        assertNull(texture.getTexture(first)); // nothing before it is loaded

        Texture loaded = texture.getOrLoad();
        assertEquals(8, loaded.getWidth());
        assertEquals(4, loaded.getHeight());
        // A file name resolved against its folder reaches the same image, 4 high.
        assertEquals(4, CachedTextureProperty.fromPath(file.getFileName(), dir).getOrLoad().getHeight());
        assertSame(texture.getTexture(first), texture.getTexture(first));
        // Each canvas gets its own copy, and that copy is kept for later calls.
        assertNotSame(texture.getTexture(first), texture.getTexture(second));
        assertEquals(8, texture.getTexture(second).getWidth());

        // The shared default is 16 wide, unlike the 8-wide file, so it is not the file's texture.
        assertEquals(16, CachedTextureProperty.getSharedTexture().getWidth());
    }
}
