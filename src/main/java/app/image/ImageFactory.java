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
import unnamed.Pending;

/**
 * Makes the program's image resources: an image read through a {@link Source} under a key
 * (loaded when first asked for; the same source and key give the same image), or read from a
 * file at once; the text of a resource and the texture of an image (the same for the same place).
 * The program uses one factory (its {@link ImageOptions}), under the names its callers give it.
 */
public abstract class ImageFactory implements Settings3<Resources, BufferedImage> {

    public static final ImageFactory INSTANCE = new ImageOptions();
    public static final ImageFactory instance = INSTANCE;
    public static final ImageFactory DEFAULT = INSTANCE;
    public static final ImageFactory FILE = INSTANCE;
    public static final ImageFactory factory = INSTANCE;

    private final Map<Resources, BaseImage> images = new ConcurrentHashMap<>();
    private final Map<Object, TextureResult<?>> resources = new ConcurrentHashMap<>();
    private final Map<ImageKey, BaseImage> keyed = new ConcurrentHashMap<>();

    protected ImageFactory() {
    }

    /** The image stored under the key in the source; its pixels load on demand. */
    public <T> BaseImage load(Source<T> source, T key) {
        return createBaseImage(Resources.of(source, key));
    }

    /** The image of the resource (its content, or read from it when first asked for); the same for the same resource. */
    public BaseImage createBaseImage(Resources source) {
        return images.computeIfAbsent(source, k -> create(ImageKey.of(source, image.Point3Like.ORIGIN, null)));
    }

    /**
     * The image of the key; the same for the same key: a region of its whole image, an image held in
     * memory, or an image decoded from its entry in the image cache.
     */
    public BaseImage create(ImageKey key) {
        BaseImage made = keyed.get(key);
        if (made == null) {
            ImageOptions options = (ImageOptions) this;
            made = key.getRegion() != null ? new CroppedImage(key.withoutRegion(), key.getRegion(), options)
                    : key.key == null ? new MemoryImage(key, options)
                    : new CachedImage(key, key.pixelFormat, options);
            BaseImage known = keyed.putIfAbsent(key, made);
            made = known == null ? made : known;
        }
        return made;
    }

    /** The image held in memory under the key (the same for the same key). */
    public BaseImage createFromImage(ImageKey key, BufferedImage pixels) {
        return keyed.computeIfAbsent(key, k -> new MemoryImage(k, pixels, (ImageOptions) this));
    }

    /** The pixels of the resource, loaded in the background. */
    @Override
    public Pending<BufferedImage> request(Resources key) {
        return Pending.of(createBaseImage(key).load());
    }

    /** Whether the key's cache entry was dropped (and is made anew when asked for). */
    public abstract boolean wasReset(Cache<?> key);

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
