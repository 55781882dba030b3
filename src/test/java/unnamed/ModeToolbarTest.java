package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.geom.RectangularShape;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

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

    /** Clicks the toolbar at the middle of its n-th button (the strip's buttons lie left to right). */
    private static boolean click(ModeToolbar bar, CaptureSource view, int n) {
        RectangularShape shape = bar.layoutShape(view.getSize());
        DragHandle click = new DragHandle(view, (int) shape.getX() + 15 + 30 * n, (int) shape.getY() + 15);
        click.type = MouseKind.MOUSE_CLICKED;
        return bar.onMouseEvent(click);
    }

    /**
     * Opens the POV window on a picture and presses the screenshot button of its view's tool strip
     * (the view's own tools: the screenshot button comes before the two station buttons); answers the
     * dialog it opens.
     */
    static ScreenshotDialog screenshot(AppContext3 workspace, Path home) throws Exception {
        Sender view = SenderTest.openedFor(workspace, SenderTest.picture(home, "station 1", 64));
        ModeToolbar bar = Gui.onEdt(() -> ModeToolbar.create(view, view.getToolItems(), Alignment.CENTER));
        RectangularShape shape = bar.layoutShape(view.getSize());
        List<BaseWidget> buttons = bar.getChildren();
        int x = (int) shape.getX() + 1;
        for (BaseWidget button : buttons.subList(0, buttons.size() - 3)) {
            x += button.isVisible() && !(button instanceof ItemWidget) ? button.getWidth() : 0;
        }
        DragHandle click = new DragHandle(view, x, (int) shape.getY() + 1);
        click.type = MouseKind.MOUSE_CLICKED;
        SwingUtilities.invokeLater(() -> bar.onMouseEvent(click)); // the dialog is modal
        return Gui.showing(ScreenshotDialog.class);
    }

    @Test
    void theScreenshotButtonOpensTheViewsScreenshot(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        ScreenshotDialog dialog = screenshot(workspace, home);
        Capturable canvas = Sender.getActive().getCanvas();
        assertEquals(new Dimension(canvas.getWidth(), canvas.getHeight()),
                new Dimension(dialog.getImage().getWidth(), dialog.getImage().getHeight())); // the view captured
    }

    @Test
    void buttonsSwitchTheProjectionAndTheSide(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        MainFrame5 frame = Gui.showing(MainFrame5.class);
        Selection view = Gui.find(frame.getContentPane(), Selection.class); // the window's 3D preview
        ModeToolbar bar = Gui.onEdt(() -> ModeToolbar.create(view, List.of(ToolMode.PROJECTION_CAMERA, ToolMode.MOVE_AROUND), Alignment.CENTER));

        ProjectionType before = view.getProjection();
        Gui.onEdt(() -> click(bar, view, 0));
        assertNotEquals(before, view.getProjection());
        Gui.onEdt(() -> click(bar, view, 0));
        assertEquals(before, view.getProjection());

        Gui.onEdt(() -> click(bar, view, 1)); // opens the sides menu
        ModeToolbar sides = (ModeToolbar) bar.getChildren().stream().filter(ModeToolbar.class::isInstance).findFirst().orElseThrow();
        assertTrue(sides.isVisible());
        Point33 centre = view.getCamera().getCursorPoint(null);
        double distance = view.getCamera().getRadius();
        Gui.onEdt(() -> click(sides, view, 4)); // from above
        Point33 eye = view.getCamera().getEyePosition(null);
        assertEquals(centre.z + distance, eye.z, 1e-6);
        assertEquals(centre.x, eye.x, 1e-6);
    }
}
