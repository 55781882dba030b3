package app.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** GraphicsContext fills a widget's shape with the idle, hover or pressed paint by the canvas's pointer. */
class GraphicsContextTest {

    private Point2D pointer;
    private boolean pressed;

    /**
     * The canvas reads the test's fields on every call, so changing pointer or pressed between
     * paints changes which paint the context picks.
     */
    private final RenderCanvas canvas = new RenderCanvas() {
        public Point2D getPointerLocation() { return pointer; }
        public boolean isPressed() { return pressed; }
        public Dimension getSize() { return new Dimension(40, 40); }
    };

    private int paintAt(int x, int y) {
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try (GraphicsContext context = new GraphicsContext(g, canvas)) {
            context.setPaints(Color.RED, Color.GREEN, Color.BLUE);
            // Every pointer set here lies inside the 10x10 rectangle, so testRect must report a
            // hit exactly when a pointer exists.
            assertEquals(pointer != null, context.testRect(x, y, 10, 10));
        }
        g.dispose();
        // Samples the rectangle's centre; masking off the alpha byte leaves 0xRRGGBB to compare
        // with the three paints.
        return image.getRGB(x + 5, y + 5) & 0xffffff;
    }

    @Test
    void paintsByPointerAndPress() {
        // With no pointer the idle paint (red) is used. A pointer inside gives hover (green), and
        // a press gives blue.
        assertEquals(0xff0000, paintAt(5, 5));
        pointer = new Point(8, 8);
        assertEquals(0x00ff00, paintAt(5, 5));
        pressed = true;
        assertEquals(0x0000ff, paintAt(5, 5));
        pointer = new Point(30, 30);
        // isPointerOver needs no Graphics2D. Point (30,30) lies outside 0..10 and inside 25..35.
        assertFalse(new GraphicsContext(null, canvas).isPointerOver(new java.awt.Rectangle(0, 0, 10, 10)));
        assertTrue(new GraphicsContext(null, canvas).isPointerOver(new java.awt.Rectangle(25, 25, 10, 10)));
    }
}
