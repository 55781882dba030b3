package unnamed;

import java.awt.Color;

/** The drawing settings the {@link ScreenshotDialog} keeps between uses: stroke width, font size and colours. */
public class EditorSettings {
    public int strokeWidth = 3;
    public int fontSize = 16;
    public Color strokeColor = Color.RED;
    public Color fillColor = new Color(0, 0, 0, 0);
}
