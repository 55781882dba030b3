package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Choosing a file or folder in the program's file chooser, as a user does in its dialog. */
class CustomFileChooserTest {

    @Test
    void theUserPicksAFileOrCancels(@TempDir Path folder) throws Exception {
        Path file = Files.createFile(folder.resolve("scan.txt"));
        // The chooser blocks until the dialog closes, so it runs on a pool thread while the test
        // drives the dialog.
        CompletableFuture<Path> chosen = CompletableFuture.supplyAsync(
                () -> CustomFileChooser.chooseFile("", folder, "scan.txt", null, JFileChooser.FILES_ONLY, null, false));
        JDialog first = Gui.showing(JDialog.class);
        JFileChooser chooser = Gui.find(first.getContentPane(), JFileChooser.class);
        // Both sides are canonical, so a link in the temp folder's path does not make them differ.
        assertEquals(folder.toFile().getCanonicalFile(), chooser.getCurrentDirectory().getCanonicalFile());
        // The selection is approved on the event thread, as a user's would be.
        Gui.onEdt(() -> {
            chooser.setSelectedFile(file.toFile());
            chooser.approveSelection();
        });
        // The timeout makes a chooser that never returns fail the test.
        assertEquals(file.toAbsolutePath(), chosen.get(10, TimeUnit.SECONDS));
        Gui.waitFor(() -> !first.isShowing()); // the next wait finds the second chooser, not this one closing

        // This three-argument form chooses folders, as the next assertion checks.
        CompletableFuture<Path> cancelled = CompletableFuture.supplyAsync(() -> CustomFileChooser.chooseFile("", folder, null));
        JFileChooser folders = Gui.find(Gui.showing(JDialog.class).getContentPane(), JFileChooser.class);
        assertEquals(JFileChooser.DIRECTORIES_ONLY, folders.getFileSelectionMode());
        Gui.onEdt(folders::cancelSelection);
        // A cancelled chooser returns null.
        assertNull(cancelled.get(10, TimeUnit.SECONDS));
    }

    @Test
    void theJavaFxPathNeedsALicence() {
        // Without a licence the JavaFX path throws before showing anything.
        assertThrows(LicenseException.class, () -> new CustomFileChooser().choose(Context.OPEN_ONE, null, "", List.of(), null));
    }
}
