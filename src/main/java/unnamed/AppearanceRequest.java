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
    public org.jogamp.java3d.Texture texture;
    private static AppearanceFactory2 factory;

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

    /** A locked part: it is never shown hovered. */
    public AppearanceRequest locked(boolean locked) {
        if (locked) hovered = false;
        return this;
    }

    /** Whether the part belongs to the primary selection: a selected part of another is shown hovered, not selected. */
    public AppearanceRequest primary(boolean primary) {
        if (selected && !primary) {
            selected = false;
            hovered = true;
        }
        return this;
    }

    /** The texture the part is drawn with (null for none). */
    public AppearanceRequest texture(org.jogamp.java3d.Texture texture) {
        this.texture = texture;
        return this;
    }

    /** The appearance asked for, from the shared factory, with the texture when there is one. */
    public org.jogamp.java3d.Appearance build() {
        org.jogamp.java3d.Appearance appearance = factory().getAppearance(this);
        if (texture != null) {
            appearance = (org.jogamp.java3d.Appearance) appearance.cloneNodeComponent(true);
            appearance.setTexture(texture);
        }
        return appearance;
    }

    private static synchronized AppearanceFactory2 factory() {
        if (factory == null) factory = new AppearanceFactory2();
        return factory;
    }
}
