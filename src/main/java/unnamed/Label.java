package unnamed;

import java.awt.Color;

/** A text label drawn over a 3D view (see Workspace.getOverlays()): its text, size in pixels and colour. */
public class Label {

    private final String text;
    private final int width;
    private final int height;
    private Color color = Color.WHITE;

    public Label(String text, int width, int height) {
        this.text = text;
        this.width = width;
        this.height = height;
    }

    public String getText() {
        return text;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
