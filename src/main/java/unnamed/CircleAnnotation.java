package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/** A circle drawn on a screenshot: centred on the first point, through the second; filled with the fill colour. */
public class CircleAnnotation extends Annotation {
    public CircleAnnotation(ScreenshotDialog dialog) {
        super(dialog);
    }

    @Override
    protected java.awt.geom.Rectangle2D getBounds() {
        double r = start.distance(end);
        return new java.awt.geom.Rectangle2D.Double(start.getX() - r, start.getY() - r, 2 * r, 2 * r);
    }

    @Override
    protected void paint(Graphics2D g) {
        Ellipse2D circle = new Ellipse2D.Double();
        circle.setFrame(getBounds());
        g.setColor(fillColor);
        g.fill(circle);
        g.setColor(strokeColor);
        g.draw(circle);
    }

    @Override
    public Tool2 getTool() {
        return Tool2.CIRCLES;
    }
}
