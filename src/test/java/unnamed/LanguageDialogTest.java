package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The language dialog of the first start (behind the licence check): the language chosen is saved; Escape keeps the first one. */
class LanguageDialogTest {

    private final Locale locale = Messages2.getLocale();
    private LanguageDialog dialog;

    @AfterEach
    void close() throws Exception {
        Gui.onEdt(dialog::dispose);
        AppConfig.setLocaleCode("");
        Messages2.setLocale(locale);
    }

    /** Shows the dialog as the launcher does and picks a language entry with the given code. */
    private void showAndPick(AppContext6 host, String code) throws Exception {
        dialog = Gui.onEdt(() -> new LanguageDialog(host, null, "en"));
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        Gui.waitFor(dialog::isShowing);
        Gui.onEdt(() -> {
            LanguageComboBox box = Gui.find(dialog.getContentPane(), LanguageComboBox.class);
            box.addEntries(new String[][] {{"", "", code}});
            box.setSelectedIndex(box.getItemCount() - 1);
        });
    }

    @Test
    void theChosenLanguageIsSavedWithTheSettings(@TempDir Path home) throws Exception {
        AppConfig config = AppConfig.getInstance();
        showAndPick(Gui.workspace(home).getContext(), "de");
        Gui.onEdt(() -> dialog.getRootPane().getDefaultButton().doClick());
        Gui.waitFor(() -> !dialog.isShowing());
        assertTrue(dialog.accepted);
        assertEquals("de", dialog.selectedLocale);
        Properties saved = new Properties();
        try (Reader in = Files.newBufferedReader(home.resolve(config.getId() + ".properties"))) {
            saved.load(in);
        }
        assertEquals("de", saved.getProperty("LOCALE"));
    }

    @Test
    void escapeKeepsTheLanguageTheDialogOpenedWith() throws Exception {
        showAndPick(null, "it");
        assertEquals("it", dialog.selectedLocale);
        Gui.onEdt(() -> dialog.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0))
                .actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "")));
        Gui.waitFor(() -> !dialog.isShowing());
        assertFalse(dialog.accepted);
        assertEquals("en", dialog.selectedLocale);
    }
}
