package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The recycle bin's context menu in the main window's catalog: a deleted shared document's folder restored. */
class RecycleBinMenuTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void theRestoreEntryBringsADeletedFolderBack(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Document2 document = DeleteItemGroupTaskTest.opened(workspace, home);
        Archive survey = document.getArchive(true);
        Gui.onEdt(() -> workspace.getShareManager().applyAction(document, ResponseType.IGNORE)); // deleted
        // The test waits until the archive reports itself deleted before looking for its folder.
        Gui.waitFor(survey::isDeleted);

        WindowFrame frame = Gui.showing(WindowFrame.class); // the main window (MainFrame.launch)
        SearchableTreeTable tree = Gui.find(frame.getContentPane(), SearchableTreeTable.class);
        List<JMenuItem> items = Gui.onEdt(() -> {
            // The loop re-reads getRowCount each time, so rows added by an expansion are expanded
            // too and the folder's row becomes reachable.
            tree.refresh();
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
            int row = 0;
            // The folder is matched by identity. The loop has no bound: if the folder is absent,
            // getPathForRow runs out of rows and the test fails.
            while (tree.getNodeValue((ModelRoot) tree.getPathForRow(row).getLastPathComponent()) != survey.getDirectory()) {
                row++;
            }
            Rectangle cell = tree.getCellRect(row, 0, true); // a right click on the folder's row
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, cell.x + 5, cell.y + cell.height / 2, 1, true, MouseEvent.BUTTON3));
            // The right press opens the popup; it is the first element of the menu selection path.
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            return Gui.findAll((JPopupMenu) path[0], JMenuItem.class);
        });
        // Restore is the popup's last item.
        Gui.onEdt(() -> items.get(items.size() - 1).doClick()); // restore
        assertFalse(survey.isDeleted());
        // The same archive object comes back, not a new one.
        assertSame(survey, document.getArchive(true));
    }
}
