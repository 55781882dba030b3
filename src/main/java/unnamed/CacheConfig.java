package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.image.BaseImage;
import app.image.ImageFactory;
import app.image.ImageFrame;
import app.image.Resources;

/**
 * The image cache of a scan image folder: the folder where the images derived from the scan
 * (tiles, previews, masks) are stored, one file per image request, named by the cache's namer after
 * the folder. The images are read from their files on demand, one per request. A cache without an
 * existing folder is not valid.
 */
public class CacheConfig {

    private final Path directory;
    private final Map<ImageRequest, BaseImage> images = new ConcurrentHashMap<>();
    private final Grid grid = new Grid();
    private CacheNamer namer;
    private CacheStatus status;

    /** A cache with no folder yet (not valid). */
    public CacheConfig() {
        this(null);
    }

    /** A cache stored in the given folder. */
    public CacheConfig(Path directory) {
        this.directory = directory;
    }

    /** The cache's folder (null for none). */
    public Path getDirectory() {
        return directory;
    }

    /** Whether the cache's images are flat pictures: its grid holds no tiles. */
    public boolean isFlat() {
        return grid.getColumns() == 0 || grid.getRows() == 0;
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

    /** Names the cache's files after its folder. */
    public synchronized CacheNamer getNamer() {
        if (namer == null) {
            namer = new CacheNamer(directory == null || directory.getFileName() == null ? "" : directory.getFileName().toString());
        }
        return namer;
    }

    public synchronized CacheStatus getStatus() {
        if (status == null) {
            status = new CacheStatus(getNamer().getPrefix());
        }
        return status;
    }

    /** The tile grid of the cache's tiled image. */
    public Grid getGrid() {
        return grid;
    }

    /** The file of the requested image in the cache's folder (null without a folder). */
    private Path fileOf(ImageRequest request) {
        return directory == null ? null : directory.resolve(getNamer().buildName(request, getNamer().getPrefix(), ImageFormat.JPG));
    }

    /** Whether the cache holds the requested image (made already, or its file is there). */
    public boolean contains(ImageRequest request) {
        Path file = fileOf(request);
        return images.containsKey(request) || file != null && Files.isRegularFile(file);
    }

    /** The request the cache can answer: the request itself if the cache holds its image, else the default image's. */
    public ImageRequest adapt(ImageRequest request) {
        return request != null && contains(request) ? request : ImageRequest.DEFAULT_REQUEST;
    }

    /** The requested image (the same for the same request); its pixels are read from its file when first needed. */
    public BaseImage get(ImageRequest request) {
        return images.computeIfAbsent(request, r -> {
            Path file = fileOf(r);
            if (file == null) {
                return BaseImage.missing();
            }
            getStatus().added();
            return ImageFactory.INSTANCE.createBaseImage(Resources.open(app.image.OpenMode.GENERIC, file));
        });
    }

    /** Same as {@link #get(ImageRequest)}. */
    public BaseImage find(ImageRequest request) {
        return get(request);
    }

    /** Same as {@link #get(ImageRequest)}. */
    public BaseImage getImage(ImageRequest request) {
        return get(request);
    }

    /** The image the reference asks for (the same as {@link #get(ImageRequest)} for its request). */
    public BaseImage getImage(ImageRef ref) {
        return get(ref.getVariant());
    }

    /** Cuts the cache's images into the cells of its tile grid. */
    public SheetSlicer getSlicer() {
        return new SheetSlicer(grid.getColumns(), grid.getRows());
    }

    /** The requested image's pixels, read now, as a frame; null when the cache does not hold it. */
    public ImageFrame getFrame(ImageRequest request) {
        if (!contains(request)) {
            return null;
        }
        BaseImage image = get(request);
        return image.ensureLoaded() ? ImageFrame.fromImage(image.getImage(), app.image.ImageFormat.FORMAT_V1) : null;
    }

    /** The key of the requested image's texture: its file (its name alone without a folder). */
    public String getKey(ImageRequest request) {
        Path file = fileOf(request);
        return file != null ? file.toString() : getNamer().buildName(request, getNamer().getPrefix(), ImageFormat.JPG);
    }

    /** The file of the scan's image (or of its thumbnail), whether or not it is there yet. */
    public Path getSource(boolean thumbnail) {
        return fileOf(thumbnail ? ImageRequest.THUMBNAIL : ImageRequest.DEFAULT_REQUEST);
    }

    /** The file of the scan's image (or of its thumbnail) if it is there, else null. */
    public Path findFile(boolean thumbnail) {
        Path file = getSource(thumbnail);
        return file != null && Files.isRegularFile(file) ? file : null;
    }

    /**
     * The image to write for the request in the format: the masked image where the depth frame has a
     * value, cleared (transparent, or black in a format without alpha) where it has none; the depth
     * frame is scaled to the image. Null without an image or a frame.
     */
    public static BufferedImage encode(ImageRequest request, BufferedImage masked, ImageFrame depth, ImageFormat format) {
        if (masked == null || depth == null || !depth.isLoaded()) {
            return null;
        }
        int width = masked.getWidth();
        int height = masked.getHeight();
        BufferedImage out = new BufferedImage(width, height,
                format == ImageFormat.JPG ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            int dy = (int) ((long) y * depth.getHeight() / height);
            for (int x = 0; x < width; x++) {
                int dx = (int) ((long) x * depth.getWidth() / width);
                out.setRGB(x, y, depth.getValue(dx, dy) != 0 ? masked.getRGB(x, y) : 0);
            }
        }
        return out;
    }
}
