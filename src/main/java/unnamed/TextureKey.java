package unnamed;

import org.jogamp.java3d.Canvas3D;

/** Key of a per-canvas texture in a TextureCache: the Canvas3D the texture is drawn on. */
public final class TextureKey {

    public final Canvas3D canvas;

    public TextureKey(Canvas3D canvas) {
        this.canvas = canvas;
    }
}
