package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Graphics settings: the workspace's view preferences are written out; brightness and contrast step within range and are restored. */
class GraphicsSettingsTest {
    @TempDir
    Path home;

    @AfterEach
    void restore() {
        GraphicsSettings.restoreSavedValues();
    }

    @Test
    void writesTheWorkspaceViewPreferences() {
        AppContext3 workspace = Gui.workspace(home);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GraphicsSettings.writeSettings(workspace, out);
        // rates, steps and the popup flag, at the workspace's defaults
        assertEquals(List.of("10.0", "10.0", "0.1", "0.1", "true"), out.toString().lines().toList());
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
