package unnamed;

/** The folders of a catalog's tree, found by name. */
public class FolderIndex {

    private final Catalog catalog;

    public FolderIndex(Catalog catalog) {
        this.catalog = catalog;
    }

    /**
     * The folder of that name among the root archive's folders, or with deep anywhere in its tree
     * (the first one found, depth first); null when none has it.
     */
    public Folder find(String name, boolean deep) {
        Archive found = find(catalog.getRoot(), name, deep);
        return found == null ? null : found.getFolder();
    }

    private static Archive find(Archive archive, String name, boolean deep) {
        for (Archive child : archive.getChildren()) {
            if (child.isFolder() && name.equals(child.getName())) return child;
            if (deep) {
                Archive found = find(child, name, true);
                if (found != null) return found;
            }
        }
        return null;
    }
}
