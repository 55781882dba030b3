package unnamed;

import java.awt.image.BufferedImage;

import app.image.BaseImage;

/** The built-in textures, each with its image: transparent, white, and the error (missing-image) checker. */
public enum TextureMode {
    TRANSP(plain(0x00000000)),
    WHITE(plain(0xFFFFFFFF)),
    ERROR(BaseImage.missing().getImage());

    /** The mode's image. */
    public final BufferedImage image;
    /** The mode's texture. */
    public final TextureCache texture;

    TextureMode(BufferedImage image) {
        this.image = image;
        this.texture = new TextureCache(image);
    }

    private static BufferedImage plain(int argb) {
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, argb);
        return image;
    }
}
