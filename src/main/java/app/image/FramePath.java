package app.image;

import java.nio.file.Path;

/** The file a node's data (its picture) is read from, as it names the node's image. */
public record FramePath(Path path) {

    @Override
    public String toString() {
        return String.valueOf(path);
    }
}
