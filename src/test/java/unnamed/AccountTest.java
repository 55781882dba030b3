package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AccountTest {

    /**
     * Each test leaves its windows open; closing them all keeps them out of the next test.
     */
    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /**
     * A body placed at the coordinates typed in a camera sequence's properties panel keeps its placement: the
     * placement frame opened from the panel adds a waypoint from it, and on cancel puts the body, moved again
     * meanwhile, back where it was when the frame opened.
     */
    @Test
    void bodyPlacedKeepsItsPlacement(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        MainFrame4 window = Gui.showing(MainFrame4.class);
        Selection view = ObjectPropertiesPanelTest.addBodyAndPath(workspace, window, new Budget2());

        // main opens the camera point dialog that holds the panel.
        ObjectPropertiesPanel.main(new String[0]);
        CameraPointDialog dialog = Gui.showing(CameraPointDialog.class);
        ObjectPropertiesPanel panel = Gui.find(dialog.getContentPane(), ObjectPropertiesPanel.class);
        Gui.onEdt(() -> ((JCheckBox) panel.getComponent(1)).doClick());
        List<JTextField> fields = Gui.findAll(panel.mainPanel, JTextField.class);
        // Only plain JButton instances are kept, so buttons of subclasses cannot shift the indices
        // named in the trailing comment.
        List<JButton> buttons = Gui.findAll(panel, JButton.class).stream()
                .filter(b -> b.getClass() == JButton.class).toList(); // element, path, place, edit
        // The body is placed at (2, 3, 4) before the frame opens; the cancel must restore this
        // placement.
        place(fields, buttons.get(2), "2", "3", "4");

        Gui.onEdt(() -> buttons.get(1).doClick());
        PlacementFrame frame = Gui.showing(PlacementFrame.class);
        List<JButton> frameButtons = Gui.findAll(frame.getContentPane(), JButton.class).stream()
                .filter(b -> b.getClass() == JButton.class).toList(); // select, coordinates, add, OK, cancel
        List<JTextField> frameFields = Gui.findAll(frame.getContentPane(), JTextField.class);
        Gui.onEdt(() -> {
            // The added row reads 2, 3, 4, the body's placement, not the 1 typed here.
            frameFields.get(1).setText("1");
            frameButtons.get(2).doClick();
        });
        assertEquals(List.of(2.0, 3.0, 4.0), List.of(frame.table.getValueAt(0, 1), frame.table.getValueAt(0, 2),
                frame.table.getValueAt(0, 3)));

        // After this placement x reads 3. The cancel below must bring back the x 2 and z 4 the
        // body had when the frame opened.
        place(fields, buttons.get(2), "1", "1", "1");
        assertEquals(3.0, view.getTransform().m03, 1e-9);
        Gui.onEdt(() -> frameButtons.get(4).doClick());
        assertEquals(2.0, view.getTransform().m03, 1e-9);
        assertEquals(4.0, view.getTransform().m23, 1e-9);
    }

    /** Types the coordinates in the panel's fields and places the body there. */
    private static void place(List<JTextField> fields, JButton place, String x, String y, String z) throws Exception {
        // Field 0 is skipped: the coordinates are fields 1 to 3.
        Gui.onEdt(() -> {
            fields.get(1).setText(x);
            fields.get(2).setText(y);
            fields.get(3).setText(z);
        });
        Gui.onEdt(() -> place.doClick());
    }
}
