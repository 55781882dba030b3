package app.image;

import java.nio.file.Path;
import java.util.Objects;

/** Where an image (and the texture made from it) is read from: its resource. */
public final class ImageLocation {

    public final Resources source;

    private ImageLocation(Resources source) {
        this.source = Objects.requireNonNull(source);
    }

    public static ImageLocation from(Resources source) {
        return new ImageLocation(source);
    }

    /** The image at the path, read through the given source (a mode, or a folder the path is in). */
    public static ImageLocation fromPath(Source<Path> source, Path path) {
        return new ImageLocation(Resources.of(source, path));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageLocation && source.equals(((ImageLocation) o).source);
    }

    @Override
    public int hashCode() {
        return source.hashCode();
    }

    @Override
    public String toString() {
        return source.toString();
    }
}
