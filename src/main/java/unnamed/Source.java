package unnamed;

import annotations.Nullable;

import org.jogamp.java3d.BranchGroup;

/**
 * What draws the picture of a locator (a panorama, a tiled image) in a view: it loads the picture
 * progressively, is told before each frame, can improve the picture while the view is idle, and
 * is stopped and disposed with the view. Kinds of pictures extend it.
 */
public abstract class Source {

    /** Whether a view without a source animates its changes. */
    public static final boolean ANIMATED_DEFAULT = false;
    /** Whether textures are compressed on the graphics card (a graphics setting). */
    public static boolean enabled = true;
    /** Rendering mode of the pictures (a graphics setting). */
    public static int mode = 0;
    /** Whether sources draw their overlay after a frame. */
    public static boolean overlayEnabled = true;

    /** The scene graph branch the source draws into (attached to the view while shown), or null. */
    @Nullable
    public BranchGroup sceneGroup;

    private volatile boolean animated = ANIMATED_DEFAULT;
    private volatile boolean complete;
    private volatile boolean stopped;
    private volatile boolean disposed;

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /** True once the whole picture is loaded. */
    public boolean isComplete() {
        return complete;
    }

    protected void setComplete(boolean complete) {
        this.complete = complete;
    }

    /** The image asked for, or null for the default one. */
    @Nullable
    private volatile ImageRequest request;

    /** Asks for another image of the picture (a quality, a channel...); it is loaded again. */
    public void applyRequest(@Nullable ImageRequest request) {
        this.request = request;
        refresh();
    }

    @Nullable
    public ImageRequest getRequest() {
        return request;
    }

    /** Called before each frame is drawn. */
    public void prepareFrame() {
    }

    /**
     * Draws the overlay fitted to the view after a frame; true when the source drew it, false to
     * let the view draw its own.
     */
    public boolean fitTo(@Nullable Capturable view, boolean animate) {
        return false;
    }

    /** Improves the picture while the view is idle (loads finer tiles). */
    public void enhance() {
    }

    /** Loads the picture again. */
    public void refresh() {
        complete = false;
        stopped = false;
    }

    /** Goes back to the picture's first view. */
    public void reset() {
    }

    /** Stops loading. */
    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Stops and lets go of the picture; the source is not used afterwards. */
    public void dispose() {
        stop();
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Loads the entry's picture for the entry's window: the picture's scene is built (see buildScene),
     * then the window shows the entry drawn by this source (with the transition, when given). Answers
     * the time it took, in milliseconds.
     */
    public long load(LocatorEntry entry, ImageRequest request, boolean thumbnail, @Nullable Transition transition) {
        long start = System.currentTimeMillis();
        this.request = request;
        stopped = false;
        sceneGroup = buildScene(entry.getCacheDirectory(), request, thumbnail);
        complete = sceneGroup != null;
        entry.getView().showEntry(entry, request, this, transition);
        return System.currentTimeMillis() - start;
    }

    /** The scene that draws the picture's image (null when the picture has none); kinds of pictures build theirs. */
    @Nullable
    protected BranchGroup buildScene(CacheDirectory locator, ImageRequest request, boolean thumbnail) {
        return null;
    }

    /** Takes a new image of the picture (and its colour map, when given); with render it is drawn now. */
    public void update(PovSource source, @Nullable java.awt.image.BufferedImage colorMap, boolean render) {
        if (render) {
            refresh();
        }
    }

    private final java.util.List<String> errors = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** What could not be loaded (the files), since the view last cleared the list. */
    public java.util.List<String> getErrors() {
        return errors;
    }
}
