package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file entries of a 3D view's context menu: a sub menu whose items show the numbers of the view's loaded geometry. */
class FileMenuBuilderTest {

    @Test
    void theSubMenuShowsTheViewsGeometry(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        try {
            JFrame frame = Gui.onEdt(() -> {
                JFrame f = new JFrame();
                f.add(new Selection(workspace, ViewInfo.MANUAL, false, ""));
                f.setSize(400, 300);
                f.setVisible(true);
                return f;
            });
            Selection view = Gui.find(frame.getContentPane(), Selection.class);
            Options project = Session.getOptions();
            List<ListItem> items = new ArrayList<>();
            Gui.onEdt(() -> FileMenuBuilder.addMenuEntries(project, view, new Point(10, 10), items, frame));
            assertEquals(2, items.size());
            assertInstanceOf(Separator.class, items.get(1));
            JMenu menu = Gui.onEdt(() -> ((SubMenu) items.get(0)).toJMenu());
            // description (entries, points, meshes) and total of the project's geometry in the view: nothing loaded
            assertEquals("0 0 0", shown(menu, 0));
            assertEquals("0", shown(menu, 1));
        } finally {
            Gui.closeAll();
        }
    }

    /** Clicks the menu's item and answers the message it shows, closing it. */
    private static Object shown(JMenu menu, int item) throws Exception {
        SwingUtilities.invokeLater(() -> menu.getItem(item).doClick());
        JDialog message = Gui.showing(JDialog.class);
        JOptionPane pane = Gui.find(message.getContentPane(), JOptionPane.class);
        Gui.onEdt(message::dispose);
        Gui.waitFor(() -> !message.isShowing());
        return pane.getMessage();
    }
}
