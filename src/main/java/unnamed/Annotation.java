package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A mark drawn on a screenshot in the {@link ScreenshotDialog}: placed with two clicks in image space
 * (the second point follows the pointer until the second click), drawn with the dialog's colours and
 * stroke width as they were when it was last current.
 */
public abstract class Annotation implements DragTool {
    protected final ScreenshotDialog dialog;
    protected Point2D start, end, pointer;
    protected Color strokeColor, fillColor;
    protected int strokeWidth;
    private boolean complete;

    protected Annotation(ScreenshotDialog dialog) {
        this.dialog = dialog;
        // Takes the dialog's settings at creation, so a new mark draws with the current colours
        // and width from its first point.
        refresh();
    }

    /** Draws the mark (its frame too when it is the current one) in the given image-to-screen transform. */
    public void draw(Graphics g, AffineTransform transform, boolean current) {
        // Nothing is placed before the first click, and getBounds needs start.
        if (start == null) return;
        // Draws on a copy, so the transform, hints and strokes set here never reach the caller's
        // graphics; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.transform(transform);
        // The stroke is set after the transform, so its width is in image units and scales with
        // the zoom.
        g2.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        paint(g2);
        if (current) {
            g2.setColor(Color.GRAY);
            g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] {4, 4}, 0));
            g2.draw(getBounds());
        }
        g2.dispose();
    }

    /** Paints the mark from {@link #start} to {@link #end} on graphics in image space. */
    protected abstract void paint(Graphics2D g);

    public abstract Tool2 getTool();

    /** The area the mark covers, in image space. */
    protected Rectangle2D getBounds() {
        // Growing a zero-size rectangle at start to hold end gives the right box in any drag
        // direction: start (10,10), end (4,20) gives x 4, y 10, width 6, height 10.
        Rectangle2D bounds = new Rectangle2D.Double(start.getX(), start.getY(), 0, 0);
        bounds.add(end);
        return bounds;
    }

    public int getCursorType() {
        return Cursor.CROSSHAIR_CURSOR;
    }

    public Color getStrokeColor() {
        return strokeColor;
    }

    public boolean isComplete() {
        return complete;
    }

    /** Whether the mark is placed (and so can be picked up again). */
    public boolean isEditable() {
        return complete;
    }

    /** Whether the pointer is over the mark. */
    public boolean isHovered() {
        if (start == null || pointer == null) return false;
        Rectangle2D bounds = getBounds();
        // Widens the box by half the stroke plus 3 image units on each side; width 4 gives 5.
        double margin = strokeWidth / 2.0 + 3;
        bounds.setRect(bounds.getX() - margin, bounds.getY() - margin, bounds.getWidth() + 2 * margin, bounds.getHeight() + 2 * margin);
        return bounds.contains(pointer);
    }

    /** Takes the dialog's current colours and stroke width. */
    public void refresh() {
        strokeColor = dialog.getStrokeColor();
        fillColor = dialog.getFillColor();
        strokeWidth = dialog.getStrokeWidth();
    }

    /** Picks the placed mark up again: its second point follows the pointer until the next click. */
    public void startEditing() {
        complete = false;
    }

    @Override
    public void trackPointer(Point2D point) {
        pointer = point;
        // The pointer is always tracked for hovering, but end follows it only between the first
        // click and the completing one.
        if (start != null && !complete) end = point;
    }

    @Override
    public void dropAt(Point2D point) {
        // The first click puts both points at the same spot, so the mark has zero size until the
        // pointer moves.
        if (start == null) {
            start = point;
            end = point;
        } else {
            end = point;
            complete = true;
        }
    }
}
