package app.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.GridSource;
import unnamed.ImageUtil;
import unnamed.Log;

/**
 * An image resource whose pixels ({@link BufferedImage}) are loaded on demand, in the background
 * ({@link #load()}) or at once ({@link #ensureLoaded()}), and told to its observers; a released
 * image drops its pixels unless it is pinned. Subclasses say where the pixels come from
 * ({@link #loadImage()}).
 */
public abstract class BaseImage {

    private static BaseImage missingImage;

    private final List<ImageObserver<? super BufferedImage>> observers = new CopyOnWriteArrayList<>();
    private volatile BufferedImage image;
    private volatile CompletableFuture<BufferedImage> loading;
    private volatile boolean done;
    private volatile boolean pinned;
    private volatile GridSource owner;

    protected BaseImage() {
    }

    /** Reads the pixels; null when there are none. */
    protected abstract BufferedImage loadImage() throws IOException;

    /** The image shown where an image could not be loaded: a small magenta and black checker. */
    public static synchronized BaseImage missing() {
        if (missingImage == null) {
            BufferedImage checker = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = checker.createGraphics();
            g.setColor(Color.MAGENTA);
            g.fillRect(0, 0, 16, 16);
            g.setColor(Color.BLACK);
            g.fillRect(0, 0, 8, 8);
            g.fillRect(8, 8, 8, 8);
            g.dispose();
            missingImage = new BaseImage() {
                @Override
                protected BufferedImage loadImage() {
                    return checker;
                }
            };
            missingImage.setPinned(true);
            missingImage.ensureLoaded();
        }
        return missingImage;
    }

    // ---- loading ----

    /** Starts loading the pixels in the background (once); the future gives them (null on failure). */
    public synchronized CompletableFuture<BufferedImage> load() {
        if (image != null) {
            return CompletableFuture.completedFuture(image);
        }
        if (loading == null) {
            loading = CompletableFuture.supplyAsync(this::readNow);
        }
        return loading;
    }

    /** Loads the pixels now if they are not; returns whether they are loaded. */
    public boolean ensureLoaded() {
        if (image == null) {
            load().join();
        }
        return image != null;
    }

    private BufferedImage readNow() {
        BufferedImage read = null;
        try {
            read = loadImage();
        } catch (IOException | RuntimeException e) {
            Log.logger.error(Log.stackTrace(e));
        }
        synchronized (this) {
            loading = null;
        }
        setImage(read);
        return read;
    }

    /** Sets the pixels and tells the observers. */
    protected void setImage(BufferedImage image) {
        this.image = image;
        this.done = true;
        fireChanged();
    }

    /** Marks the pixels as stale: they are read again on the next load. */
    public void setDirty(boolean dirty) {
        if (dirty && !pinned) {
            image = null;
            done = false;
        }
    }

    /** Drops the pixels (unless pinned); a later load reads them again. */
    public void release() {
        if (pinned || image == null) {
            return;
        }
        image = null;
        done = false;
        fireChanged();
    }

    /** A pinned image keeps its pixels when released. */
    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /** Ties the image to the grid that shows it. */
    public BaseImage bind(GridSource owner) {
        this.owner = owner;
        return this;
    }

    // ---- state ----

    public boolean isLoaded() {
        return image != null;
    }

    /** Whether loading has ended (with pixels or without). */
    public boolean isDone() {
        return done;
    }

    public boolean isReady() {
        return isLoaded();
    }

    /** The pixels if loaded, else null. */
    public BufferedImage getImage() {
        return image;
    }

    /** The outcome of loading: the pixels, or null if there are none. */
    public BufferedImage getResult() {
        return image;
    }

    public BufferedImage getData() {
        return image;
    }

    /** The pixels, loading them now if needed. */
    public BufferedImage toBufferedImage() {
        ensureLoaded();
        return image;
    }

    /** Waits for the pixels (loading them if needed) and gives them. */
    public BufferedImage awaitImage() {
        return toBufferedImage();
    }

    public int getWidth() {
        BufferedImage i = image;
        return i == null ? 0 : i.getWidth();
    }

    public int getHeight() {
        BufferedImage i = image;
        return i == null ? 0 : i.getHeight();
    }

    /** The size of the loaded pixels in bytes (0 when not loaded). */
    public long getSize() {
        BufferedImage i = image;
        if (i == null) {
            return 0L;
        }
        DataBuffer data = i.getRaster().getDataBuffer();
        return (long) data.getSize() * data.getNumBanks() * DataBuffer.getDataTypeSize(data.getDataType()) / 8;
    }

    /** The file the image is read from, if any. */
    public Path getPath() {
        return null;
    }

    /** Where the image is read from: its file, if any. */
    public Resources getLocation() {
        Path path = getPath();
        return path == null ? null : Resources.open(OpenMode.GENERIC, path);
    }

    /** The image where nothing else is: the missing-image checker. */
    public static ImageLocation defaultLocation() {
        return ImageLocation.from(Resources.constant(missing().getImage()));
    }

    public StorageType getStorageType() {
        Resources location = getLocation();
        return location == null ? StorageType.RAM : location.getStorageType();
    }

    /** Whether the other image is this one or read from the same place. */
    public boolean isSameAs(BaseImage other) {
        return other == this || other != null && getLocation() != null && getLocation().equals(other.getLocation());
    }

    /** Starts loading the pixels (in the background when async); whether they are, or are being, loaded. */
    public boolean prepareImage(boolean async) {
        if (async) {
            load();
            return true;
        }
        return ensureLoaded();
    }

    /** The memory the loaded pixels take (an image holds nothing more, deep or not). */
    public long getSizeInBytes(boolean deep) {
        return getSize();
    }

    public long getMemorySize() {
        return getSize();
    }

    /** Writes the pixels to the file and returns the image of that file (null if nothing to write). */
    public BaseImage exportTo(File file, unnamed.ImageFormat format) {
        if (!ensureLoaded() || !ImageUtil.write(image, file, format)) {
            return null;
        }
        return ImageFactory.read(file.toPath());
    }

    // ---- observers ----

    /** Adds an observer (and returns this image, for chaining). */
    public BaseImage addObserver(ImageObserver<? super BufferedImage> observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
        return this;
    }

    /** Adds the observer and returns this image. */
    public BaseImage observe(ImageObserver<? super BufferedImage> observer) {
        return addObserver(observer);
    }

    public void removeObserver(ImageObserver<? super BufferedImage> observer) {
        observers.remove(observer);
    }

    private void fireChanged() {
        for (ImageObserver<? super BufferedImage> observer : observers) {
            if (!observer.onChanged(this)) {
                observers.remove(observer);
            }
        }
    }
}
