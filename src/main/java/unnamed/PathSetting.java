package unnamed;

/** Values of the storage-path setting with a meaning of their own. */
public enum PathSetting {
    /** Projects kept in the run's project folder: no storage path of their own. */
    PROJECT_PATH("");

    private final String value;

    PathSetting(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
