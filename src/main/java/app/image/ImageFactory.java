package app.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Makes the program's image resources: an image read through a {@link Source} under a key
 * (loaded when first asked for; the same source and key give the same image), or read from a
 * file at once. The program uses one factory, under the names its callers give it.
 */
public class ImageFactory {

    public static final ImageFactory INSTANCE = new ImageFactory();
    public static final ImageFactory instance = INSTANCE;
    public static final ImageFactory DEFAULT = INSTANCE;
    public static final ImageFactory FILE = INSTANCE;
    public static final ImageFactory factory = INSTANCE;

    private final Map<List<Object>, BaseImage> images = new ConcurrentHashMap<>();

    protected ImageFactory() {
    }

    /** The image stored under the key in the source; its pixels load on demand. */
    public <T> BaseImage load(Source<T> source, T key) {
        return images.computeIfAbsent(Arrays.asList(source, key), k -> new BaseImage() {
            @Override
            protected BufferedImage loadImage() throws IOException {
                try (InputStream in = source.open(key)) {
                    return in == null ? null : ImageIO.read(in);
                }
            }
        });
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
