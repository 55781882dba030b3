package unnamed;

/** Kinds of catalog elements that get an archive of their own (the main window's tag elements). */
public enum ElementKind {
    TagElements;

    /** The key (name) of the kind's archive in the catalog. */
    public String getKey() {
        return name();
    }

    public String getLabel() {
        return name();
    }
}
