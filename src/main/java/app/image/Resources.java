package app.image;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Objects;

/**
 * Where a resource (a text, an image) is: a key read through a {@link Source} (a path in the file
 * system or in the packaged resources, see {@link OpenMode}), or constant content held in memory.
 */
public final class Resources {

    private final Source<Object> source;
    private final Object key;
    /** The content of a constant resource (a String, an Image...); null for one that is read. */
    public final Object content;

    @SuppressWarnings("unchecked")
    private Resources(Source<?> source, Object key, Object content) {
        this.source = (Source<Object>) source;
        this.key = key;
        this.content = content;
    }

    /** The resource at the path, read through the given mode. */
    public static Resources open(OpenMode mode, Path path) {
        return of(mode, path);
    }

    /** The resource under the key in the source. */
    public static <T> Resources of(Source<T> source, T key) {
        return new Resources(Objects.requireNonNull(source), Objects.requireNonNull(key), null);
    }

    /** A constant resource holding the given content. */
    public static Resources constant(Object content) {
        return new Resources(null, null, Objects.requireNonNull(content));
    }

    /** The resource at the place the locator names. */
    public static Resources fromLocator(ImageLocation locator) {
        return locator.source;
    }

    /** The location of this resource. */
    public ImageLocation getLocator() {
        return ImageLocation.from(this);
    }

    /** The source a read resource is read through; null for a constant one. */
    Source<Object> getSource() {
        return source;
    }

    /** The key a read resource is stored under in its source; null for a constant one. */
    Object getKey() {
        return key;
    }

    public boolean isConstant() {
        return source == null;
    }

    /** Whether there is something there: content, or a key that can be opened. */
    public boolean isValid() {
        if (isConstant()) {
            return true;
        }
        try (InputStream in = open()) {
            return in != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** Opens the data of a resource that is read. */
    public InputStream open() throws IOException {
        if (isConstant()) {
            throw new IOException(toString());
        }
        return source.open(key);
    }

    public StorageType getStorageType() {
        return isConstant() ? StorageType.RAM : StorageType.FILE;
    }

    /** The path of a resource read by path; null for others. */
    public Path getPath() {
        return key instanceof Path ? (Path) key : null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Resources)) {
            return false;
        }
        Resources r = (Resources) o;
        return isConstant() ? content == r.content : Objects.equals(source, r.source) && key.equals(r.key);
    }

    @Override
    public int hashCode() {
        return isConstant() ? System.identityHashCode(content) : Objects.hash(source, key);
    }

    @Override
    public String toString() {
        return isConstant() ? content.getClass().getSimpleName() : source + " " + key;
    }
}
