package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.swing.SwingUtilities;

import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The 3D viewer the program docks at start in its context's window: its Java 3D view shows there
 * under the window's tool strip (on screen too: the dock's overlay does not cut it out) and, switched on by its toggle, draws the project's entries; its
 * settings button opens and closes the settings dialog.
 */
class ViewerPanelTest {

    @Test
    void theViewerMadeAtStartDrawsTheProjectAndTogglesTheSettingsDialog(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        try {
            AppContext6 context = workspace.getContext();
            ViewerPanel panel = context.getViewer(0);
            Selection view = panel.getActiveViewer();
            Capturable canvas = view.getCapturable();
            Gui.waitFor(() -> canvas.isShowing() && canvas.isAttached());
            assertSame(context.getStation(), panel.getDockParent());
            assertSame(SwingUtilities.getWindowAncestor(context.getToolPanel()), SwingUtilities.getWindowAncestor(canvas));
            java.awt.Robot robot = new java.awt.Robot(); // on screen the canvas shows the view's black background, not the dock's panel
            Gui.waitFor(() -> {
                java.awt.Point at = canvas.getLocationOnScreen();
                return java.awt.Color.BLACK.equals(robot.getPixelColor(at.x + canvas.getWidth() / 2, at.y + canvas.getHeight() / 4)); // above the view's tool bar
            });

            DockActionSource actions = panel.getLocalActionOffers();
            SimpleSelectableAction toggle = (SimpleSelectableAction) actions.getDockAction(1); // after the start button
            Gui.onEdt(() -> toggle.setSelected(true)); // the user switches the view on

            Options project = Workspace.getCurrentProject().getOptions();
            Archive archive = project.getDirectories().create("", project.getOwnerInfo().getRoot()).getArchive();
            Match box = Match.of(new Entity(new Point3d(0, 0, 0), new Point3d(2, 2, 2)), project);
            archive.addEntry(box);
            view.invalidate(true); // the view loads anew, as the performance settings' apply has every view do
            ItemCallback layer = canvas.index().callbackFor(project);
            Gui.waitFor(() -> {
                boolean[] drawn = {false};
                layer.forEach(e -> drawn[0] |= e == box, true);
                return drawn[0];
            });

            SimpleButtonAction settings = (SimpleButtonAction) actions.getDockAction(actions.getDockActionCount() - 1);
            Gui.onEdt(() -> settings.trigger(panel));
            SettingsDialog dialog = panel.getPanelManager().getSettingsDialog();
            Gui.waitFor(dialog::isShowing);
            Gui.onEdt(() -> settings.trigger(panel));
            Gui.waitFor(() -> !dialog.isShowing());
        } finally {
            Gui.closeAll();
        }
    }
}
