package app.image;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import unnamed.KeyProvider;

/** The data of an image cache entry as read: its bytes and the kind of file they are. */
public final class LoadedEntry {

    private final KeyProvider format;
    private final byte[] data;

    public LoadedEntry(KeyProvider format, byte[] data) {
        this.format = format;
        this.data = data;
    }

    /** The kind of file the data is (its extension). */
    public KeyProvider getFormat() {
        return format;
    }

    /** The data, to decode. */
    public InputStream openStream() {
        return openRawStream();
    }

    /** The data as stored. */
    public InputStream openRawStream() {
        return new ByteArrayInputStream(data);
    }

    public int size() {
        return data.length;
    }
}
