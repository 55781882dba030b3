package unnamed;

/** Where a panorama's patches get their images: an image cache, and the image of each tile. */
public interface PatchSource {
    CacheConfig getConfig();

    /** The image the tile shows. */
    ImageRef imageFor(MediaSpec.Tile tile);
}
