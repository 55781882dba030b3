package app.image;

import java.io.IOException;
import java.io.InputStream;

/**
 * Where an image is read from, given its key of type T (a path, a URL, a resource name...).
 * The image factory opens the key through its source and decodes what it reads.
 */
public interface Source<T> {

    /** Opens the data stored under the given key. */
    InputStream open(T key) throws IOException;
}
