package unnamed;

/** Where a chosen folder lies: under the application's folder, the project's, or anywhere (custom). */
public enum LocationType {
    APPLICATION,
    PROJECT,
    CUSTOM
}
