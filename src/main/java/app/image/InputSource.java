package app.image;

import java.io.IOException;
import java.io.InputStream;

/** Data that can be read as a stream, again each time. */
@FunctionalInterface
public interface InputSource {

    InputStream openStream() throws IOException;
}
