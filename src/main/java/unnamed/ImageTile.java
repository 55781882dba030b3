package unnamed;

import app.image.BaseImage;

import java.awt.image.BufferedImage;

/** One horizontal slice [min, max) of rows of a tile's first image, cut out and kept in memory by prepare. */
public class ImageTile {
    public static final ImageFormat DEFAULT_FORMAT = ImageFormat.PNG;

    private final CacheDirectory tile;
    private final CacheDirectory source;
    private final double min;
    private final double max;
    private BufferedImage slice;

    /** The reader and format are the loader's; the slice is cut from the decoded image. */
    public ImageTile(CacheDirectory tile, ImageReader2 reader, CacheDirectory source, double min, double max, ImageFormat format) {
        this.tile = tile;
        this.source = source;
        this.min = min;
        this.max = max;
    }

    /** Cuts the slice with no memory limit. */
    public void prepare() {
        prepare(Long.MAX_VALUE);
    }

    /** Cuts the slice out of the tile's (or its source's) first image, if the slice fits the byte budget. */
    public void prepare(long budget) {
        CacheConfig config = (source != null ? source : tile).getConfig();
        BaseImage image = config == null ? null : config.getImage(ImageRequest.FIRST);
        BufferedImage full = image == null ? null : image.getResult();
        if (full == null) return;
        int top = (int) Math.max(0, Math.min(min, full.getHeight()));
        int bottom = (int) Math.max(top, Math.min(Math.ceil(max), full.getHeight()));
        if (bottom == top || 4L * full.getWidth() * (bottom - top) > budget) return;
        slice = full.getSubimage(0, top, full.getWidth(), bottom - top);
    }

    /** Bytes the prepared slice holds (four a pixel), 0 before prepare. */
    public long cacheSize() {
        return slice == null ? 0 : 4L * slice.getWidth() * slice.getHeight();
    }
}
