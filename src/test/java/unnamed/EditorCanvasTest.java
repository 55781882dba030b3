package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.stream.IntStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorCanvasTest {

    private static void click(EditorCanvas canvas, Point2D imagePoint) {
        Point2D p = canvas.getTransform().transform(imagePoint, null);
        // Image coordinates go through the canvas transform to the pixel a user would click. The
        // int cast truncates.
        canvas.mouseClicked(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, 0, (int) p.getX(), (int) p.getY(), 1, false));
    }

    private static boolean red(int rgb) {
        // A loose red test (red above 180, green and blue below 60), since the smoothed stroke has
        // no pure red pixel.
        return (rgb >> 16 & 0xff) > 180 && (rgb >> 8 & 0xff) < 60 && (rgb & 0xff) < 60;
    }

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** On a POV view's screenshot, the rectangle tool takes two clicks and draws the rectangle; the text tool types what the keyboard gives. */
    @Test
    void annotatesAScreenshot(@TempDir Path home) throws Exception {
        ScreenshotDialog dialog = ModeToolbarTest.screenshot(Gui.workspace(home), home);
        Gui.onEdt(() -> {
            EditorCanvas canvas = (EditorCanvas) dialog.canvas;
            BufferedImage drawn = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
            // Painted before any click, so the transform maps image points to where the screenshot
            // sits.
            canvas.update(drawn.getGraphics()); // fits the screenshot into the canvas
            dialog.selectTool(Tool2.RECTANGLES);
            click(canvas, new Point2D.Double(20, 30));
            // The second click completes the rectangle from (20, 30) to (120, 90).
            click(canvas, new Point2D.Double(120, 90));
            RectangleAnnotation rectangle = assertInstanceOf(RectangleAnnotation.class, dialog.annotations.peek());
            assertTrue(rectangle.isComplete());
            canvas.update(drawn.getGraphics());
            Point2D corner = canvas.getTransform().transform(new Point2D.Double(119, 60), null); // on the stroke, inside the frame of the current mark
            int x = (int) corner.getX(), y = (int) corner.getY(); // the stroke, scaled to the canvas, smoothed at its edges
            // Checks the pixel and its two side neighbours, because the int cast can shift the
            // stroke by one.
            assertTrue(IntStream.rangeClosed(x - 1, x + 1).map(px -> drawn.getRGB(px, y)).anyMatch(EditorCanvasTest::red));

            dialog.selectTool(Tool2.TEXTS);
            click(canvas, new Point2D.Double(10, 10));
            // handleKey reports the key as taken, and the text tool stays selected after typing.
            assertTrue(dialog.handleKey(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a')));
            assertEquals(Tool2.TEXTS, dialog.getTool());
        });
    }
}
