package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorCanvasTest {

    private static void click(EditorCanvas canvas, Point2D imagePoint) {
        Point2D p = canvas.getTransform().transform(imagePoint, null);
        canvas.mouseClicked(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, 0, (int) p.getX(), (int) p.getY(), 1, false));
    }

    /** On a screenshot, the rectangle tool takes two clicks and draws the rectangle; the text tool types what the keyboard gives. */
    @Test
    void annotatesAScreenshot(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        BufferedImage shot = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
        ScreenshotDialog dialog = Gui.onEdt(() -> new ScreenshotDialog(null, shot, workspace, 1));
        try {
            Gui.onEdt(() -> {
                EditorCanvas canvas = (EditorCanvas) dialog.canvas;
                dialog.pack(); // displayable, not shown
                canvas.setSize(400, 300);
                BufferedImage drawn = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
                canvas.update(drawn.getGraphics()); // fits the screenshot into the canvas
                dialog.selectTool(Tool2.RECTANGLES);
                click(canvas, new Point2D.Double(20, 30));
                click(canvas, new Point2D.Double(120, 90));
                RectangleAnnotation rectangle = assertInstanceOf(RectangleAnnotation.class, dialog.annotations.peek());
                assertTrue(rectangle.isComplete());
                canvas.update(drawn.getGraphics());
                Point2D corner = canvas.getTransform().transform(new Point2D.Double(119, 60), null); // on the stroke, inside the frame of the current mark
                assertEquals(Color.RED.getRGB(), drawn.getRGB((int) corner.getX(), (int) corner.getY()));

                dialog.selectTool(Tool2.TEXTS);
                click(canvas, new Point2D.Double(10, 10));
                assertTrue(dialog.handleKey(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a')));
                assertEquals(Tool2.TEXTS, dialog.getTool());
            });
        } finally {
            Gui.onEdt(dialog::dispose);
        }
    }
}
