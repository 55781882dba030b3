package app.image;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import unnamed.ImageFormat;
import unnamed.KeyProvider;
import unnamed.PathResolver;

/**
 * An entry of the image cache: the data stored under its key ({@link Cache}), read when first asked
 * for and kept while it is observed (by the images decoded from it). The options keep one entry a
 * key; when its last observer leaves, the entry is dropped.
 */
public class ImageEntry extends TextureResult<LoadedEntry> {

    private final Cache<?> key;

    ImageEntry(Cache<?> key, ImageOptions options) {
        super(LoadedEntry.class, options);
        this.key = key;
    }

    @Override
    protected LoadedEntry loadImage() throws IOException {
        byte[] data;
        try (InputStream in = key.open()) {
            data = in.readAllBytes();
        }
        KeyProvider format = getFormat();
        if (ImageFormat.of(format) == ImageFormat.UNKNOWN) {
            format = formatOf(data, format);
        }
        return new LoadedEntry(format, data);
    }

    /** The image format the data is in, if a reader knows it; else the given one. */
    private static KeyProvider formatOf(byte[] data, KeyProvider otherwise) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            return readers.hasNext() ? PathResolver.fromName("image." + readers.next().getFormatName()) : otherwise;
        } catch (IOException e) {
            return otherwise;
        }
    }

    /** The kind of file the entry holds: as read, else told by its key's extension. */
    public KeyProvider getFormat() {
        LoadedEntry loaded = getValue();
        if (loaded != null) {
            return loaded.getFormat();
        }
        Object location = key.getLocation();
        Object name = location instanceof Path p ? p.getFileName() : location;
        return PathResolver.fromName(String.valueOf(name));
    }

    /** FILE for an entry read from a file or packaged resource, RAM for one held in memory. */
    public StorageType getType() {
        return key.isStored() ? StorageType.FILE : StorageType.RAM;
    }

    @Override
    public StorageType getStorageType() {
        return getType();
    }

    /** The entry's key. */
    @Override
    public Cache<?> getSource() {
        return key;
    }

    @Override
    public Object getLocation() {
        return key.getLocation();
    }

    @Override
    protected <G> boolean isSameAs(TextureResult<G> other) {
        return other instanceof ImageEntry e && key.equals(e.key);
    }

    @Override
    public long getSizeInBytes(boolean deep) {
        LoadedEntry loaded = getValue();
        return loaded == null ? 0L : loaded.size();
    }

    /** Whether the entry's data is there to read. */
    @Override
    public boolean prepare(boolean update) {
        if (!key.isStored()) {
            return false;
        }
        if (key.getLocation() instanceof Path p && key.getSource() == OpenMode.GENERIC) {
            return Files.isReadable(p);
        }
        try (InputStream in = key.open()) {
            return in != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** The observer no longer follows the entry. */
    public void unregister(ImageObserver<? super LoadedEntry> observer) {
        removeObserver(observer);
    }

    /** The entry is dropped from the options' table. */
    @Override
    protected void unload() {
        ((ImageOptions) settings).drop(this);
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
