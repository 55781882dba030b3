package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The recycle bin's context menu in the group browser: a deleted folder restored. */
class RecycleBinMenuTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void theRestoreEntryBringsADeletedFolderBack(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Catalog catalog = Session.getOptions().getCatalog();
        Directory survey = catalog.createDirectory("survey", null);
        survey.getArchive().setDeleted(true);

        List<ListItem> menu = SelectionMenuProviderTest.menu(SelectionMenuProviderTest.browser(workspace, List.of(survey)));
        ListItem restore = menu.get(menu.size() - 1);
        assertFalse(restore instanceof SubMenu);
        Gui.onEdt(() -> restore.getAction().run());
        assertFalse(survey.getArchive().isDeleted());
    }
}
