package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The view options: set on the workspace's 3D view (from the settings dialog's 3D view tab: its choices and check boxes), read back from it; the point budget goes to the workspace. */
class ViewOptionsTest {

    @AfterEach
    void close() throws Exception {
        // The feature flag is global, so it is switched off again for later tests.
        Feature.view3D.setEnabled(false);
        Gui.closeAll();
    }

    @Test
    void theSettingsDialogs3dViewTabSetsTheViewsMethod(@TempDir Path home) throws Exception {
        Feature.view3D.setEnabled(true); // as a licence granting the 3D view does
        AppContext3 workspace = Gui.workspace(home);
        View3D view = View3D.of(workspace.getWindows(ViewType.VIEW3D).get(0).getCanvas());
        SettingsDialog dialog = Gui.onEdt(AppContext4::getSettingsDialog); // the views' settings action's dialog
        Gui.onEdt(() -> dialog.setVisible(true));
        // The combo is found by the type of its first item, not by position, since the tab holds
        // several combos.
        JComboBox<?> method = Gui.onEdt(() -> Gui.findAll(dialog.getContentPane(), JComboBox.class).stream()
                .filter(box -> box.getItemCount() > 0 && box.getItemAt(0) instanceof FrustumMode).findFirst().orElseThrow());
        Gui.onEdt(() -> method.setSelectedItem(FrustumMode.EYE_BASED));
        // Choosing an item applies it to the view at once, with no OK step.
        assertEquals(FrustumMode.EYE_BASED, view.getFrustumMode());

        // a check box for each boolean option; the first (the old sort) ticked sets it on the view
        List<JCheckBox> boxes = Gui.onEdt(() -> Gui.findAll(Gui.find(dialog.getContentPane(), View3DPanel.class), JCheckBox.class));
        // Fifteen boolean options. If one is added or removed, this count and index 0 below may
        // need to change.
        assertEquals(15, boxes.size());
        assertFalse(view.isOldSort());
        Gui.onEdt(() -> boxes.get(0).doClick());
        assertTrue(view.isOldSort());
        Gui.onEdt(dialog::dispose);
    }

    @Test
    void appliesTheOptionsToTheWorkspaces3dView(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        CaptureSource window = workspace.getWindows(ViewType.VIEW3D).get(0); // the workspace's first 3D view
        View3D view = View3D.of(window.getCanvas());
        ViewOptions options = new ViewOptions();

        // setValue returns true when it handles the option.
        assertTrue(options.setValue(RenderOption.METHOD, FrustumMode.EYE_BASED, true));
        assertEquals(FrustumMode.EYE_BASED, view.getFrustumMode());
        assertTrue(options.setValue(RenderOption.WALK_METHOD, SortMode.DISTANCE, true));
        assertEquals(SortMode.DISTANCE, options.getValue(RenderOption.WALK_METHOD));
        assertTrue(options.setValue(RenderOption.RANGE_END, 12, true));
        assertEquals(12, options.getValue(RenderOption.RANGE_END));
        // Three handled changes, three redraws of a new view.
        assertEquals(3, view.getRenderStats().getCount()); // each change drew the view again

        assertTrue(options.setValue(RenderOption.MAX_POINTS, 5_000_000L, true));
        // The budget is kept in millions of points: 5,000,000 becomes 5.0.
        assertEquals(5.0, workspace.getPointBudget());
        options.setValue(RenderOption.MAX_POINTS, 200_000L, true);
        // 200,000 is raised to the minimum of 1.0.
        assertEquals(1.0, workspace.getPointBudget()); // at least a million points
        // A key that is not a view option is not handled and returns false.
        assertFalse(options.setValue(Column.ALL, 1, true));
    }
}
