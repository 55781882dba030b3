package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

/** An arrow drawn on a screenshot from the first point to the second, its head sized by the stroke width. */
public class ArrowAnnotation extends Annotation {
    public ArrowAnnotation(ScreenshotDialog dialog) {
        super(dialog);
    }

    @Override
    protected void paint(Graphics2D g) {
        g.setColor(strokeColor);
        g.draw(new Line2D.Double(start, end));
        double angle = Math.atan2(end.getY() - start.getY(), end.getX() - start.getX());
        double size = 4 * strokeWidth + 6;
        Path2D head = new Path2D.Double();
        head.moveTo(end.getX(), end.getY());
        head.lineTo(end.getX() - size * Math.cos(angle - Math.PI / 6), end.getY() - size * Math.sin(angle - Math.PI / 6));
        head.lineTo(end.getX() - size * Math.cos(angle + Math.PI / 6), end.getY() - size * Math.sin(angle + Math.PI / 6));
        head.closePath();
        g.fill(head);
    }

    @Override
    public Tool2 getTool() {
        return Tool2.ARROWS;
    }
}
