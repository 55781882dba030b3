package unnamed;

import java.awt.GraphicsConfiguration;
import java.awt.geom.AffineTransform;

/** How a view's pixels map to the screen's: the display's scale (1 on a plain display, 2 on a doubled one). */
public class ViewTransform {

    private final AffineTransform transform;

    public ViewTransform(GraphicsConfiguration configuration) {
        this.transform = configuration == null ? new AffineTransform() : configuration.getDefaultTransform();
    }

    public float getScaleFactor() {
        return (float) transform.getScaleX();
    }
}
