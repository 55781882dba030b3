package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JSpinner;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The step panel (in the translate/rotate toggle's floating bar) nudges the session's item with the
 * workspace's gizmo: one step back along the gizmo's x axis, or a turn about it.
 */
class TransformPanelTest {

    @AfterEach
    void reset() {
        // The mode is a field of a shared singleton, so it is put back after each test; otherwise
        // the next test starts in TRANSLATE or ROTATE.
        AxisConstraint.getInstance().mode = ManipulationType.DEFAULT;
    }

    @Test
    void theStepButtonsMoveTheItemAlongTheGizmoAxis(@TempDir Path home) throws Exception {
        Workspace workspace = Gui.workspace(home);
        Segment item = new Segment();
        Session.getInstance().setLastEvent(item);
        AxisConstraint.getInstance().mode = ManipulationType.TRANSLATE;
        Gui.onEdt(() -> {
            TransformHandle handle = new TransformHandle(new AppContext6(workspace), ManipulationType.TRANSLATE);
            List<JButton> buttons = Gui.findAll(Gui.find(handle.getContentPane(), TransformPanel.class), JButton.class);
            // A spinner's arrows are JButtons too. Dropping them leaves only the panel's step
            // buttons, so indexes 0 and 1 address those.
            buttons.removeIf(b -> b.getParent() instanceof JSpinner);
            buttons.get(1).doClick(); // +1 step: along the gizmo's primary axis reversed
            buttons.get(1).doClick();
            buttons.get(0).doClick();
            handle.dispose();
        });
        // The net move is one step (two forward, one back) of one preferred length unit each, back
        // along x, so m03 = -scale and y is untouched.
        assertEquals(-LengthUnit.getPreferred().getScale(), item.getTransform().m03, 1e-9);
        assertEquals(0.0, item.getTransform().m13, 1e-9);
    }

    @Test
    void aTurnStepTurnsTheItemAboutTheGizmoAxisThroughItsOrigin(@TempDir Path home) throws Exception {
        Workspace workspace = Gui.workspace(home);
        Segment item = new Segment();
        Session.getInstance().setLastEvent(item);
        AxisConstraint.getInstance().mode = ManipulationType.ROTATE;
        // Calls applyStep directly, with no floating bar; 1 is a single forward step.
        Gui.onEdt(() -> new TransformPanel(workspace, "", 0, 1, ManipulationType.ROTATE).applyStep(1));
        double angle = AngleUnit.getPreferred().getScale(); // one unit, about -x
        // A turn by angle about -x gives m11 = cos(angle) and m21 = -sin(angle). Turning about the
        // item's own origin adds no translation, so m03 stays 0.
        assertEquals(Math.cos(angle), item.getTransform().m11, 1e-9);
        assertEquals(-Math.sin(angle), item.getTransform().m21, 1e-9);
        assertEquals(0.0, item.getTransform().m03, 1e-9);
    }
}
