package unnamed;

import java.awt.Color;

/** A colour under a name, an entry of a {@link ColorPalette}. */
public class NamedColor {

    private final String name;
    private final Color color;

    public NamedColor(String name, Color color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public Color getColor() {
        return color;
    }

    public Object getValue() {
        return color;
    }
}
