package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file entries of a 3D view's context menu: a sub menu whose actions read the view's loaded geometry. */
class FileMenuBuilderTest {

    @Test
    void addsFileSubMenuWhoseActionsRun(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        JFrame frame = Gui.onEdt(() -> {
            JFrame f = new JFrame();
            f.add(new Selection(workspace, ViewInfo.MANUAL, false, ""));
            f.setSize(400, 300);
            f.setVisible(true);
            return f;
        });
        try {
            Selection view = Gui.find(frame.getContentPane(), Selection.class);
            Options project = Session.getOptions();
            Gui.onEdt(() -> {
                List<ListItem> items = new ArrayList<>();
                FileMenuBuilder.addMenuEntries(project, view, new Point(10, 10), items, null);
                assertEquals(2, items.size());
                assertTrue(items.get(0) instanceof SubMenu);
                assertTrue(items.get(1) instanceof Separator);
                JMenu menu = ((SubMenu) items.get(0)).toJMenu();
                assertEquals(3, menu.getItemCount());
                // description and total of the project's geometry in the view (nothing loaded yet)
                menu.getItem(0).doClick();
                menu.getItem(1).doClick();
                assertTrue(menu.getItem(0) instanceof JMenuItem);
                assertEquals("0 0 0", view.getManager().getStorage().describe(project));
            });
        } finally {
            Gui.onEdt(frame::dispose);
        }
    }
}
