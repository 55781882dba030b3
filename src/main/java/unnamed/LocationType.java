package unnamed;

/** Where a chosen path lies: under the program's folder, under the project's, or anywhere the user typed. */
public enum LocationType {
    APPLICATION,
    PROJECT,
    CUSTOM
}
