package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tool panel's mode and dock tool bar: the mode toggle collapses the split pane through the
 * divider's buttons and sets the workspace's 3D mode; the dock toggle of the context window's tool strip
 * takes the viewer the program made at start out of its station and back.
 */
class ToolbarPanelTest {

    @Test
    void theModeToggleCollapsesTheSplitPaneAndSetsThe3dMode(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Gui.onEdt(() -> {
            // A bar on a context of its own, outside the workspace's window.
            ToolbarPanel bar = new ToolbarPanel(new AppContext6(workspace), JToolBar.HORIZONTAL);
            JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, bar, new JPanel());
            split.setOneTouchExpandable(true);
            // One-touch expansion is set first, so the divider already has the buttons the bar
            // hooks.
            bar.hookDividerButtons();
            // The first toggle turns 3D mode on and leaves only the right divider button showing.
            bar.toggleMode();
            assertTrue(workspace.view3dVisible);
            assertFalse(bar.leftDividerButton.isVisible());
            assertTrue(bar.rightDividerButton.isVisible());
            // A second toggle reverses both.
            bar.toggleMode();
            assertFalse(workspace.view3dVisible);
            assertTrue(bar.leftDividerButton.isVisible());
            assertFalse(bar.rightDividerButton.isVisible());
        });
    }

    @Test
    void theDockToggleUndocksTheProgramsViewerAndDocksItBack(@TempDir Path home) throws Exception {
        // view3D is a global flag: it is set before the workspace starts and reset in finally so
        // it does not leak.
        Feature.view3D.setEnabled(true);
        AppContext3 workspace = Gui.workspace(home);
        try {
            Gui.onEdt(() -> {
                AppContext6 context = workspace.getContext();
                ViewerPanel viewer = context.getViewer(0); // made at start, docked in the context's window
                ToolbarPanel bar = Gui.find(context.getToolPanel(), ToolbarPanel.class);
                // The dock toggle is the only one selected at start, because the viewer begins
                // docked.
                JToggleButton dock = Gui.findAll(bar, JToggleButton.class).stream()
                        .filter(JToggleButton::isSelected).findFirst().orElse(null);
                assertNotNull(dock); // selected: the viewer sits docked
                dock.doClick();
                // Undocked, the viewer has no dock parent and shows in a window of its own.
                assertNull(viewer.getDockParent());
                java.awt.Window own = javax.swing.SwingUtilities.getWindowAncestor(viewer.getComponent());
                assertTrue(own.isShowing());
                assertNotSame(javax.swing.SwingUtilities.getWindowAncestor(bar), own);
                // A second click docks it back into the context's station, in the same window as
                // the bar.
                dock.doClick();
                assertSame(context.getStation(), viewer.getDockParent());
                assertSame(javax.swing.SwingUtilities.getWindowAncestor(bar), javax.swing.SwingUtilities.getWindowAncestor(viewer.getComponent()));
            });
        } finally {
            Feature.view3D.setEnabled(false);
            Gui.closeAll();
        }
    }
}
