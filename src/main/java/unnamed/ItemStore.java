package unnamed;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The store of a project's items (one thing that callers reach as its repository, store, importer,
 * exporter, layer manager, directories, archive manager and loading hook): it places entries into
 * the layers of the project's directories, makes directories, and finds the project's archives.
 */
public class ItemStore {

    private final Options options;

    public ItemStore(Options options) {
        this.options = options;
    }

    /**
     * Adds the entry to the directory's layer, last, shown, locked and expanded as the render
     * options say; the callback (if any) runs afterwards. The provider flag is the caller's.
     */
    public void add(Entry item, Directory directory, RenderOptions render, boolean useProvider, int index, Runnable callback) {
        Archive layer = directory == null ? null : directory.getArchive();
        if (item == null || layer == null) {
            return;
        }
        layer.addEntry(item);
        if (render != null) {
            item.setVisible(render.isDisplayed());
            item.setLocked(render.isLocked());
            item.setExpanded(render.isExpanded());
        }
        if (callback != null) {
            callback.run();
        }
    }

    /** Exports the entry into the target directory: it is added there. */
    public void export(Entry item, Directory target, RenderOptions render, boolean useProvider, int index, Runnable callback) {
        add(item, target, render, useProvider, index, callback);
    }

    /** Places a shape in the directory's layer for the viewer: it is added there. */
    public void place(Entry item, Directory directory, RenderOptions render, Object viewer, int index, Runnable callback) {
        add(item, directory, render, true, index, callback);
    }

    /** Takes an entry as it is loaded from a package into the root directory's layer. */
    public void apply(Entry item, Directory root, RenderOptions render, boolean strict, int size, File pool,
            Map<String, ? extends List<?>> localIndex) {
        add(item, root, render, !strict, -1, null);
    }

    /** Imports the project the exporter carries: its directory tree goes under the directory. */
    public void importProject(ProjectExporter project, Directory directory, RenderOptions render, boolean useProvider,
            int index, Runnable callback) {
        Options imported = project == null ? null : project.getExportOptions();
        Directory tree = imported == null ? null : imported.getCatalog().getRoot().getDirectory();
        if (tree != null && tree != directory) {
            options.getCatalog().bind(tree, directory, true);
        }
        if (callback != null) {
            callback.run();
        }
    }

    /** A new directory of that name under the parent (or under the catalog's root), with its own layer. */
    public Directory create(String name, Directory parent) {
        Archive layer = new Archive(options.getOwnerInfo());
        layer.setName(name, false);
        layer.setOwnerOptions(options);
        Directory directory = new Directory(options.getOwnerInfo());
        directory.setArchive(layer);
        Directory under = parent != null ? parent : options.getCatalog().getRoot().getDirectory();
        if (under != null) {
            under.addSubdirectory(directory);
        }
        return directory;
    }

    /** The archive to work in: the selected one, else (when orDefault is set) the catalog's root. */
    public Archive getArchive(boolean orDefault) {
        return options.getCatalog().getArchive(orDefault);
    }

    /** The archive being worked in: the selected one, else the catalog's root. */
    public Archive getActiveArchive() {
        return getArchive(true);
    }

    /** The archive of the id in the project's catalog, or null. */
    public Archive find(long id) {
        return find(options.getCatalog().getRoot(), id);
    }

    private static Archive find(Archive archive, long id) {
        if (archive == null || archive.getId() == id) {
            return archive;
        }
        for (Archive child : archive.getChildren()) {
            Archive found = find(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
