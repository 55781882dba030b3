package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The colour-filter panel of the main panel: R/G/B toggles set the display's filters; its combo picks the reference system. */
class ColorFilterPanelTest {

    @Test
    void togglesSetTheFiltersAndTheComboPicksTheSystem(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        SelectedKey world = new SelectedKey("w", null, null, "world", "");
        SelectedKey site = new SelectedKey("s", new geometry.Matrix2(), null, "site", "");
        Session.getSessions().forEach(Session::close); // a session of this test's own
        Session.getInstance().addItem(site);
        Session.getInstance().addItem(world);
        ColorFilterPanel panel = Gui.onEdt(() -> new MainPanel(workspace).getCenterPanel());
        assertEquals(2, panel.getComponentCount());
        DisplayState state = DisplayState.getInstance();
        Session2.getInstance().setOpenFile(home.resolve("scan.e57"));

        Gui.onEdt(() -> {
            panel.syncFromSettings();
            panel.getRedToggle().doClick();
            panel.getGreenToggle().doClick();
        });
        assertTrue(state.isRedFilter() && state.isGreenFilter());
        assertFalse(panel.getBlueToggle().isEnabled());
        Gui.onEdt(() -> panel.getRedToggle().doClick());
        assertFalse(state.isRedFilter());
        assertTrue(panel.getBlueToggle().isEnabled());

        // the combo starts on the world system; picking another makes it the session's
        Gui.onEdt(() -> panel.setupCombo(AppContext.getInstance()));
        assertEquals(2, panel.itemCombo.getItemCount());
        assertSame(world, panel.itemCombo.getSelectedItem());
        Gui.onEdt(() -> panel.itemCombo.setSelectedItem(site));
        assertSame(site, Session.getInstance().getSelectedKey());
    }
}
