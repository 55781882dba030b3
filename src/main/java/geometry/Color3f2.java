package geometry;

import java.awt.Color;

/** An RGB colour with components 0..1 (vecmath Color3f). */
public class Color3f2 extends org.jogamp.vecmath.Color3f {

    public Color3f2() {
    }

    public Color3f2(float r, float g, float b) {
        super(r, g, b);
    }

    public Color3f2(Color color) {
        super(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
    }

    /** The colour as an AWT colour. */
    public Color toColor() {
        return new Color(Math.min(1f, Math.max(0f, x)), Math.min(1f, Math.max(0f, y)), Math.min(1f, Math.max(0f, z)));
    }
}
