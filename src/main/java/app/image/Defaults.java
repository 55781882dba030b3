package app.image;

/** What images made outside the image cache are made with: the program's options and keys of their own. */
final class Defaults {

    /** The program's image options. */
    static final ImageOptions options = (ImageOptions) ImageFactory.INSTANCE;

    private Defaults() {
    }

    /** A key of its own for an image whose pixels come from elsewhere: its entry holds nothing to read. */
    static ImageKey newKey() {
        Object token = new Object();
        return new ImageKey(Resources.constant(token), Point3Like.ANY, null, new Cache<>(null, token, null));
    }
}
