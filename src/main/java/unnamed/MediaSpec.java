package unnamed;

/** Which images a panorama's patches show: the tiles of one image request, one per cell of the patch grid. */
public final class MediaSpec {
    /** The tiles shown from a flat (not tiled) cache: those of its default image. */
    public static final MediaSpec FLAT = new MediaSpec(ImageRequest.DEFAULT_REQUEST);

    private final ImageRequest request;

    public MediaSpec(ImageRequest request) {
        this.request = request;
    }

    /** The tile at the column and row of the patch grid. */
    public Tile select(int column, int row) {
        return new Tile(request, column, row);
    }

    /** One tile of the requested image. */
    public record Tile(ImageRequest request, int column, int row) {
    }
}
