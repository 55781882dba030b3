package unnamed;

/** Follows a view's events: its picture loaded or finished, its history changed, opened, closed. */
public interface SessionListener {
    void handleEvent(ViewerEvent event);
}
