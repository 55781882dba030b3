package unnamed;

import java.awt.Color;
import java.awt.SystemColor;

/** Drawing colours shared by the widgets: the accent colour of progress bars is the system's highlight. */
public final class GeoDraw {
    public static final Color accentColor = new Color(SystemColor.textHighlight.getRGB());

    private GeoDraw() {
    }
}
