package unnamed;

/** A layer shown on a canvas. */
public class LayerItem {
    private final Canvas canvas;

    public LayerItem(Canvas canvas) {
        this.canvas = canvas;
    }

    public Canvas getCanvas() {
        return canvas;
    }
}
