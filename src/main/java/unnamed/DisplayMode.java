package unnamed;

/**
 * How something is displayed. For the scan-source choice of the views (settings dialog) the
 * constants carry the index of their choice ({@link #getValue()}, 1 to 4); for message views,
 * HOVER (a popup over the status button) and LIST (a row in the message list) carry the width to
 * lay the message out in.
 */
public enum DisplayMode {
    DEFAULT(1),
    ESON(2),
    DISPLAY_ATTACHED_SITE_LOCAL_AREAS(3),
    DISPLAY_NEAREST_SITE_LOCAL_AREAS(4),
    HOVER(0),
    LIST(0);

    private final int value;
    /** Width in pixels available to a message view; unbounded until a caller sets it. */
    private volatile int width = Short.MAX_VALUE;

    DisplayMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
