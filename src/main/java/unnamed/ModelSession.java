package unnamed;

/** A model open in the views: its primary canvas and the canvas that has the focus. */
public class ModelSession {
    private final Canvas primaryCanvas;
    private Canvas canvas;

    public ModelSession(Canvas primaryCanvas) {
        this.primaryCanvas = primaryCanvas;
        this.canvas = primaryCanvas;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public Canvas getPrimaryCanvas() {
        return primaryCanvas;
    }
}
