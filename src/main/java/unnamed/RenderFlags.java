package unnamed;

/** What a view's rendering is doing: whether its picture was loaded, whether it is busy. */
public class RenderFlags {
    public volatile boolean imageLoaded;
    public volatile boolean busy;
}
