package unnamed;

import annotations.Nullable;

import java.awt.image.BufferedImage;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.utils.image.TextureLoader;

/** Appearances of the scene nodes drawn over a view's picture. */
public final class Appearances {

    private Appearances() {
    }

    /**
     * An appearance of the given name for a node in the view: faces seen from both sides, textured with
     * the image of the picture the view shows (its preview), untextured while the view shows none.
     */
    public static Appearance create(String name, @Nullable Capturable view) {
        Appearance appearance = new Appearance();
        appearance.setName(name);
        appearance.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_NONE, 0f));
        BufferedImage image = imageOf(view);
        if (image != null) {
            Texture texture = new TextureLoader(image, TextureLoader.ALLOW_NON_POWER_OF_TWO).getTexture();
            appearance.setTexture(texture);
            TextureAttributes attributes = new TextureAttributes();
            attributes.setTextureMode(TextureAttributes.REPLACE);
            appearance.setTextureAttributes(attributes);
        }
        return appearance;
    }

    /** The image of the picture the view shows, or null. */
    @Nullable
    private static BufferedImage imageOf(@Nullable Capturable view) {
        Cache2 cache = view == null ? null : view.getCache();
        CacheDirectory picture = cache == null ? null : cache.getDirectory();
        return picture == null ? null : picture.getPreview();
    }
}
