package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The docked 3D viewer of a workspace shows its Java 3D view, and its settings button opens and closes the settings dialog. */
class ViewerPanelTest {

    @Test
    void showsTheViewAndTogglesTheSettingsDialog(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        try {
            ViewerPanel panel = Gui.onEdt(() -> {
                ViewerPanel p = new ViewerPanel(workspace.getContext(), "", "", 0, "viewer");
                workspace.getContext().register(p); // it docks in the context's window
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
        } finally {
            Gui.closeAll();
        }
    }
}
