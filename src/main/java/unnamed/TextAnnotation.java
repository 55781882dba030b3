package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * A text written on a screenshot: placed with one click, typed from the keyboard (backspace deletes,
 * enter starts a line), in the stroke colour on a box of the fill colour at least {@link #setWidth} wide.
 */
public class TextAnnotation extends Annotation {
    private static final int PADDING = 4;
    private final StringBuilder text = new StringBuilder();
    private int fontSize;
    private int width;

    public TextAnnotation(ScreenshotDialog dialog) {
        super(dialog);
    }

    /** Places the text at the point with its colours; the annotation is then complete. */
    public void setText(String value, Point2D.Double position, Color textColor, Color background) {
        text.setLength(0);
        text.append(value);
        strokeColor = textColor;
        fillColor = background;
        dropAt(position);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /** Types the key into the text; answers whether the key was taken. */
    public boolean handleKeyEvent(KeyEvent e) {
        if (start == null || e.isControlDown()) return false;
        if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            if (text.length() > 0) text.setLength(text.length() - 1);
        } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            text.append('\n');
        } else if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(e.getKeyChar())) {
            text.append(e.getKeyChar());
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void refresh() {
        super.refresh();
        fontSize = dialog.getFontSize();
    }

    @Override
    public void dropAt(Point2D point) {
        start = point;
        end = point;
        super.dropAt(point);
    }

    @Override
    protected Rectangle2D getBounds() {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        FontMetrics metrics = g.getFontMetrics(new Font(Font.SANS_SERIF, Font.PLAIN, fontSize));
        g.dispose();
        String[] lines = text.toString().split("\n", -1);
        int w = width;
        for (String line : lines) w = Math.max(w, metrics.stringWidth(line) + 2 * PADDING);
        return new Rectangle2D.Double(start.getX(), start.getY(), w, lines.length * metrics.getHeight() + 2 * PADDING);
    }

    @Override
    protected void paint(Graphics2D g) {
        g.setColor(fillColor);
        g.fill(getBounds());
        g.setColor(strokeColor);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, fontSize));
        FontMetrics metrics = g.getFontMetrics();
        int y = (int) start.getY() + PADDING + metrics.getAscent();
        for (String line : text.toString().split("\n", -1)) {
            g.drawString(line, (int) start.getX() + PADDING, y);
            y += metrics.getHeight();
        }
    }

    @Override
    public int getCursorType() {
        return Cursor.TEXT_CURSOR;
    }

    @Override
    public Tool2 getTool() {
        return Tool2.TEXTS;
    }
}
