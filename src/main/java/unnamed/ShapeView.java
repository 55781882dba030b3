package unnamed;

/** A view showing shapes, as a shape's context menu sees it: what it works for, what detects on its shapes, and its redraw of a shape. */
public interface ShapeView {

    /** What the view works for (the source of a menu's own entries). */
    Object getController();

    /** What runs the detection on the view's shapes; null where the view has none. */
    ShapeDetector getDetector();

    /** Draws the shape again (a task on it started, ended or changed). */
    void refresh(BaseShape shape);
}
