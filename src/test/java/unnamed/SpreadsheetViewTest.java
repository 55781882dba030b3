package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SpreadsheetViewTest {

    /** The grid demo opens its window and, painting a row, places the row's button in the last column. */
    @Test
    void paintsRowsWithTheirButtons() throws Exception {
        AtomicReference<Rectangle> bounds = new AtomicReference<>();
        AtomicReference<Object> parent = new AtomicReference<>();
        // The view is built and painted on the event thread. The results leave through the
        // references and are checked after invokeAndWait returns.
        SwingUtilities.invokeAndWait(() -> {
            SpreadsheetView view = new SpreadsheetView(new String[] {"", "", "", "", "", ""});
            try {
                JButton button = new JButton();
                view.addCell("", "", "", "", "", button);
                view.setSize(600, 400);
                BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setClip(0, 0, 600, 400);
                view.paint(g);
                g.dispose();
                bounds.set(button.getBounds());
                parent.set(button.getParent());
            } finally {
                // The view's window is closed even if painting throws.
                SwingUtilities.getWindowAncestor(view).dispose();
            }
        });
        // Six columns across 600 px are 100 px each, so the last column starts at x 500.
        assertEquals(500, bounds.get().x);
        assertEquals(100, bounds.get().width);
        // The button sits directly in the view, not in a wrapper.
        assertSame(SpreadsheetView.class, parent.get().getClass());
    }
}
