package unnamed;

import geometry.Bounds2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * A marker placed on an image (a panorama frame): a point in image pixels, drawn as a cross in a
 * circle, that can be selected and highlighted and is hit by clicks near it.
 */
public class Annotation2 {

    private BufferedImage image;
    private Bounds2 position;
    private boolean selected;
    private boolean highlighted;

    public Annotation2(BufferedImage image) {
        this.image = image;
    }

    public void setImage(BufferedImage image) {
        this.image = image;
    }

    /** Places the marker at the given image point. */
    public void setPosition(Bounds2 position) {
        this.position = position;
    }

    /** The image point the marker stands at; null until placed. */
    public Bounds2 getBounds() {
        return position;
    }

    /** The size in pixels of the image the marker is placed on. */
    public Dimension getSize() {
        return image == null ? new Dimension() : new Dimension(image.getWidth(), image.getHeight());
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Draws the marker (draw true) or tells whether the point hits it (draw false). The marker's
     * position and the point are in image pixels, taken to the graphics' space by the transform;
     * radius is the size of the marker and the reach of a hit in that space.
     */
    public boolean drawOrHit(boolean draw, Bounds2 point, Graphics2D graphics, double radius, AffineTransform transform) {
        if (position == null) {
            return false;
        }
        AffineTransform t = transform == null ? new AffineTransform() : transform;
        Point2D center = t.transform(new Point2D.Double(position.x, position.y), null);
        if (!draw) {
            if (point == null) {
                return false;
            }
            Point2D p = t.transform(new Point2D.Double(point.x, point.y), null);
            return center.distance(p) <= radius;
        }
        if (graphics == null) {
            return false;
        }
        Color old = graphics.getColor();
        graphics.setStroke(new BasicStroke(selected ? 2f : 1f));
        graphics.setColor(selected ? Color.RED : highlighted ? Color.YELLOW : Color.GREEN);
        int r = (int) Math.round(radius);
        int cx = (int) Math.round(center.getX());
        int cy = (int) Math.round(center.getY());
        graphics.drawOval(cx - r, cy - r, 2 * r, 2 * r);
        graphics.drawLine(cx - 2 * r, cy, cx + 2 * r, cy);
        graphics.drawLine(cx, cy - 2 * r, cx, cy + 2 * r);
        graphics.setColor(old);
        return true;
    }
}
