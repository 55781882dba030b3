package unnamed;

import geometry.Point2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/** Drawing helpers for the diagnostic images of the fitting code. */
public final class DrawUtil {

    private DrawUtil() {
    }

    /** Draws a line from a to b in the colour, with the stroke (default: 1 pixel) and the end colour (default: none). */
    public static void drawLine(Graphics2D g, Point2d a, Point2d b, Color color, Stroke stroke, Color endColor) {
        Stroke old = g.getStroke();
        g.setColor(color);
        g.setStroke(stroke != null ? stroke : new BasicStroke(1f));
        g.draw(new Line2D.Double(a.x, a.y, b.x, b.y));
        g.setStroke(old);
        if (endColor != null) {
            g.setColor(endColor);
            g.fillRect((int) Math.round(a.x) - 1, (int) Math.round(a.y) - 1, 3, 3);
            g.fillRect((int) Math.round(b.x) - 1, (int) Math.round(b.y) - 1, 3, 3);
        }
    }
}
