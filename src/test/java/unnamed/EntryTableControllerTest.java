package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The workspace's table of imported documents (ImportDialog's) lists them, counts their states and filters them by name. */
class EntryTableControllerTest {
    @TempDir
    Path home;

    @Test
    void listsCountsAndFiltersEntries() throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Document2 plan = Document2.create(Files.writeString(home.resolve("plan"), "1"), Category.Subscriptions);
        Document2 cut = Document2.create(Files.writeString(home.resolve("cut"), "2"), Category.Subscriptions);
        Document2 gone = Document2.create(home.resolve("gone"), Category.Subscriptions);
        cut.setState(SyncState.OUTDATED);
        EntryTableController controller = Gui.onEdt(() -> workspace.getHandler()); // the list ImportDialog shows
        Gui.onEdt(() -> controller.setEntries(List.of(plan, cut, gone)));
        assertEquals(2, controller.getEntryCount());
        assertEquals(2, controller.table.getRowCount());
        int[] counts = new int[SyncState.values().length];
        counts[SyncState.NEW.getIndex()] = 1;
        counts[SyncState.OUTDATED.getIndex()] = 1;
        assertArrayEquals(counts, controller.countStates(false));
        Gui.onEdt(() -> controller.applyFilters("", "pl.*", true, false));
        assertEquals(1, controller.table.getRowCount());
        assertEquals("plan", controller.table.getValueAt(0, ImportColumn.nameColumn.getIndex()));
        Gui.onEdt(() -> controller.applyFilters("", "", true, true)); // the report gives no hints
        assertEquals(2, controller.table.getRowCount());
    }
}
