package unnamed;

/**
 * The source of a panorama drawn as a grid of image tiles: the image cache it reads, whether it
 * is active, and when its grid must be laid out anew. The grid size (tiles across and down) and
 * the spacing of its lines are settings shared by every grid source.
 */
public class GridSource extends Source {

    /** Makes the textures of the grid's images from their keys. */
    public static final app.image.ImageFactory TEXTURE_LOADER = app.image.ImageFactory.INSTANCE;

    private static int columns = 32;
    private static int rows = 16;
    private static int columnSpacing = 10;
    private static int rowSpacing = 10;

    private final CacheConfig config;
    private volatile boolean active = true;
    private volatile boolean gridChanged = true;
    private FadingShape[][] nodes;

    public GridSource(CacheConfig config) {
        this.config = config;
    }

    /** Tiles down (vertical) or across the grid. */
    public static int getSize(boolean vertical) {
        return vertical ? rows : columns;
    }

    /** Sets the tiles down (vertical) or across the grid; at least one. */
    public static void setSize(boolean vertical, Integer size) {
        int value = size == null ? 1 : Math.max(1, size);
        if (vertical) {
            rows = value;
        } else {
            columns = value;
        }
    }

    /** Spacing of the grid's horizontal (vertical true) or vertical lines. */
    public static int getSpacing(boolean vertical) {
        return vertical ? rowSpacing : columnSpacing;
    }

    public static void setSpacing(boolean vertical, int spacing) {
        if (vertical) {
            rowSpacing = Math.max(1, spacing);
        } else {
            columnSpacing = Math.max(1, spacing);
        }
    }

    /** The image cache the grid's tiles are read from. */
    public CacheConfig getConfig() {
        return config;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The shapes of the grid's tiles, by column then row (null where no tile is shown yet); laid out
     * anew, empty, at the grid's size when the grid changed.
     */
    public synchronized FadingShape[][] getNodes() {
        boolean changed = takeGridChange();
        if (nodes == null || changed || nodes.length != getSize(false)
                || (nodes.length > 0 && nodes[0].length != getSize(true))) {
            nodes = new FadingShape[getSize(false)][getSize(true)];
        }
        return nodes;
    }

    /** Marks the grid to be laid out anew (its source changed). */
    public void updateGrid() {
        gridChanged = true;
    }

    /** True once after the grid was marked changed: the caller lays it out anew. */
    public boolean takeGridChange() {
        boolean changed = gridChanged;
        gridChanged = false;
        return changed;
    }
}
