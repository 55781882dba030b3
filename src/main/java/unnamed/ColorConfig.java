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

    private ColorPreset colorPreset;
    private LightPreset lightPreset;
    private int alpha;
    private int size;
    private boolean enabled;
    private int depth;
    private int width;
    private int spacing;
    private final PresetChange colorPresetChange = new PresetChange();
    private final PresetChange lightPresetChange = new PresetChange();

    /** The colour preset shown (the user's own or a built-in one). */
    public void setColorPreset(ColorPreset preset) {
        colorPreset = preset;
    }

    public ColorPreset getColorPreset() {
        return colorPreset;
    }

    public void setLightPreset(LightPreset preset) {
        lightPreset = preset;
    }

    public LightPreset getLightPreset() {
        return lightPreset;
    }

    /** Fired when a colour preset was put to work. */
    public PresetChange getColorPresetChange() {
        return colorPresetChange;
    }

    /** Fired when a light preset was put to work. */
    public PresetChange getLightPresetChange() {
        return lightPresetChange;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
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
