package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.image.CachedTextureProperty;
import image.Point3Like;
import image.TextureKey;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GridSourceTextureTest {

    @Test
    void aCachedImageGetsOneTextureReadFromItsFile(@TempDir Path dir) {
        CacheConfig cache = new CacheConfig(dir);
        String key = cache.getKey(ImageRequest.THUMBNAIL);
        CachedTextureProperty texture = GridSource.TEXTURE_LOADER.create(TextureKey.of(key, Point3Like.ORIGIN));
        assertEquals(cache.getSource(true), texture.getSource().getLocation().getPath());
        assertSame(texture, GridSource.TEXTURE_LOADER.create(TextureKey.of(key, Point3Like.ORIGIN)));
    }
}
