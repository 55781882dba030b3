package app.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import unnamed.CollectionUtil;
import unnamed.GridSource;
import unnamed.ImageUtil;
import unnamed.Log;

/**
 * An image resource: a {@link TextureResult} whose value is its pixels ({@link BufferedImage}), in
 * the image's pixel format, loaded on demand, in the background ({@link #load()}) or at once
 * ({@link #ensureLoaded()}), and told to its observers; a released image drops its pixels unless
 * it is pinned. Subclasses say where the pixels come from ({@link #loadImage()}): a file or the
 * image cache ({@link CachedImage}, {@link KeyedImage}), memory ({@link MemoryImage}), a region of
 * another image ({@link CroppedImage}). An image that follows another resource (its base image,
 * its cache entry) goes stale when that resource changes.
 */
public abstract class BaseImage extends TextureResult<BufferedImage> {

    private static BaseImage missingImage;

    private final Point3Like pixelFormat;
    private volatile boolean done;
    private volatile boolean pinned;
    private volatile GridSource owner;

    protected BaseImage() {
        this(Point3Like.ANY, (ImageOptions) ImageFactory.INSTANCE);
    }

    /** An image of the pixel format, made by the given options. */
    protected BaseImage(Point3Like pixelFormat, ImageOptions options) {
        super(BufferedImage.class, options);
        this.pixelFormat = CollectionUtil.orDefault(pixelFormat, Point3Like.ANY);
    }

    /** Reads the pixels; null when there are none. */
    @Override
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
    public CompletableFuture<BufferedImage> load() {
        BufferedImage image = getImage();
        if (image != null && !isStale()) {
            return CompletableFuture.completedFuture(image);
        }
        return startLoad();
    }

    /** Loads the pixels now if they are not (or are stale); returns whether they are loaded. */
    public boolean ensureLoaded() {
        if (getImage() == null || isStale()) {
            load().join();
        }
        return getImage() != null;
    }

    /** Nothing to prepare: the pixels are read as they are loaded. */
    @Override
    public boolean prepare(boolean async) {
        return true;
    }

    @Override
    protected void setValue(BufferedImage image) {
        done = true;
        super.setValue(image);
    }

    /** Sets the pixels and tells the observers. */
    protected void setImage(BufferedImage image) {
        setValue(image);
    }

    /** Marks the pixels as stale (unless pinned): they are read again on the next load. */
    @Override
    public synchronized void setDirty(boolean dirty) {
        if (dirty && pinned) {
            return;
        }
        super.setDirty(dirty);
        if (dirty) {
            done = false;
        }
    }

    /** Drops the pixels (unless pinned); a later load reads them again. */
    public void release() {
        if (pinned || getImage() == null) {
            return;
        }
        clearValue();
        done = false;
        fireChanged();
    }

    /** When its last observer leaves, the image drops its pixels (unless pinned) and what it follows. */
    @Override
    void onDispose() {
        release();
        unload();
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

    /** The pixel format the image is kept in. */
    public Point3Like getPixelFormat() {
        return pixelFormat;
    }

    /** The image type the pixels are read into: 0 keeps them as read. */
    protected int getImageType() {
        return pixelFormat.type;
    }

    /** The key the image is made from; null for an image made directly. */
    @Override
    public ImageKey getSource() {
        return null;
    }

    /** Whether the image is a tile of a larger one. */
    public boolean isTiled() {
        return false;
    }

    /** Whether the image stands for something that can be had (its key is no missing image's). */
    public boolean isValid() {
        ImageKey key = getSource();
        return key == null || !key.isMissing();
    }

    /** Whether someone observes the image. */
    public boolean isActive() {
        return hasObservers();
    }

    /** Whether the pixels are being loaded now (uploading: or uploaded to a card: nothing is here). */
    public boolean isLoading(boolean uploading) {
        return isLoadRunning();
    }

    /** Whether the image is made from the given image (its base). */
    public boolean matchesResource(TextureResult<? extends BufferedImage> resource) {
        return false;
    }

    /** Whether the image is made from the given cache entry. */
    public boolean matchesEntry(TextureResult<? extends LoadedEntry> entry) {
        return false;
    }

    /**
     * A resource this image follows changed: if it is what the image is made from, the pixels are
     * stale and are read again on the next load. The image goes on following it.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public boolean onChanged(TextureResult resource) {
        if (resource != null && resource != this && (resource instanceof ImageEntry
                ? matchesEntry(resource) : matchesResource(resource))) {
            setDirty(true);
        }
        return true;
    }

    // ---- state ----

    @Override
    public boolean isLoaded() {
        return getImage() != null;
    }

    /** Whether loading has ended (with pixels or without). */
    public boolean isDone() {
        return done;
    }

    /** The outcome of loading: the pixels, or null if there are none. */
    @Override
    public BufferedImage getResult() {
        return getImage();
    }

    public BufferedImage getData() {
        return getImage();
    }

    /** The pixels, loading them now if needed. */
    public BufferedImage toBufferedImage() {
        ensureLoaded();
        return getImage();
    }

    /** Waits for the pixels (loading them if needed) and gives them. */
    public BufferedImage awaitImage() {
        return toBufferedImage();
    }

    public int getWidth() {
        BufferedImage i = getImage();
        return i == null ? 0 : i.getWidth();
    }

    public int getHeight() {
        BufferedImage i = getImage();
        return i == null ? 0 : i.getHeight();
    }

    /** The size of the loaded pixels in bytes (0 when not loaded). */
    public long getSize() {
        BufferedImage i = getImage();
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

    /** Where the image is read from: its file, or its key's resource, if any. */
    @Override
    public Resources getLocation() {
        Path path = getPath();
        ImageKey key = getSource();
        return path != null ? Resources.open(OpenMode.GENERIC, path) : key == null ? null : key.resource;
    }

    /** The image where nothing else is: the missing-image checker. */
    public static ImageLocation defaultLocation() {
        return ImageLocation.from(Resources.constant(missing().getImage()));
    }

    @Override
    public StorageType getStorageType() {
        Resources location = getLocation();
        return location == null ? StorageType.RAM : location.getStorageType();
    }

    /** Whether the other resource is this image or an image read from the same place. */
    @Override
    protected <G> boolean isSameAs(TextureResult<G> other) {
        return other == this || other instanceof BaseImage && getLocation() != null
                && getLocation().equals(((BaseImage) other).getLocation());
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
    @Override
    public long getSizeInBytes(boolean deep) {
        return getSize();
    }

    public long getMemorySize() {
        return getSize();
    }

    /** Writes the pixels to the file and returns the image of that file (null if nothing to write). */
    public BaseImage exportTo(File file, unnamed.ImageFormat format) {
        if (!ensureLoaded() || !ImageUtil.write(getImage(), file, format)) {
            return null;
        }
        return ImageFactory.read(file.toPath());
    }

    // ---- observers ----

    /** Adds an observer (and returns this image, for chaining). */
    @Override
    public BaseImage addObserver(ImageObserver<? super BufferedImage> observer) {
        super.addObserver(observer);
        return this;
    }

    /** Adds the observer and returns this image. */
    @Override
    public BaseImage observe(ImageObserver<? super BufferedImage> observer) {
        return addObserver(observer);
    }

    public BufferedImage getBufferedImage() {
        return toBufferedImage();
    }
}
