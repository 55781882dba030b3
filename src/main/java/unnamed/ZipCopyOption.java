package unnamed;

/** How a file is written inside a {@link ZipFileSystem}. */
public enum ZipCopyOption {
    /** The file (and its folders) is made, or emptied when it exists. */
    CREATE_OR_TRUNCATE
}
