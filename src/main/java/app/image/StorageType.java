package app.image;

/** Where a resource's data lives: only in memory (lost when dropped), or in a file or packaged resource it can be read from again. */
public enum StorageType {
    RAM,
    FILE
}
