package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Point33;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The manipulator panel's move, turn and reset buttons acting on its position through the points picked in a view. */
class ManipulatorPanelTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    private static void pick(ManipulatorPanel panel, double x, double y, double z) throws Exception {
        Gui.onEdt(() -> panel.onMousePressed(new SceneNode().setChild(new Group2(new Point33(x, y, z), EventType.MOUSE_CLICK))));
        // An empty task on the EDT finishes only after the tasks the press queued there, so the
        // tool's result is applied before the next pick or assertion.
        Gui.onEdt(() -> { }); // the tool's result is handled
    }

    @Test
    void thePositionIsMovedTurnedAndReset(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        ManipulatorPanel panel = Gui.onEdt(() -> new ManipulatorPanel(new Messages(""), true, false, ValueType.POSITION3,
                AccessMode.ENABLED, null));
        Gui.onEdt(() -> panel.setPoint(new Point33(1, 2, 3)));
        List<JButton> buttons = Gui.findAll(panel, JButton.class);
        // Buttons 0, 2 and 3 are used below as move, turn and reset.
        assertEquals(4, buttons.size());

        // move: two picks give the move, turned onto the nearest axis, one unit long
        Gui.onEdt(() -> buttons.get(0).doClick());
        // Pressing move installs a tool; it stays until the second pick and is gone after it.
        assertTrue(panel.hasTool());
        pick(panel, 0, 0.2, 0);
        pick(panel, 0, 0, -5);
        assertFalse(panel.hasTool());
        // The picks differ mostly along z, so (1, 2, 3) moves one unit along z to (1, 2, 4).
        assertEquals(new Point33(1, 2, 4), panel.getPoint());

        // turn: the centre and two points give the turn's axis
        Gui.onEdt(() -> buttons.get(2).doClick());
        pick(panel, 0, 0, 0);
        pick(panel, 0, 1, 0);
        pick(panel, 1, 0, 0);
        // Starting from (1, 2, 4), the turn about the axis given by the three picks lands on (1,
        // 2, 3).
        assertEquals(new Point33(1, 2, 3), panel.getPoint());

        // reset: back by the position last set
        Gui.onEdt(() -> buttons.get(3).doClick());
        assertEquals(new Point33(0, 0, 0), panel.getPoint());
    }
}
