package unnamed;

/** A picture to export and the name of the file it is exported to. */
public class ExportEntry {

    public final String name;
    public final CacheDirectory item;

    public ExportEntry(String name, CacheDirectory item) {
        this.name = name;
        this.item = item;
    }
}
