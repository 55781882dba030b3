package unnamed;

/** One setting of the application configuration: its name and value; shown by its name. */
public record SettingsEntry(String name, String value) {

    @Override
    public String toString() {
        return name;
    }
}
