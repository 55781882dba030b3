package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start's project dialog: choose a project folder, name the project, pick the language; or cancel. */
class ProjectDialogTest {

    @TempDir
    Path home;
    /**
     * Kept to be restored after each test, as picking a language changes the global locale.
     */
    private final Locale locale = Locale.getDefault();
    private final RecordStore records = new RecordStore("", "");
    private AppConfig config;
    private ProjectDialog dialog;
    private CompletableFuture<Options> chosen;

    /** As the start asks for its project: the workspace behind the licence check, no project named. */
    @BeforeEach
    void open() throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        config = AppConfig.getInstance();
        // The options the start loads arrive through this future while the dialog is shown.
        chosen = LicenceWindows.start(() -> workspace.loadOptions(Map.of(), config, records));
        dialog = Gui.showing(ProjectDialog.class);
    }

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
        // The language choice is global: reset so other tests start in the old locale.
        AppConfig.setLocaleCode("");
        Locale.setDefault(locale);
        Messages2.setLocale(locale);
    }

    @Test
    void aNewProjectIsMadeInTheChosenFolderWithTheChosenLanguage() throws Exception {
        Path folder = Files.createDirectories(home.resolve("survey"));
        Gui.onEdt(() -> {
            JTextField name = Gui.findAll(dialog.getContentPane(), JTextField.class).stream()
                    .filter(JTextField::isEditable).filter(f -> !(f.getParent() instanceof JComboBox)).findFirst().get();
            name.setText("Survey");
            LanguageComboBox language = Gui.find(dialog.getContentPane(), LanguageComboBox.class);
            language.selectByCode("de");
            Gui.findAll(dialog.getContentPane(), JRadioButton.class).get(0).doClick();
            // The folder goes in as text in the combo box.
            Gui.find(dialog.getContentPane(), JComboBox.class).setSelectedItem(folder.toString());
            assertTrue(dialog.getRootPane().getDefaultButton().isEnabled());
        });
        LicenceWindows.press(dialog.getRootPane().getDefaultButton());
        // the folder of the new project already holds the workspace's project: the dialog asks first
        Gui.waitFor(() -> java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(w -> w != dialog && w instanceof javax.swing.JDialog && w.isShowing()));
        // The question is the one other showing dialog.
        java.awt.Window ask = java.util.Arrays.stream(java.awt.Window.getWindows()).filter(w -> w != dialog && w instanceof javax.swing.JDialog && w.isShowing()).findFirst().get();
        javax.swing.JOptionPane pane = Gui.find((java.awt.Container) ask, javax.swing.JOptionPane.class);
        Gui.onEdt(() -> pane.setValue(javax.swing.JOptionPane.OK_OPTION));
        AppInstall project = (AppInstall) LicenceWindows.result(chosen);
        assertEquals("Survey", dialog.getProjectName());
        assertEquals(folder, project.getInstancePath());
        assertEquals("de", AppConfig.getLanguage());
        // The record store keeps the new project's folder as its location.
        assertEquals(folder, records.getOrCreateEntry(config, project).getLocation());
    }

    @Test
    void cancellingChoosesNoProject() throws Exception {
        // Escape is sent through the action the root pane binds to it.
        Gui.onEdt(() -> dialog.getRootPane().getActionForKeyStroke(
                javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0))
                .actionPerformed(new java.awt.event.ActionEvent(dialog, 0, "")));
        // Cancelling leaves no project as the result.
        assertNull(LicenceWindows.result(chosen));
    }
}
