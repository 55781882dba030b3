package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.nio.file.Path;
import java.time.Duration;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Graphics settings: the workspace's view preferences are saved and loaded back; brightness and contrast step within range and are restored. */
class GraphicsSettingsTest {
    @TempDir
    Path home;

    @AfterEach
    void restore() {
        GraphicsSettings.restoreSavedValues();
    }

    /** The view preferences saved to the user's settings file are what loading the settings applies. */
    @Test
    void savedSettingsAreLoadedBack() throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Preferences preferences = workspace.getPreferences();
        String before = preferences.get("showHud", null);
        try {
            preferences.putBoolean("showHud", false); // the user's preference
            GraphicsSettings.saveSettingsToFile(workspace);
            GraphicsSettings.showHud = true;
            GraphicsSettings.contrastValue = 2f;
            assertTimeoutPreemptively(Duration.ofSeconds(20),
                    () -> new GraphicsSettings(workspace).loadSettings(workspace, null)); // no error message shows
            assertFalse(GraphicsSettings.showHud);
            assertEquals(2f, GraphicsSettings.contrastValue, 1e-6);
        } finally {
            GraphicsSettings.contrastValue = 1f;
            new GraphicsSettings(workspace).loadSettings(workspace, null); // the values restored after each test
            GraphicsSettings.showHud = true;
            if (before == null) {
                preferences.remove("showHud");
            } else {
                preferences.put("showHud", before);
            }
        }
    }

    @Test
    void brightnessAndContrastStepWithinRangeAndAreRestored() {
        GraphicsSettings.stepBrightness(true, false);
        assertEquals(0.01f, GraphicsSettings.brightnessLevel, 1e-6);
        assertEquals(1.01f, GraphicsSettings.contrastLevel, 1e-6);
        for (int i = 0; i < 150; i++) {
            GraphicsSettings.stepBrightness(true, false);
        }
        assertEquals(1f, GraphicsSettings.brightnessLevel, 1e-6); // +100 % at most
        assertEquals(2f, GraphicsSettings.contrastLevel, 1e-6);

        GraphicsSettings.stepBrightness(false, true);
        assertEquals(-0.01f, GraphicsSettings.brightnessStep, 1e-6);
        assertEquals(0.99f, GraphicsSettings.contrastStep, 1e-6);
        GraphicsSettings.stepContrast(true);
        assertEquals(1.12f, GraphicsSettings.contrastValue, 1e-6);

        GraphicsSettings.restoreSavedValues();
        assertEquals(0f, GraphicsSettings.brightnessLevel);
        assertEquals(1f, GraphicsSettings.contrastLevel);
        assertEquals(1f, GraphicsSettings.contrastValue);
    }
}
