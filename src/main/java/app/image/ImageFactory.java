package app.image;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import unnamed.ImageUtil;

/**
 * Makes the program's image resources: an image read through a {@link Source} under a key
 * (loaded when first asked for; the same source and key give the same image), or read from a
 * file at once; the text of a resource and the texture of an image (the same for the same place).
 * The program uses one factory (its {@link ImageOptions}), under the names its callers give it.
 */
public abstract class ImageFactory {

    public static final ImageFactory INSTANCE = new ImageOptions();
    public static final ImageFactory instance = INSTANCE;
    public static final ImageFactory DEFAULT = INSTANCE;
    public static final ImageFactory FILE = INSTANCE;
    public static final ImageFactory factory = INSTANCE;

    private final Map<Resources, BaseImage> images = new ConcurrentHashMap<>();
    private final Map<Object, TextureResult<?>> resources = new ConcurrentHashMap<>();

    protected ImageFactory() {
    }

    /** The image stored under the key in the source; its pixels load on demand. */
    public <T> BaseImage load(Source<T> source, T key) {
        return createBaseImage(Resources.of(source, key));
    }

    /** The image of the resource (its content, or read from it when first asked for); the same for the same resource. */
    public BaseImage createBaseImage(Resources source) {
        return images.computeIfAbsent(source, k -> new BaseImage() {
            @Override
            protected BufferedImage loadImage() throws IOException {
                if (source.isConstant()) {
                    return ImageUtil.toBufferedImage((Image) source.content);
                }
                try (InputStream in = source.open()) {
                    return in == null ? null : ImageIO.read(in);
                }
            }

            @Override
            public Resources getLocation() {
                return source;
            }
        });
    }

    /** The text of the resource, read when first asked for; the same for the same resource. */
    public TextProperty load(Resources source) {
        return (TextProperty) resources.computeIfAbsent(source, k -> TextProperty.create((ImageOptions) this, source));
    }

    /** The texture of the image at the location; the same for the same location. */
    public CachedTextureProperty getProperty(ImageLocation location) {
        return (CachedTextureProperty) resources.computeIfAbsent(location,
                k -> CachedTextureProperty.create((ImageOptions) this, location));
    }

    /** The texture of the image; the same for the same image resource. */
    public CachedTextureProperty create(BaseImage image) {
        return getProperty(ImageLocation.from(image.getLocation()));
    }

    /** The texture of the image file the key names (the whole image); the same for the same file. */
    public CachedTextureProperty create(image.TextureKey key) {
        return getProperty(ImageLocation.fromPath(OpenMode.GENERIC, Path.of(key.key())));
    }

    /** A loader of the data of the resource. */
    public FileOpener forResource(Resources source) {
        return new FileOpener(source);
    }

    /** The image of the file, read now (its pixels are null if the file cannot be read). */
    public static BaseImage read(Path path) {
        BaseImage image = new BaseImage() {
            @Override
            protected BufferedImage loadImage() throws IOException {
                return Files.isReadable(path) ? ImageIO.read(path.toFile()) : null;
            }

            @Override
            public Path getPath() {
                return path;
            }
        };
        image.ensureLoaded();
        return image;
    }
}
