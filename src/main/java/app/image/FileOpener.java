package app.image;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Log;

/**
 * Reads the data behind a path, from the file system or from the application's packaged
 * resources: at once as a stream ({@link #open}), or as a loader of a resource that reads the
 * bytes once (now or in the background), keeps them, and is followed by observers.
 */
public class FileOpener {

    private final Resources location;
    private final List<ImageObserver<?>> observers = new CopyOnWriteArrayList<>();
    private volatile byte[] data;
    private volatile CompletableFuture<byte[]> loading;

    public FileOpener(Resources location) {
        this.location = Objects.requireNonNull(location);
    }

    /** Opens the file or packaged resource at the path. */
    public static InputStream open(OpenMode mode, Path path) throws IOException {
        return mode.open(path);
    }

    /** Adds an observer of this loader; returns this loader. */
    public FileOpener addObserver(ImageObserver<?> observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
        return this;
    }

    public void removeObserver(ImageObserver<?> observer) {
        observers.remove(observer);
    }

    /**
     * Reads the data unless it is read already: in the background when async, else now. True if
     * the data is there (or being read in the background).
     */
    public boolean prepare(boolean async) {
        if (data != null) {
            return true;
        }
        if (async) {
            synchronized (this) {
                if (loading == null) {
                    loading = CompletableFuture.supplyAsync(this::read);
                }
            }
            return true;
        }
        return read() != null;
    }

    /** The data as a stream, read first when needed. */
    public InputStream getStream() throws IOException {
        byte[] bytes = data != null ? data : read();
        if (bytes == null) {
            throw new IOException(location.toString());
        }
        return new ByteArrayInputStream(bytes);
    }

    /** The data, as a source of streams. */
    public InputSource getImage() {
        return this::getStream;
    }

    private byte[] read() {
        try (InputStream in = location.open()) {
            data = in.readAllBytes();
            return data;
        } catch (IOException e) {
            Log.logger.error(Log.stackTraceOf(e));
            return null;
        }
    }

    /** The resource read. */
    public Resources getLocation() {
        return location;
    }

    public StorageType getStorageType() {
        return location.getStorageType();
    }

    /** True if the other loader reads the same data. */
    public boolean isSameAs(FileOpener other) {
        return other != null && other.location.equals(location);
    }

    /** The memory the read data takes. */
    public long getSizeInBytes(boolean deep) {
        byte[] bytes = data;
        return bytes == null ? 0 : bytes.length;
    }

    /** The size of the data kept. */
    public long getCacheSize() {
        return getSizeInBytes(false);
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
