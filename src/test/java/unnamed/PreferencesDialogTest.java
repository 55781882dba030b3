package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The preferences, opened from the main window: folders and mouse settings edited, checked, saved and read at the next start. */
class PreferencesDialogTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void editedPreferencesAreSavedAndReadAtTheNextStart(@TempDir Path home) throws Exception {
        PreferencesDialog dialog = open(home);
        JButton save = dialog.getRootPane().getDefaultButton();
        assertFalse(save.isEnabled()); // nothing changed yet

        Path cache = home.resolve("cache");
        type(field(dialog, LibraryKeyListener.class), cache.toString());
        // the bindings tab: the picture views' zoom speed (the second spinner of the mouse panel)
        JSpinner zoom = Gui.findAll(Gui.find(dialog.getContentPane(), MouseSettingsPanel.class), JSpinner.class).get(1);
        Gui.onEdt(() -> zoom.setValue(12));
        assertTrue(save.isEnabled());

        Gui.onEdt(() -> save.doClick());
        assertFalse(dialog.isDisplayable());
        assertTrue(cache.toFile().isDirectory()); // the folder is made
        assertEquals(12, AppContext3.getInstance().getContext().getCameraController().getZoomSpeed());

        AppConfig next = new AppConfig(); // the next start reads the settings file
        next.setBaseDir(home.toString());
        assertEquals(cache, next.getCachePath());
        assertEquals("12", next.getSetting(SettingKey.MOUSE_ZOOM_SPEED));
    }

    /** The bindings tab lists the views' mouse bindings as the code tests them: 3D views, picture views, keys. */
    @Test
    void theBindingsTabListsTheGesturesOfTheViews(@TempDir Path home) throws Exception {
        PreferencesDialog dialog = open(home);
        List<OptionsPanel> sections = Gui.findAll(Gui.find(dialog.getContentPane(), MouseSettingsPanel.class), OptionsPanel.class);
        assertEquals(List.of(1, 2, 0), sections.stream().map(s -> Gui.findAll(s, OptionsPanel2.class).size()).toList());

        OptionsPanel2 radius = Gui.find(sections.get(0), OptionsPanel2.class); // Ctrl + wheel, no button
        assertEquals(0, radius.modeBox.getSelectedIndex());
        assertTrue(radius.optionB.isSelected()); // Ctrl
        OptionsPanel2 menu = Gui.find(sections.get(1), OptionsPanel2.class); // the right button
        assertEquals(3, menu.modeBox.getSelectedIndex());
        assertFalse(menu.optionB.isSelected());
    }

    @Test
    void aMissingDataFolderIsRefusedAndNotSaved(@TempDir Path home) throws Exception {
        PreferencesDialog dialog = open(home);
        Path before = AppConfig.getInstance().getDataPath();
        type(field(dialog, DataKeyListener.class), home.resolve("missing").toString());
        SwingUtilities.invokeLater(dialog.getRootPane().getDefaultButton()::doClick);

        Gui.waitFor(() -> optionPane() != null); // the error message
        Gui.answer(optionPane(), JOptionPane.OK_OPTION);
        Gui.waitFor(() -> optionPane() == null);
        assertTrue(dialog.isShowing()); // still open for a correction
        assertEquals(before, AppConfig.getInstance().getDataPath());
    }

    /** Behind the licence check: the main window's preferences button (after the import and the activity buttons). */
    static PreferencesDialog open(Path home) throws Exception {
        Gui.workspace(home);
        WindowFrame frame = Gui.showing(WindowFrame.class);
        List<JButton> buttons = Gui.findAll(frame.getContentPane(), JButton.class);
        SwingUtilities.invokeLater(() -> buttons.get(2).doClick());
        return Gui.showing(PreferencesDialog.class);
    }

    private static JTextField field(PreferencesDialog dialog, Class<? extends KeyListener> listener) {
        return Gui.findAll(dialog.getContentPane(), JTextField.class).stream()
                .filter(f -> Arrays.stream(f.getKeyListeners()).anyMatch(listener::isInstance)).findFirst().orElseThrow();
    }

    private static void type(JTextField field, String text) throws Exception {
        Gui.onEdt(() -> {
            field.setText(text);
            KeyEvent key = new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a');
            for (KeyListener listener : field.getKeyListeners()) {
                listener.keyReleased(key);
            }
        });
    }

    private static JOptionPane optionPane() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog d && d.isShowing() && !Gui.findAll(d.getContentPane(), JOptionPane.class).isEmpty()) {
                return Gui.findAll(d.getContentPane(), JOptionPane.class).get(0);
            }
        }
        return null;
    }
}
