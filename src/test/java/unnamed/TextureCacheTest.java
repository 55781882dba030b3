package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.image.BufferedImage;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Texture;
import org.junit.jupiter.api.Test;

/** TextureCache: the first canvas shares the texture, later ones get their own copy, each kept for its canvas. */
class TextureCacheTest {

    @Test
    void theFirstCanvasSharesTheTextureAndLaterOnesKeepTheirCopy() {
        TextureCache cache = new TextureCache(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB));
        Texture original = cache.getTexture();
        assertNotNull(original);
        // Two separate canvases, so the cache sees two distinct keys.
        TextureKey first = new TextureKey(new Canvas3D(Capturable.getPreferredConfiguration()));
        TextureKey second = new TextureKey(new Canvas3D(Capturable.getPreferredConfiguration()));

        // The first canvas asked for gets the cache's own texture, not a copy.
        assertSame(original, cache.textureFor(first));
        // Any later canvas gets its own copy, which keeps the original's filter and boundary
        // settings.
        Texture copy = cache.textureFor(second);
        assertNotSame(original, copy);
        assertEquals(original.getMinFilter(), copy.getMinFilter());
        assertEquals(original.getBoundaryModeS(), copy.getBoundaryModeS());
        // A second lookup returns the copy made before, not a new one.
        assertSame(copy, cache.textureFor(second));
        assertSame(original, cache.textureFor(first));

        // EMPTY holds no texture, so it answers null for any canvas.
        assertNull(TextureCache.EMPTY.textureFor(first));
    }
}
