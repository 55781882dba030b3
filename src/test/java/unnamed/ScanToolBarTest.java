package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The project bar as ToolPanel makes it for a scan session: its report, help and close commands. */
class ScanToolBarTest {

    @TempDir
    Path home;

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void theBarReportsTheProjectsDataAsCsvShowsItsHelpAndClosesIt() throws Exception {
        AppContext6 context = new AppContext6(Gui.workspace(home));
        AppInstall project = AppContext4.getInstance().getService(AppInstall.class);
        Dataset scan = project.getFormatTable().createItem("scan");
        scan.addItem(new CacheDirectory(Files.createDirectories(home.resolve("pictures/station1")), null, true));

        List<JButton> buttons = Gui.onEdt(() -> Gui.findAll(new ScanToolBar(context, JToolBar.HORIZONTAL, project), JButton.class));
        Gui.onEdt(() -> buttons.get(buttons.size() - 3).doClick()); // report, then open output and scan

        List<String> lines = Files.readAllLines(project.getFolder(true).resolve("scan.csv"));
        assertEquals(1, lines.size());
        assertTrue(lines.get(0).startsWith("station1," + home.resolve("pictures/station1")));

        SwingUtilities.invokeLater(() -> buttons.get(buttons.size() - 4).doClick()); // help: the project's dialog
        JDialog help = Gui.showing(JDialog.class);
        Gui.onEdt(help::dispose);

        Gui.onEdt(() -> buttons.get(1).doClick()); // close
        assertNull(AppContext4.getInstance().getCurrent());
    }
}
