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

    /**
     * The locale in use is kept so close can restore it for the tests after this one.
     */
    private final Locale locale = Messages2.getLocale();
    private LanguageDialog dialog;

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
        // The saved code and the message locale are both reset; otherwise later tests would run in
        // the language picked here.
        AppConfig.setLocaleCode("");
        Messages2.setLocale(locale);
    }

    /** Shows the dialog opened with German and picks the language entry with the given code. */
    private void showAndPick(AppContext6 host, String code) throws Exception {
        dialog = Gui.onEdt(() -> new LanguageDialog(host, null, "de"));
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        Gui.waitFor(dialog::isShowing);
        Gui.onEdt(() -> { }); // the opened event, which selects the first language, is queued by the time this ran
        Gui.onEdt(() -> Gui.find(dialog.getContentPane(), LanguageComboBox.class).selectByCode(code));
    }

    @Test
    void theChosenLanguageIsSavedWithTheSettings(@TempDir Path home) throws Exception {
        AppConfig config = AppConfig.getInstance();
        showAndPick(Gui.workspace(home).getContext(), "fr");
        // The default button accepts the pick and saves it.
        Gui.onEdt(() -> dialog.getRootPane().getDefaultButton().doClick());
        Gui.waitFor(() -> !dialog.isShowing());
        assertTrue(dialog.accepted);
        assertEquals("fr", dialog.selectedLocale);
        Properties saved = new Properties();
        // The settings are saved in the home folder as the config's id plus ".properties", with
        // the language under LOCALE.
        try (Reader in = Files.newBufferedReader(home.resolve(config.getId() + ".properties"))) {
            saved.load(in);
        }
        assertEquals("fr", saved.getProperty("LOCALE"));
    }

    @Test
    void escapeKeepsTheLanguageTheDialogOpenedWith() throws Exception {
        showAndPick(null, "fr");
        assertEquals("fr", dialog.selectedLocale);
        // The action bound to Escape on the root pane is run directly.
        Gui.onEdt(() -> dialog.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0))
                .actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "")));
        Gui.waitFor(() -> !dialog.isShowing());
        assertFalse(dialog.accepted);
        // The pick of "fr" is undone, back to "de", the language the dialog opened with.
        assertEquals("de", dialog.selectedLocale);
    }
}
