package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The 3D viewer the program docks at start in its context's window: its Java 3D view shows there
 * under the window's tool strip (on screen too: the dock's overlay does not cut it out) and, switched on by its toggle, fits what
 * the user imports, far from the origin and tens of metres wide, and draws it in its colour; after a reset the tool strip's fit
 * brings it back (with its actual size, a reload leaves the camera where it is); its settings button opens and closes the settings dialog.
 */
class ViewerPanelTest {

    @Test
    void theViewerMadeAtStartDrawsAnImportedModelAndTogglesTheSettingsDialog(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        try {
            AppContext6 context = workspace.getContext();
            ViewerPanel panel = context.getViewer(0);
            Capturable docked = panel.getActiveViewer().getCapturable();
            // Pixels are read only once the canvas is on screen and attached.
            Gui.waitFor(() -> docked.isShowing() && docked.isAttached());
            assertSame(context.getStation(), panel.getDockParent());
            // The canvas shares a window with the tool strip.
            assertSame(SwingUtilities.getWindowAncestor(context.getToolPanel()), SwingUtilities.getWindowAncestor(docked));
            Robot robot = new Robot(); // on screen the canvas shows the view's black background, not the dock's panel
            Gui.waitFor(() -> {
                Point at = docked.getLocationOnScreen();
                // The check samples the middle at a quarter of the height.
                return Color.BLACK.equals(robot.getPixelColor(at.x + docked.getWidth() / 2, at.y + docked.getHeight() / 4)); // above the view's tool bar
            });

            DockActionSource actions = panel.getLocalActionOffers();
            SimpleSelectableAction toggle = (SimpleSelectableAction) actions.getDockAction(1); // after the start button
            Gui.onEdt(() -> toggle.setSelected(true)); // the user switches the view on
            Selection view = panel.getActiveViewer();
            Capturable canvas = view.getCapturable();

            // a 100 m by 50 m floor plate some 580 m from the origin (OBJ is y-up: the import turns it to face +z), in the
            // blue of its material, dropped on the browser and imported: the view fits it, whole and not clipped, with no step of the user's
            Files.writeString(home.resolve("plate.mtl"), "newmtl blue\nKd 0 0 1\n");
            // Corners span x 500 to 600 and z -300 to -350, a 100 by 50 quad made of two
            // triangles. The nearest corner is about 583 m from the origin.
            File plate = Files.writeString(home.resolve("plate.obj"), String.join("\n", "mtllib plate.mtl",
                    "v 500 0 -300", "v 600 0 -300", "v 600 0 -350", "v 500 0 -350", "g plate", "usemtl blue", "f 1 2 3", "f 1 3 4", "")).toFile();
            ImportDialog2Test.importThroughDialog(workspace, List.of(plate), dialog -> { });
            // Import and fit run asynchronously, so the test polls the screen until blue appears.
            Gui.waitFor(() -> showsBlue(robot, canvas));

            ModeToolbar bar = (ModeToolbar) view.getWidgets().get(0); // the reset button: after move around, move, fly, tilt and projection
            // Index 5 is the reset button, after the five buttons named before it.
            Point reset = Gui.onEdt(() -> ModeToolbarTest.button(bar, view, 5));
            if (new Rectangle(canvas.getSize()).contains(reset)) { // the bar starts right of its sides sub-bar: a narrow view cuts it off
                Point at = canvas.getLocationOnScreen();
                robot.mouseMove(at.x + reset.x, at.y + reset.y);
                robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
                robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            } else {
                // The fallback reaches the same reset through the dock action at index 3.
                Gui.onEdt(() -> ((SimpleButtonAction) actions.getDockAction(3)).trigger(panel)); // the panel's own reset
            }
            Gui.waitFor(() -> !showsBlue(robot, canvas)); // looking at the origin from 10 m up, the plate is out of view
            Gui.onEdt(ServiceRegistry::showActualSize); // the tool strip's actual size button: fit off, a reload keeps the camera
            workspace.execute(Command.UPDATE_3DVIEW, null);
            // There is no state to poll for a camera that should stay still. The pause gives the
            // reload time to move it if it were going to.
            Thread.sleep(2000);
            assertFalse(showsBlue(robot, canvas));
            Gui.onEdt(ServiceRegistry::fitToWindow); // the tool strip's fit button
            Gui.waitFor(() -> showsBlue(robot, canvas));

            // The settings button is the last dock action.
            SimpleButtonAction settings = (SimpleButtonAction) actions.getDockAction(actions.getDockActionCount() - 1);
            Gui.onEdt(() -> settings.trigger(panel));
            SettingsDialog dialog = panel.getPanelManager().getSettingsDialog();
            Gui.waitFor(dialog::isShowing);
            // A second trigger closes the dialog it opened.
            Gui.onEdt(() -> settings.trigger(panel));
            Gui.waitFor(() -> !dialog.isShowing());
        } finally {
            // Windows are closed even when an assertion fails, so later tests start clean.
            Gui.closeAll();
        }
    }

    /** Whether the canvas shows blue on screen. */
    private static boolean showsBlue(Robot robot, Capturable canvas) {
        Point at = canvas.getLocationOnScreen();
        // Only the canvas area is captured.
        BufferedImage shot = robot.createScreenCapture(new Rectangle(at.x, at.y, canvas.getWidth(), canvas.getHeight()));
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                Color c = new Color(shot.getRGB(x, y));
                // A pixel counts as blue if blue is above 100 and more than twice both red and
                // green. For example, (0,0,255) counts, while grey (120,120,130) and the black
                // background do not.
                if (c.getBlue() > 100 && c.getBlue() > 2 * Math.max(c.getRed(), c.getGreen())) return true;
            }
        }
        return false;
    }
}
