package unnamed;

/** The kind of paths a walk of a {@link ZipFileSystem} yields. */
public enum FileType {
    /** Regular files only. */
    FILES
}
