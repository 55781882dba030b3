package app.image;

/**
 * Size of the panorama image a scan import renders, twice as wide as high, named by its width
 * (2K = 2048 pixels); the import dialog offers them in this order.
 */
public enum ImageSize {
    _2K(2048), _4K(4096), _8K(8192);

    /** The size rendered when none is asked for. */
    public static final ImageSize defaultDim = _2K;

    private final int width;

    ImageSize(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return width / 2;
    }

    /** The size's name as the dialog shows it (its width in K). */
    public String getLabel() {
        return name().substring(1);
    }

    /** The labels of all sizes, in order. */
    public static String[] labels() {
        ImageSize[] sizes = values();
        String[] labels = new String[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            labels[i] = sizes[i].getLabel();
        }
        return labels;
    }
}
