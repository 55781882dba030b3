package unnamed;

import geometry.Color3f2;

import java.awt.Color;

/** The named colours of the 3D views, as AWT colours and as Java 3D colour vectors. */
public enum NamedColor2 {
    COLOR_WHITE(Color.WHITE), COLOR_RED(Color.RED), COLOR_GREEN(Color.GREEN), COLOR_DARK_GREEN(new Color(0, 100, 0)),
    COLOR_BLUE(Color.BLUE), COLOR_YELLOW(Color.YELLOW), COLOR_LIGHT_GRAY(Color.LIGHT_GRAY),
    COLOR_DARK_GRAY(Color.DARK_GRAY), COLOR_BLACK(Color.BLACK);

    private final Color color;

    NamedColor2(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public Color3f2 getVector() {
        return new Color3f2(color);
    }
}
