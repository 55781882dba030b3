package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The report window of the tag-file import: the issues that did not pass, one panel per issue type. */
class ReportDialogTest {

    @Test
    void theWindowShowsTheIssuesOfTheLastImportByType(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Options options = Session.getOptions();
        Segment element = new Segment();
        element.setName("pipe-7", false);
        options.getCatalog().getArchive(Category.ImportedFiles).addEntry(element);
        Directory target = options.getCatalog().getArchive(Category.DacElements).getRootDirectory();
        File tags = Files.writeString(home.resolve("tags.csv"), "NAME;TAG\npipe-7;red\n").toFile();
        ReportInfo controller = new ReportInfo(workspace, options);
        controller.importFiles(List.of(tags), target, true, p -> { });
        controller.importFiles(List.of(tags), target, false, p -> { }); // the element is there: one issue

        ReportDialog dialog = Gui.onEdt(() -> new ReportDialog(null, controller));
        Gui.onEdt(dialog::show);
        Gui.waitFor(() -> dialog.get().isShowing());
        assertEquals("1", dialog.getMessageText().trim());
        assertEquals(1, Gui.findAll(dialog.get().getContentPane(), Formatter.class).size());
        List<JButton> buttons = Gui.findAll(dialog.get().getContentPane(), JButton.class);
        Gui.onEdt(() -> buttons.get(buttons.size() - 1).doClick()); // close
        assertFalse(dialog.get().isVisible());
        Gui.onEdt(() -> dialog.get().dispose());
    }

    @Test
    void aWindowBeforeTheFirstImportShowsNoIssuesEachTime(@TempDir Path home) throws Exception {
        ReportInfo controller = new ReportInfo(Gui.workspace(home), Session.getOptions()); // no report yet
        for (int i = 0; i < 2; i++) {
            ReportDialog dialog = Gui.onEdt(() -> new ReportDialog(null, controller));
            assertEquals(0, Gui.findAll(dialog.get().getContentPane(), Formatter.class).size());
        }
        Gui.closeAll();
    }
}
