package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The project bar of a POV window's tool strip (ToolPanel makes it while a project is open): its report, help and close commands. */
class ScanToolBarTest {

    @TempDir
    Path home;

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** The tool strip's bar of the kind in the POV window a page's link opens on a picture. */
    static <T> T barOfAPovWindow(AppContext3 workspace, Path home, String picture, Class<T> kind) throws Exception {
        // The picture named "station 0", 64 px, is opened through a page's link in a POV window.
        Sender view = SenderTest.openedFor(workspace, SenderTest.picture(home, picture, 64));
        return Gui.find((Container) SwingUtilities.getWindowAncestor(view), kind);
    }

    @Test
    void theBarReportsTheProjectsDataAsCsvShowsItsHelpAndClosesIt() throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        AppContext5 project = AppContext4.getInstance().getCurrent(); // the project the start opened
        Dataset scan = project.getFormatTable().createItem("scan");
        // One item in the data set gives one report line.
        scan.addItem(new CacheDirectory(Files.createDirectories(home.resolve("pictures/station1")), null, true));

        ScanToolBar bar = barOfAPovWindow(workspace, home, "station 0", ScanToolBar.class);
        List<JButton> buttons = Gui.findAll(bar, JButton.class);
        // Buttons are counted from the end; the report is the third from last.
        Gui.onEdt(() -> buttons.get(buttons.size() - 3).doClick()); // report, then open output and scan

        // The report is written as scan.csv into the project's folder.
        List<String> lines = Files.readAllLines(project.getFolder(true).resolve("scan.csv"));
        assertEquals(1, lines.size());
        // Each line starts with the item's folder name and its path.
        assertTrue(lines.get(0).startsWith("station1," + home.resolve("pictures/station1")));

        // The click is queued, so the wait for the help dialog runs while it opens.
        SwingUtilities.invokeLater(() -> buttons.get(buttons.size() - 4).doClick()); // help: the project's dialog
        JDialog help = Gui.showing(JDialog.class);
        Gui.onEdt(help::dispose);

        // The second button closes the project, after which none is current.
        Gui.onEdt(() -> buttons.get(1).doClick()); // close
        assertNull(AppContext4.getInstance().getCurrent());
    }

    /** A project opened after the start's is the installation asked for (the preferences' check) until it is closed. */
    @Test
    void theProjectOpenedLastIsTheInstallationUntilItIsClosed() throws Exception {
        Gui.workspace(home);
        AppInstall second = AppInstall.open(home.resolve("second"), true);
        AppContext4.createProject(second, AppConfig.getInstance(), new RecordStore("", ""));
        // The project created last is the one served as the installation.
        assertSame(second, AppContext4.getInstance().getService(AppInstall.class));

        AppContext4.getInstance().closeProject(AppContext4.getInstance().getCurrent()); // as the bar's close
        // Once the project is closed, the installation is no longer the second one.
        assertNotSame(second, AppContext4.getInstance().getService(AppInstall.class));
        // Closing the start's project as well leaves none open.
        AppContext4.getInstance().closeProject(AppContext4.getInstance().getCurrent()); // the start's too
    }
}
