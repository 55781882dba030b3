package unnamed;

import geometry.Point33;

/** The 3D pointer shared by the views: where it is and whether it is shown. */
public final class ViewerState {

    public static final ViewerState pointer = new ViewerState();

    private final Point33 position = new Point33();
    private boolean visible;

    private ViewerState() {
    }

    public Point33 position() {
        return position;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Where the pointer is (as position). */
    public Point33 getCursorPosition() {
        return position;
    }

    /** Whether the pointer is shown (as isVisible). */
    public boolean isShown() {
        return visible;
    }
}
