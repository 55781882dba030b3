package unnamed;

/**
 * Special folders of a catalog: each category has one archive in the catalog (imported files,
 * recycle bin, subscriptions...) and an archive belongs to a category when it or one of its
 * parents is marked with the category's id. NULL is no category.
 */
public enum Category {
    NULL(0),
    Subscriptions(1),
    ValidationProcess(2),
    AutoloadFiles(3),
    ImportedFiles(4),
    RecycleBin(5),
    DacElements(6);

    private final int id;

    Category(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int id() {
        return id;
    }

    public static Category fromId(int id) {
        for (Category c : values()) {
            if (c.id == id) return c;
        }
        return NULL;
    }

    /** The category of that id (the same as {@link #fromId}). */
    public static Category of(int id) {
        return fromId(id);
    }

    /** The category of the archive: the first one marked on it or on one of its parents. */
    public static Category of(Archive archive) {
        for (Archive a = archive; a != null; a = a.getParent()) {
            if (a.getCategory() != NULL.id) return fromId(a.getCategory());
        }
        return NULL;
    }

    /** True when the archive lies in this category's folder. */
    public boolean contains(Archive archive) {
        return archive != null && of(archive) == this;
    }
}
