package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ImageCacheTest {

    /** An image acquired twice stays cached until it is released twice. */
    @Test
    void anImageStaysWhileItIsInUse() {
        ImageCache cache = new ImageCache();
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        cache.acquire("a", image);
        cache.acquire("a", image);
        cache.release("a");
        assertSame(image, cache.getCachedImage("a"));
        cache.release("a");
        assertNull(cache.getCachedImage("a"));
    }
}
