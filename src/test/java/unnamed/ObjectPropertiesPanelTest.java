package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ObjectPropertiesPanelTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /**
     * Its own start shows it in a new camera sequence's dialog over the 4D window: its check box shows and hides
     * its properties; the element, path and offset chosen make a waypoint, put in a page of the document on OK.
     */
    @Test
    void propertiesEditedAndAppliedToAPage(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        MainFrame4 window = Gui.showing(MainFrame4.class);
        Document3 document = window.getController();
        Budget2 path = new Budget2();
        Selection view = addBodyAndPath(workspace, window, path);

        // main opens the dialog itself, so the test can only find it once it shows.
        ObjectPropertiesPanel.main(new String[0]);
        CameraPointDialog dialog = Gui.showing(CameraPointDialog.class);
        ObjectPropertiesPanel panel = Gui.find(dialog.getContentPane(), ObjectPropertiesPanel.class);
        // Component 1 is the check box. The properties panel is attached only while the box is
        // checked.
        JCheckBox shown = (JCheckBox) panel.getComponent(1);
        assertNull(panel.mainPanel.getParent());
        Gui.onEdt(() -> shown.doClick());
        assertSame(panel, panel.mainPanel.getParent());
        Gui.onEdt(() -> shown.doClick());
        assertNull(panel.mainPanel.getParent());
        // The third click leaves the properties shown for the edits below.
        Gui.onEdt(() -> shown.doClick());

        List<JTextField> fields = Gui.findAll(panel.mainPanel, JTextField.class);
        List<JComboBox> boxes = Gui.findAll(panel.mainPanel, JComboBox.class);
        // The add button is the one that shares the panel's parent.
        JButton add = Gui.findAll(dialog.getContentPane(), JButton.class).stream()
                .filter(b -> b.getParent() == panel.getParent()).findFirst().orElseThrow();
        Gui.onEdt(() -> {
            // Two minutes give the offset asserted below: 2 × 60 000 = 120 000 ms.
            fields.get(0).setText("2");
            boxes.get(0).setSelectedItem(Currency.MINUTES);
            add.doClick();
        });
        assertEquals(1, dialog.table.getRowCount());

        Gui.onEdt(() -> dialog.okButton.doClick());
        assertTrue(document.getSequences().contains(dialog.sequence));
        Task3 task = dialog.sequence.getElements().get(0);
        assertSame(view, task.getElement());
        assertSame(path, task.getSchedule());
        assertEquals(120_000L, task.getOffset());
    }

    /** A body (a view, put in the schedule as a calendar item) and a path in the 4D window's document. */
    static Selection addBodyAndPath(AppContext3 workspace, MainFrame4 window, Budget2 path) throws Exception {
        Selection view = Gui.onEdt(() -> new Selection(workspace, ViewInfo.MANUAL, false, ""));
        path.setName("north");
        Gui.onEdt(() -> {
            // Both run on the event thread. The view is synced into the schedule before the path
            // joins the document.
            ScheduleSync.syncScheduleItem(window, view);
            window.getController().addPath(path);
        });
        return view;
    }
}
