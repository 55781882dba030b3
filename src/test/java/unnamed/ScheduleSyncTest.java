package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScheduleSyncTest {

    /**
     * Closes every window the test opened, so the next test starts with none showing.
     */
    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** A calendar item of the 4D window's document made for the element and added to the sequence new items go to. */
    @Test
    void calendarItemAddedToTheSequence(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        MainFrame4 frame = Gui.showing(MainFrame4.class);
        Selection view = Gui.onEdt(() -> new Selection(workspace, ViewInfo.MANUAL, false, ""));
        Document3 document = frame.getController();

        // Both calls get the same view, and each adds its own item, so two items are expected
        // below, not one.
        Gui.onEdt(() -> ScheduleSync.syncScheduleItem(frame, view));
        Gui.onEdt(() -> ScheduleSync.syncScheduleItem(frame, view));

        List<Task3> items = document.getScheduleItems();
        assertEquals(2, items.size());
        assertSame(view, items.get(0).getElement());
        // The sequence new items go to holds exactly the schedule items, in the same order.
        assertEquals(items, document.getSequence().getElements());
    }
}
