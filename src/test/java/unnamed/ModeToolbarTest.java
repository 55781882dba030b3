package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.geom.RectangularShape;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.widget.BaseWidget;
import app.widget.ItemWidget;
import geometry.Point33;

/** The overlay tool bar of a 3D view: its buttons switch the view's projection and turn the view to a side; the POV view's screenshot button opens the view's screenshot. */
class ModeToolbarTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** The middle of the strip's n-th button on the view (the strip's buttons lie left to right). */
    static Point button(ModeToolbar bar, CaptureSource view, int n) {
        RectangularShape shape = bar.layoutShape(view.getSize());
        // Hidden widgets and ItemWidgets are left out because they take no place in the strip.
        List<BaseWidget> buttons = bar.getChildren().stream().filter(b -> b.isVisible() && !(b instanceof ItemWidget)).toList();
        // x is the strip's left edge plus the widths of the buttons before n. For example, with
        // 24-pixel buttons, n = 2 gives left + 48, and the middle is then 12 pixels further right.
        int x = (int) shape.getX() + buttons.subList(0, n).stream().mapToInt(BaseWidget::getWidth).sum();
        return new Point(x + buttons.get(n).getWidth() / 2, (int) shape.getY() + buttons.get(n).getHeight() / 2);
    }

    /** A press and a release of the left button at the point of the view's canvas, as AWT hands the user's click to the canvas. */
    private static void click(CaptureSource view, Point at) {
        Capturable canvas = view.getCanvas();
        // The press is not a popup trigger, so the toolbar treats it as a plain left click.
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, at.x, at.y, 1, false, MouseEvent.BUTTON1));
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, at.x, at.y, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Opens the POV window on a picture and, with the mouse, presses and releases the screenshot button of
     * the tool bar drawn over its view (the view's own tools: the screenshot button comes before the two
     * station buttons); answers the dialog it opens.
     */
    static ScreenshotDialog screenshot(AppContext3 workspace, Path home) throws Exception {
        Sender view = SenderTest.openedFor(workspace, SenderTest.picture(home, "station 1", 64));
        ModeToolbar bar = (ModeToolbar) view.getWidgets().get(0); // the view's own
        Rectangle place = Gui.onEdt(() -> {
            // The screenshot button is third from the end, before the two station buttons.
            Point middle = button(bar, view, (int) bar.getChildren().stream().filter(b -> b.isVisible() && !(b instanceof ItemWidget)).count() - 3);
            Point onScreen = view.getCanvas().getLocationOnScreen();
            // A 20 by 20 square centred on the button's middle is used to check that the button
            // has been drawn.
            return new Rectangle(onScreen.x + middle.x - 10, onScreen.y + middle.y - 10, 20, 20);
        });
        Robot robot = new Robot();
        // The screen is ready when the pixel 40 below the square's top-left corner is black (the
        // picture is drawn) and some pixel in the square is not black (the button is drawn).
        Gui.waitFor(() -> { // the button is drawn over the view's black picture, which shows below the bar
            BufferedImage shot = robot.createScreenCapture(place);
            return Color.BLACK.equals(robot.getPixelColor(place.x, place.y + 40))
                    && IntStream.range(0, 400).anyMatch(i -> (shot.getRGB(i % 20, i / 20) & 0xffffff) != 0);
        });
        // A real mouse press and release at the button's middle, through the OS, as the user would
        // do it.
        robot.mouseMove((int) place.getCenterX(), (int) place.getCenterY());
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        return Gui.showing(ScreenshotDialog.class);
    }

    @Test
    void theScreenshotButtonOpensTheViewsScreenshot(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        ScreenshotDialog dialog = screenshot(workspace, home);
        Capturable canvas = Sender.getActive().getCanvas();
        // The captured image has the canvas's size.
        assertEquals(new Dimension(canvas.getWidth(), canvas.getHeight()),
                new Dimension(dialog.getImage().getWidth(), dialog.getImage().getHeight())); // the view captured
    }

    @Test
    void buttonsSwitchTheProjectionAndTheSide(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        MainFrame5 frame = Gui.showing(MainFrame5.class);
        Selection view = Gui.find(frame.getContentPane(), Selection.class); // the window's 3D preview
        ModeToolbar bar = (ModeToolbar) view.getWidgets().get(0); // its own tool bar: move around, move, projection

        ProjectionType before = view.getProjection();
        // Button 2 toggles the projection, so a second press brings back the first one.
        Gui.onEdt(() -> click(view, button(bar, view, 2)));
        assertNotEquals(before, view.getProjection());
        Gui.onEdt(() -> click(view, button(bar, view, 2)));
        assertEquals(before, view.getProjection());

        // The sides menu is a nested ModeToolbar among the bar's children.
        Gui.onEdt(() -> click(view, button(bar, view, 0))); // opens the sides menu
        ModeToolbar sides = (ModeToolbar) bar.getChildren().stream().filter(ModeToolbar.class::isInstance).findFirst().orElseThrow();
        assertTrue(sides.isVisible());
        Point33 centre = view.getCamera().getCursorPoint(null);
        double distance = view.getCamera().getRadius();
        // Button 4 of the sides menu is the view from above.
        Gui.onEdt(() -> click(view, button(sides, view, 4))); // from above
        Point33 eye = view.getCamera().getEyePosition(null);
        // Seen from above, the eye sits one camera radius above the cursor point on z, with the
        // same x.
        assertEquals(centre.z + distance, eye.z, 1e-6);
        assertEquals(centre.x, eye.x, 1e-6);
    }
}
