package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** TextDisplayDialog (an import's log): shown collapsed, expanded to its text, saved beside the data folder, closed. */
class TextDisplayDialogTest {

    @Test
    void theTextIsExpandedSavedAndTheDialogClosed(@TempDir Path dir) throws Exception {
        // The workspace lives in "home", and the saved file is expected in its parent folder.
        Gui.workspace(dir.resolve("home"));
        TextDisplayDialog dialog = Gui.onEdt(() -> new TextDisplayDialog("", "head", "line 1\nline 2", null));
        try {
            SwingUtilities.invokeLater(() -> dialog.setVisible(true)); // modal: not on this thread
            Gui.waitFor(dialog::isShowing);
            JScrollPane text = Gui.onEdt(() -> Gui.find(dialog.getContentPane(), JScrollPane.class));
            // The dialog opens collapsed, with its text hidden.
            assertFalse(Gui.onEdt(text::isVisible));
            List<JButton> buttons = Gui.onEdt(() -> Gui.findAll(dialog.getContentPane(), JButton.class));
            buttons.removeIf(b -> b.getClass() != JButton.class); // not the scroll bars' arrows
            Gui.onEdt(() -> buttons.get(1).doClick()); // expand
            assertTrue(Gui.onEdt(text::isVisible));

            // The saved file's name starts with the given prefix.
            Gui.onEdt(() -> dialog.saveTextToFile("import"));
            try (Stream<Path> files = Files.list(dir)) {
                Path saved = files.filter(p -> p.getFileName().toString().startsWith("import")).findFirst().orElseThrow();
                // The text is written as given, with its "\n" kept and one platform line separator
                // added at the end.
                assertEquals("line 1\nline 2" + System.lineSeparator(), Files.readString(saved));
            }

            Gui.onEdt(() -> buttons.get(0).doClick()); // close
            Gui.waitFor(() -> !dialog.isShowing());
        } finally {
            // The dialog is disposed whether or not the close succeeded.
            Gui.onEdt(dialog::dispose);
        }
    }
}
