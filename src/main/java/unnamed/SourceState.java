package unnamed;

/**
 * The state of a view's picture source as the view follows it: whether the picture animates, the
 * user is interacting or acted, the updates are suspended, and the view is active.
 */
public class SourceState {
    public volatile boolean animated = Source.ANIMATED_DEFAULT;
    public volatile boolean interacting;
    public volatile boolean userAction;
    public volatile boolean suspended;
    public volatile boolean active = true;

    /** Takes the state of the source that is about to be replaced (its animation). */
    public void track(Source source) {
        if (source != null) {
            animated = source.isAnimated();
        }
    }
}
