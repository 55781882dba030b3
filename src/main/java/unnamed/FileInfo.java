package unnamed;

/** A schedule file to load into the 4D window: its folder and the options of the load. */
public class FileInfo {

    private final String directory;
    private final Config loadOptions;

    public FileInfo(String directory, Config loadOptions) {
        this.directory = directory;
        this.loadOptions = loadOptions;
    }

    public String getDirectory() {
        return directory;
    }

    public Config getLoadOptions() {
        return loadOptions;
    }
}
