package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Values handed to the configuration (as the scan selection hands its view settings on closing) are kept with its settings. */
class AppConfigTest {

    @Test
    void valuesSetAreSavedWithTheSettingsAndReadAtTheNextStart(@TempDir Path home) {
        AppConfig config = new AppConfig();
        config.setBaseDir(home.toString());
        config.setLafName("Metal");
        // Values of any type are kept as text: 9 reads back as "9" and 0.5 as "0.5".
        config.setValues(Map.of(SettingKey.MOUSE_ZOOM_SPEED.name(), 9, "scale", 0.5));
        config.save();

        // A new instance on the same base directory reads only what save wrote.
        AppConfig next = new AppConfig(); // the next start reads the settings file
        next.setBaseDir(home.toString());
        assertEquals("9", next.getSetting(SettingKey.MOUSE_ZOOM_SPEED)); // what the navigation settings read
        assertTrue(next.getEntries().contains(new SettingsEntry("scale", "0.5"))); // the bindings tab's saved settings
        assertEquals("Metal", next.getLafName()); // with the rest of the settings
    }
}
