package app.image;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Log;

/**
 * A resource of value type T (a text, a texture) made by the program's {@link ImageFactory}: its
 * value is loaded on demand, at once ({@link #getOrLoad()}) or in the background
 * ({@link #whenLoaded()}): the data it is made from is prepared ({@link #prepare}), then the value
 * is read as the subclass says ({@link #loadImage()}); a stale value
 * ({@link #setDirty}) is loaded again. Observers are told each new value; when the last one
 * leaves, the resource is disposed of ({@link #onDispose()}: its value is dropped).
 */
public abstract class TextureResult<T> {

    /** The factory (with its options) that made this resource. */
    protected final ImageFactory settings;
    /**
     * Copy on write, so fireChanged can remove while iterating and observers can be added during a
     * notification.
     */
    private final List<ImageObserver<? super T>> observers = new CopyOnWriteArrayList<>();
    private volatile T value;
    /**
     * Starts stale so the first request loads.
     */
    private volatile boolean dirty = true;
    /**
     * Guarded by this; non-null only while a background load runs.
     */
    private CompletableFuture<T> loading;

    /** A resource of values of the given type, made by the given factory. */
    protected TextureResult(Class<T> type, ImageFactory options) {
        this.settings = options;
    }

    /** Reads the value from where it is stored; null when there is none. */
    protected abstract T loadImage() throws IOException;

    /** Where the data lives: only in memory, or in a file it can be read from again. */
    public abstract StorageType getStorageType();

    /** Where the resource is read from. */
    public abstract Object getLocation();

    /** Whether the other resource is read from the same place. */
    protected abstract <G> boolean isSameAs(TextureResult<G> other);

    /** The memory the value takes (deep: including what it was made from). */
    public abstract long getSizeInBytes(boolean deep);

    /** Makes the data ready to load (in the background when async); false if it cannot be. */
    public abstract boolean prepare(boolean async);

    /** The memory the resource keeps cached. */
    public long getCacheSize() {
        return getSizeInBytes(false);
    }

    /** The value if loaded, else null. */
    public T getValue() {
        return value;
    }

    /** The value if loaded, else null (the same as {@link #getValue()}). */
    public T getImage() {
        return value;
    }

    /** What the resource is made from: by default where it is read from. */
    public Object getSource() {
        return getLocation();
    }

    /** The factory (with its options) that made this resource. */
    public ImageFactory getOptions() {
        return settings;
    }

    /** Sets the value (now current) and tells the observers. */
    protected void setValue(T value) {
        this.value = value;
        // Set even for a null value: isReady stays false then, so the next getOrLoad tries again.
        dirty = false;
        fireChanged();
    }

    /** Drops the value without telling the observers; it is loaded again when next asked for. */
    protected void clearValue() {
        value = null;
        dirty = true;
    }

    /** Tells the observers that the resource changed; those that answer false are removed. */
    protected void fireChanged() {
        for (ImageObserver<? super T> observer : observers) {
            // Runs on the thread that set the value; a background load tells observers from its
            // pool thread.
            if (!observer.onChanged(this)) {
                // Observers dropped here do not dispose of the resource, even the last one.
                observers.remove(observer);
            }
        }
    }

    /** Whether the value is stale (or was never loaded). */
    protected boolean isStale() {
        return dirty;
    }

    /** Whether someone observes the resource. */
    public boolean hasObservers() {
        return !observers.isEmpty();
    }

    /** Whether the value is being loaded now. */
    protected synchronized boolean isLoadRunning() {
        return loading != null;
    }

    /** Marks the value as stale (it is loaded again when next asked for), or as current. */
    public synchronized void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isLoaded() {
        return value != null;
    }

    /** Whether the value is loaded and current. */
    public boolean isReady() {
        return value != null && !dirty;
    }

    /** Whether the resource is there and its value loaded and current. */
    public static boolean isReady(TextureResult<?> resource) {
        return resource != null && resource.isReady();
    }

    public boolean isComplete() {
        return isReady();
    }

    public boolean isPrepared() {
        return isLoaded();
    }

    /** The value, loaded now if it is not loaded or stale. */
    public T getResult() {
        return getOrLoad();
    }

    /** The value, loaded now if it is not loaded or stale. */
    public T getOrLoad() {
        // Loads on the caller's thread, apart from any background load, which may run at the same
        // time.
        if (!isReady()) {
            load();
        }
        return value;
    }

    /** The value when loaded, in the background if it is not loaded or stale. */
    public synchronized CompletableFuture<T> whenLoaded() {
        // Synchronized so the check and the start cannot race with another caller's start.
        if (isReady()) {
            return CompletableFuture.completedFuture(value);
        }
        return startLoad();
    }

    /** Loads the value in the background (once at a time); the future gives it. */
    protected synchronized CompletableFuture<T> startLoad() {
        if (loading == null) {
            // Runs on the common pool; callers share this one future until it ends.
            loading = CompletableFuture.supplyAsync(this::load);
        }
        return loading;
    }

    private T load() {
        T read = null;
        try {
            // Errors from preparing or reading are logged and the value becomes null; observers
            // are still told.
            prepare(false);
            read = loadImage();
        } catch (IOException | RuntimeException e) {
            Log.logger.error(Log.stackTrace(e));
        }
        synchronized (this) {
            // Cleared before observers are told, so one that asks again starts a new load rather
            // than getting this one.
            loading = null;
        }
        setValue(read);
        return read;
    }

    /** Starts loading the value in the background if it is not loaded or stale. */
    public void render() {
        whenLoaded();
    }

    /** Loads the value again, in the background. */
    public void refresh() {
        CompletableFuture<T> running;
        synchronized (this) {
            // Dirty and the running load are read under one lock.
            setDirty(true);
            running = loading;
        }
        if (running == null) {
            whenLoaded();
        } else {
            // A running load may read old data and would mark the value current, so refresh is
            // asked again once it ends.
            running.whenComplete((result, error) -> refresh());
        }
    }

    /** Whether the value can be had (loading it if needed). */
    public boolean isReadable() {
        return getOrLoad() != null;
    }

    /** The value as text (loading it if needed); null without one. */
    public String getText() {
        T text = getOrLoad();
        return text == null ? null : text.toString();
    }

    /** The value as text in a UTF-8 stream. */
    public InputStream openStream() throws IOException {
        String text = getText();
        // Thrown with the location when no value could be had.
        if (text == null) {
            throw new IOException(String.valueOf(getLocation()));
        }
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Adds an observer, told of each new value; returns this resource. */
    public TextureResult<T> addObserver(ImageObserver<? super T> observer) {
        // An observer equal to one present is added only once; null is ignored.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
        return this;
    }

    public TextureResult<T> observe(ImageObserver<? super T> observer) {
        return addObserver(observer);
    }

    /** Removes an observer; the resource is disposed of when the last one leaves. */
    public void removeObserver(ImageObserver<? super T> observer) {
        // Disposes only when this call emptied the list.
        if (observers.remove(observer) && observers.isEmpty()) {
            onDispose();
        }
    }

    /** Disposes of the resource: drops its value and lets go of what it follows. */
    void onDispose() {
        value = null;
        // Marked stale so a later request loads again.
        dirty = true;
        unload();
    }

    /** Lets go of what the value was made from (nothing by default). */
    protected void unload() {
    }
}
