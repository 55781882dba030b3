package unnamed;

import java.awt.Color;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** The display colour settings of the application, with the view offset they come with; views listen to it. */
public class ColorConfig {

    private final List<Consumer<ColorConfig>> listeners = new CopyOnWriteArrayList<>();
    private double x;
    private double y;
    private Color primaryColor = Color.WHITE;
    private Color secondaryColor = Color.BLACK;

    public void addListener(Consumer<ColorConfig> listener) {
        listeners.add(listener);
    }

    public void removeListener(Consumer<ColorConfig> listener) {
        listeners.remove(listener);
    }

    /** The sideways offset of the views in metres. */
    public double getX() {
        return x;
    }

    /** The upward offset of the views in metres. */
    public double getY() {
        return y;
    }

    public Color getPrimaryColor() {
        return primaryColor;
    }

    public Color getSecondaryColor() {
        return secondaryColor;
    }

    /** Sets both colours and tells the listeners. */
    public void setColors(Color primary, Color secondary) {
        primaryColor = primary;
        secondaryColor = secondary;
        for (Consumer<ColorConfig> listener : listeners) {
            listener.accept(this);
        }
    }
}
