package unnamed;

import geometry.Matrix2;

/**
 * The controller of a view's panorama images: the scan position (locator) the view shows, under
 * which name, whether it is the default view, and the image asked for. {@link #snapshot()} is the
 * obfuscator's residue holder: always null, which keeps the callers' live branches live.
 */
public class Cache2 {

    private volatile CacheDirectory locator;
    private volatile String name;
    private volatile boolean defaultView;
    private volatile ImageRequest request;

    public Cache2(CacheDirectory locator, ImageRequest request, String name, boolean defaultView) {
        setLocator(locator, name, defaultView, request);
    }

    public static int[] snapshot() {
        return null;
    }

    /** Shows another scan position (null: none) under the name, with the image asked for. */
    public void setLocator(CacheDirectory locator, String name, boolean defaultView, ImageRequest request) {
        this.locator = locator;
        this.name = name;
        this.defaultView = defaultView;
        this.request = request;
    }

    /** The scan position shown, or null. */
    public CacheDirectory getCurrentLocator() {
        return locator;
    }

    /** The directory of the scan shown (its locator), or null. */
    public CacheDirectory getDirectory() {
        return locator;
    }

    public CacheDirectory getCache() {
        return locator;
    }

    /** The camera matrix of the view: the placement of the scan shown (identity when none). */
    public Matrix2 getViewMatrix() {
        CacheDirectory shown = locator;
        if (shown != null) {
            return shown.getTransform();
        }
        Matrix2 m = new Matrix2();
        m.setIdentity();
        return m;
    }

    /** Forgets the scan shown and the image asked for. */
    public void clear() {
        locator = null;
        request = null;
    }

    /** The box of the site of the scan shown: the places of its data set's pictures (null without a scan). */
    public Entity getContext() {
        CacheDirectory shown = locator;
        if (shown == null) {
            return null;
        }
        Entity box = new Entity();
        Dataset dataset = shown.getDataset();
        if (dataset != null) {
            for (CacheDirectory item : dataset.getItems()) {
                if (item.getPosition() != null) {
                    box.include(item.getPosition());
                }
            }
        }
        if (shown.getPosition() != null) {
            box.include(shown.getPosition());
        }
        return box;
    }
}
