package unnamed;

/**
 * The state of a mouse gesture in a 3D view, handed to the tools, widgets and shapes it acts on:
 * the view, where the gesture started (press), the anchor of the handle being dragged on screen,
 * the last and the current mouse position, the modifier switches (precise, snap), and whether a
 * receiver has consumed or handled it. A gesture is ready once pressed, busy while a receiver works
 * on it, and stale once released.
 */
public class DragHandle {

    /** The view the gesture happens in. */
    public final CaptureSource view;
    public int startX;
    public int startY;
    public int anchorX;
    public int anchorY;
    public int endX;
    public int endY;
    public int x;
    public int y;
    /** Fine movement (slower drag). */
    public boolean precise;
    /** Snap to the grid or to nearby points. */
    public boolean snap;
    /** The step the gesture is at: pressed, dragged, then released (clicked when it never moved). */
    public MouseKind type = MouseKind.MOUSE_PRESSED;

    private boolean consumed;
    private boolean handled;
    private boolean busy;
    private boolean stale;

    /** A gesture pressed at (x, y) in the view; start, anchor, end and current are that point. */
    public DragHandle(CaptureSource view, int x, int y) {
        this.view = view;
        this.startX = this.anchorX = this.endX = this.x = x;
        this.startY = this.anchorY = this.endY = this.y = y;
    }

    /** The mouse moved to (x, y): the previous position becomes the end of the last step. */
    public void moveTo(int x, int y) {
        this.endX = this.x;
        this.endY = this.y;
        this.x = x;
        this.y = y;
        this.type = MouseKind.MOUSE_DRAGGED;
    }

    /** A receiver took the gesture: nobody else gets it. */
    public void consume() {
        consumed = true;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isBusy() {
        return busy;
    }

    /** The gesture ended (mouse released); it no longer applies. */
    public void release() {
        stale = true;
        type = type == MouseKind.MOUSE_PRESSED ? MouseKind.MOUSE_CLICKED : MouseKind.MOUSE_RELEASED;
    }

    public boolean isStale() {
        return stale;
    }

    /** Pressed and not yet released. */
    public boolean isReady() {
        return !stale;
    }
}
