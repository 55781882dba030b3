package unnamed;

/** A view that the workspace keeps among its views (addView). */
public interface ViewBase {
}
