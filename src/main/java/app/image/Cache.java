package app.image;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * The key of an image's entry in the image cache: the source its data is read through, the key it
 * is stored under there (a path...) and the tile of the image asked for (the origin: all of it).
 * A key without a source stands for an image that is held only in memory: it has nothing to read.
 */
public final class Cache<T> {

    private final Source<T> source;
    private final T location;
    private final image.Point3Like tile;

    public Cache(Source<T> source, T location, image.Point3Like tile) {
        this.source = source;
        this.location = Objects.requireNonNull(location);
        this.tile = tile == null ? image.Point3Like.ORIGIN : tile;
    }

    /** The key of a read resource's entry, for the tile. */
    static Cache<Object> of(Resources resource, image.Point3Like tile) {
        return new Cache<>(resource.getSource(), resource.getKey(), tile);
    }

    /** The tile of the image the entry holds; it tells whether the entry is tiled. */
    public image.Point3Like getDescriptor() {
        return tile;
    }

    /** The key the data is stored under (a path for a file). */
    public T getLocation() {
        return location;
    }

    /** The source the data is read through; null for an image held in memory. */
    public Source<T> getSource() {
        return source;
    }

    /** Whether there is data to read (a source). */
    public boolean isStored() {
        return source != null;
    }

    /** Opens the entry's data. */
    public InputStream open() throws IOException {
        if (source == null) {
            throw new FileNotFoundException(String.valueOf(location));
        }
        return source.open(location);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Cache<?> c && Objects.equals(source, c.source) && location.equals(c.location)
                && tile.equals(c.tile);
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, location, tile);
    }

    @Override
    public String toString() {
        return location + (tile.equals(image.Point3Like.ORIGIN) ? "" : " " + tile);
    }
}
