package unnamed;

/**
 * How the files of a paged node file are named: the base name of the main file, the name of each
 * page (the base name followed by the page number) and the kind of those files.
 */
public enum FileNamer {
    /** Pages of a legacy octree point file. */
    OCTREE_LEGACY("", PathResolver.DEFAULT),
    /** Pages of a legacy image locator file. */
    LOCATOR_LEGACY("", PathResolver.DEFAULT);

    private final String baseName;
    private final PathResolver kind;

    FileNamer(String baseName, PathResolver kind) {
        this.baseName = baseName;
        this.kind = kind;
    }

    /** The name of the main file. */
    public String baseName() {
        return baseName + kind.getExtension();
    }

    /** The name of the file of the given page. */
    public String nameAt(int page) {
        return baseName + page + kind.getExtension();
    }

    /** The kind of the files. */
    public PathResolver kind() {
        return kind;
    }
}
