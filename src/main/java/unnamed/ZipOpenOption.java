package unnamed;

/** How a {@link ZipFileSystem} opens its zip file. */
public enum ZipOpenOption {
    /** The zip is mounted as a file system when it is opened (else on first use). */
    AUTO_MOUNT,
    /** A missing zip file is made. */
    CREATE
}
