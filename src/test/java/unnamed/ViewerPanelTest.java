package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.swing.JFrame;

import bibliothek.gui.DockController;
import bibliothek.gui.dock.SplitDockStation;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The docked 3D viewer of a workspace shows its Java 3D view, and its settings button opens and closes the settings dialog. */
class ViewerPanelTest {

    @Test
    void showsTheViewAndTogglesTheSettingsDialog(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        DockController controller = Gui.onEdt(() -> new DockController());
        JFrame frame = Gui.onEdt(() -> new JFrame());
        try {
            ViewerPanel panel = Gui.onEdt(() -> {
                SplitDockStation station = new SplitDockStation();
                controller.add(station);
                controller.setRootWindow(frame);
                frame.add(station);
                ViewerPanel p = new ViewerPanel(new AppContext6(workspace), "", "", 0, "viewer");
                station.drop(p);
                frame.setSize(400, 300);
                frame.setVisible(true);
                return p;
            });
            Gui.waitFor(() -> panel.getActiveViewer().getCapturable().isShowing());
            DockActionSource actions = panel.getLocalActionOffers();
            SimpleButtonAction settings = (SimpleButtonAction) actions.getDockAction(actions.getDockActionCount() - 1);
            Gui.onEdt(() -> settings.trigger(panel));
            SettingsDialog dialog = panel.getPanelManager().getSettingsDialog();
            Gui.waitFor(dialog::isShowing);
            Gui.onEdt(() -> settings.trigger(panel));
            Gui.waitFor(() -> !dialog.isShowing());
            Gui.onEdt(dialog::dispose);
        } finally {
            Gui.onEdt(() -> {
                frame.dispose();
                controller.kill();
            });
        }
    }
}
