package unnamed;

import java.awt.Color;

/**
 * What an appearance is asked for (AppearanceFactory2.getAppearance): the style key and its variant,
 * filled or not, the colour, the canvas, and the selection state and transparency (-1: none).
 */
public class AppearanceRequest {

    public final String key;
    public final boolean filled;
    public final Capturable capturable;
    public String variant = "";
    public Color color;
    public boolean selected;
    public boolean hovered;
    public boolean flipped;
    public float alpha = -1.0f;

    public AppearanceRequest(String key, boolean filled, Capturable capturable) {
        this.key = key;
        this.filled = filled;
        this.capturable = capturable;
    }

    public AppearanceRequest selected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public AppearanceRequest styleKey(String variant) {
        this.variant = variant;
        return this;
    }

    public AppearanceRequest color(Color color) {
        this.color = color;
        return this;
    }
}
