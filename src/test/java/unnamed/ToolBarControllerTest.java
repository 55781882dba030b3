package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The scene view's tool bar in the shape-catalog window: its grid, axes, snap and measure modes change the view. */
class ToolBarControllerTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void modesChangeTheView(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        MainFrame5 frame = Gui.showing(MainFrame5.class);
        SceneView scene = Gui.find(frame.getContentPane(), SceneView.class);
        JToolBar bar = Gui.find(scene, JToolBar.class);
        // the first group: two display modes, two view types, then grid, axes, labels, snap, measure, ruler
        java.util.List<JRadioButton> buttons = Gui.findAll(bar, JRadioButton.class);
        // The indices follow the group order above: 4 grid, 5 axes, 7 snap, 8 measure; labels at 6
        // is left alone.
        AbstractButton grid = buttons.get(4);
        AbstractButton axes = buttons.get(5);
        AbstractButton snap = buttons.get(7);
        AbstractButton measure = buttons.get(8);

        Gui.onEdt(() -> {
            grid.doClick();
            axes.doClick();
            snap.doClick();
            measure.doClick();
        });
        // Grid and axes start on and snap and measure start off, so one click flips each.
        assertFalse(scene.isPlaneVisible());
        assertFalse(scene.isShowAxes());
        assertTrue(scene.isSnapEnabled());
        // The measure button drives the lock flag.
        assertTrue(scene.isLockEnabled());
        // A second click sets grid and snap back.
        Gui.onEdt(() -> {
            grid.doClick();
            snap.doClick();
        });
        assertTrue(scene.isPlaneVisible());
        assertFalse(scene.isSnapEnabled());
    }
}
