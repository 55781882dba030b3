package image;

import annotations.Nullable;

import java.nio.file.Path;

import unnamed.CacheConfig;
import unnamed.ExportSource;
import unnamed.FileNamer;
import unnamed.FileValidator;
import unnamed.ImageRequest;

/** Loads a scan image cache from its image file: builds the locator that exports the cache (its folder, its images). */
public final class ImageLoader {

    private final Path source;
    private final FileNamer namer;

    private ImageLoader(Path source, FileNamer namer) {
        this.source = source;
        this.namer = namer;
    }

    /** The loader of the cache whose image is the file; its pages named by the namer (the legacy locator's names when null). */
    public static ImageLoader load(Path source, @Nullable FileNamer namer) {
        return new ImageLoader(source, namer == null ? FileNamer.LOCATOR_LEGACY : namer);
    }

    /** The images a cache holds for the scan: the image, its edit, preview and thumbnail, and its masks. */
    private static final ImageRequest[] IMAGES = {ImageRequest.DEFAULT_REQUEST, ImageRequest.EDIT, ImageRequest.PREVIEW,
            ImageRequest.THUMBNAIL, ImageRequest.MASK_PRIMARY, ImageRequest.MASK_SECONDARY, ImageRequest.MASK_TERTIARY,
            ImageRequest.MASK_QUATERNARY};

    /**
     * The locator of the cache: written to the image's file by default, taking its data from the
     * cache of the image's folder, whose images (those of {@link #IMAGES} it holds) are loaded.
     */
    public FileValidator build() {
        Path folder = source == null ? null : source.getParent();
        CacheConfig cache = folder == null ? null : new CacheConfig(folder);
        if (cache != null) {
            for (ImageRequest request : IMAGES) {
                if (cache.contains(request)) {
                    cache.get(request).ensureLoaded();
                }
            }
        }
        return new ExportSource(source, folder, cache, namer);
    }
}
