package image;

/**
 * Key of an image's texture: the image file's key (its path) and the tile of it that the texture
 * shows (the origin: the whole image). Equal keys name the same texture.
 */
public record TextureKey(String key, Point3Like point) {

    public static TextureKey of(String key, Point3Like point) {
        return new TextureKey(key, point);
    }
}
