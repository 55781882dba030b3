package unnamed;

/** The folders given to the project's outside programs: each passed as its key followed by the path. */
public enum PathKey {
    /** The folder the program reads. */
    FOLDER_INPUT_PATH,
    /** The folder the program writes. */
    FOLDER_OUTPUT_PATH;

    /** The option naming the folder on the program's command line. */
    public String getKey() {
        return name();
    }
}
