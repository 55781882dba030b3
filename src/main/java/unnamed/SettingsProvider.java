package unnamed;

/** What holds the point display settings a settings panel edits. */
public interface SettingsProvider {

    Settings5 getSettings();
}
