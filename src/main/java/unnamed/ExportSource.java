package unnamed;

import java.nio.file.Path;

/** The locator of an image cache built from the cache itself ({@link image.ImageLoader}): open, and taking its data from the cache. */
public class ExportSource extends FileValidator {

    public ExportSource(Path file, Path cachePath, CacheConfig source, FileNamer namer) {
        super(file, cachePath, source, true, namer);
    }
}
