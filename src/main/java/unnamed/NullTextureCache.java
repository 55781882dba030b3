package unnamed;

import org.jogamp.java3d.Texture;

/** The empty texture cache (TextureCache.EMPTY): it has no texture, for any canvas. */
public class NullTextureCache extends TextureCache {

    public NullTextureCache(Texture texture) {
        super(texture);
    }

    @Override
    public synchronized Texture textureFor(TextureKey canvas) {
        return null;
    }
}
