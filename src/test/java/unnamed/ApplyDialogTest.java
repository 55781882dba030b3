package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The apply dialog: an item's transform steps edited and sent to the 4D timeline. */
class ApplyDialogTest {

    /**
     * Closes every window and clears what LicenseEvents records, so the EXPERT level set below
     * does not reach the next test.
     */
    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
        LicenseEvents.record(null);
    }

    /** Behind the licence check: the 4D window's edit button opens the steps of the selected item; two steps set and sent. */
    @Test
    void stepsSetAndSentToTheTimeline(@TempDir Path home) throws Exception {
        // EXPERT level first, so the 4D window's edit action opens the steps.
        LicenseEvents.licenseTypeChanged(LicenseLevel.EXPERT);
        Gui.workspace(home);
        MainFrame4 frame = Gui.showing(MainFrame4.class);
        Archive folder = Session.getOptions().getCatalog().getArchive(Category.ImportedFiles);
        Session.getInstance().select(folder);

        Gui.onEdt(() -> MainFrame4Test.button(frame, EditAction2.class).doClick());
        ApplyDialog dialog = Gui.showing(ApplyDialog.class);
        JTable table = Gui.find(dialog.getContentPane(), JTable.class);
        // The item starts with one row.
        assertEquals(1, table.getRowCount());

        // each step set from the item's placement through the table's menu: the step's menu, then a step appended
        Gui.onEdt(() -> {
            // The menu is built for the selected row, so the row is selected before buildItems.
            table.setRowSelectionInterval(0, 0);
            List<ListItem> items = dialog.buildItems(null);
            assertEquals(2, items.size()); // set the step, append one (no edit before it is set, no delete of the first)
            items.get(0).getAction().run();
            items.get(1).getAction().run();
            // The appended second row is selected and set through the first entry of its own menu.
            table.setRowSelectionInterval(1, 1);
            dialog.buildItems(null).get(0).getAction().run();
        });
        assertEquals(2, table.getRowCount());
        // Both steps must be ready and locked before the export.
        assertTrue(dialog.selected.getEntries().stream().allMatch(s -> s.isReady() && s.isLocked()));

        Gui.onEdt(dialog::saveAndExport); // the export button's job

        PageNode page = dialog.selected.getPage();
        assertTrue(frame.getController().getSequences().contains(page));
        // The exported page itself, not a copy, becomes the status panel's track.
        assertSame(page, frame.getStatusPanel().getTrack());
        Task3 task = page.getElements().get(0);
        assertSame(folder.getName(), task.getElement().getName());
        assertEquals(1, task.getSchedule().getItems().size()); // one transition between the two steps
        assertTrue(frame.getStatusPanel().isWindowVisible());
    }
}
