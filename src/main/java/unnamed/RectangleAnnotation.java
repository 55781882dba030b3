package unnamed;

import java.awt.Graphics2D;

/** A rectangle drawn on a screenshot, filled with the fill colour. */
public class RectangleAnnotation extends Annotation {
    public RectangleAnnotation(ScreenshotDialog dialog) {
        super(dialog);
    }

    @Override
    protected void paint(Graphics2D g) {
        g.setColor(fillColor);
        g.fill(getBounds());
        g.setColor(strokeColor);
        g.draw(getBounds());
    }

    @Override
    public Tool2 getTool() {
        return Tool2.RECTANGLES;
    }
}
