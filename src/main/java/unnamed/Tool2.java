package unnamed;

/** The drawing tools of the {@link ScreenshotDialog} and which of its controls each one uses. */
public enum Tool2 {
    NOTHING(false, false, false, false),
    ARROWS(true, false, true, false),
    RECTANGLES(true, false, true, true),
    CIRCLES(true, false, true, true),
    TEXTS(false, true, true, true);

    private final boolean strokeWidth, fontSize, strokeColor, fillColor;

    Tool2(boolean strokeWidth, boolean fontSize, boolean strokeColor, boolean fillColor) {
        this.strokeWidth = strokeWidth;
        this.fontSize = fontSize;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
    }

    public boolean hasStrokeWidth() {
        return strokeWidth;
    }

    public boolean hasFontSize() {
        return fontSize;
    }

    public boolean hasStrokeColor() {
        return strokeColor;
    }

    public boolean hasFillColor() {
        return fillColor;
    }

    /** Whether the tool's menu bar shows (the text tool's). */
    public boolean hasMenu() {
        return this == TEXTS;
    }
}
