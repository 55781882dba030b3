package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The image cache of a scan image folder: the folder where the images derived from the scan
 * (tiles, previews, masks) are stored. A cache without an existing folder is not valid.
 */
public class CacheConfig {

    private final Path directory;

    /** A cache with no folder yet (not valid). */
    public CacheConfig() {
        this(null);
    }

    /** A cache stored in the given folder. */
    public CacheConfig(Path directory) {
        this.directory = directory;
    }

    /** Whether the cache's folder exists. */
    public boolean isValid() {
        return directory != null && Files.isDirectory(directory);
    }

    /**
     * File of the tile at row y, column x of a tiled image, in the given folder: the tags, then the
     * row and column, with the JPEG extension (tiles are written as JPEG).
     */
    public static Path tilePath(int y, int x, Path dir, String tag1, String tag2, String tag3, ImageRequest request) {
        String name = (tag1 == null ? "" : tag1) + (tag2 == null ? "" : tag2) + (tag3 == null ? "" : tag3)
                + y + "_" + x + ImageFormat.JPG.getExtension();
        return dir.resolve(name);
    }
}
