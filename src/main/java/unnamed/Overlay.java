package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/** A pattern an {@link ImagePanel} draws under its image, in the image's transform. */
public interface Overlay {
    void draw(Graphics2D g, AffineTransform transform);
}
