package unnamed;

import java.awt.Component;

/**
 * The saved settings of a 3D view (the bird's-eye scene view reads them when it is made): its
 * location and, once it has been sized, its width and height, under the keys {@link #LOCATION},
 * {@link #WIDTH} and {@link #HEIGHT}. The view keeps them as it is moved and resized.
 */
public class ViewState2 {

    /** The view's location, an int[] {x, y}. */
    public static final String LOCATION = "location";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";

    private final Config config = new Config();

    /** The settings of a view now at the component's location. */
    public ViewState2(Component view) {
        config.set(LOCATION, new int[] {view.getX(), view.getY()});
    }

    public Config getConfig() {
        return config;
    }

    /** Keeps where the view now is. */
    void moved(Component view) {
        config.set(LOCATION, new int[] {view.getX(), view.getY()});
    }

    /** Keeps the view's size (a view not yet laid out keeps the last one). */
    void resized(Component view) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            config.set(WIDTH, view.getWidth());
            config.set(HEIGHT, view.getHeight());
        }
    }
}
