package unnamed;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.stage.FileChooser.ExtensionFilter;

/**
 * What a project reads and writes its data with: its cache folders, the datasets it creates, the
 * file filters offered for it, and whether it is busy writing.
 */
public class Formats {
    private final List<CacheDirectory> entries = new CopyOnWriteArrayList<>();
    private final List<Dataset> datasets = new CopyOnWriteArrayList<>();
    private final List<ExtensionFilter> filters = new CopyOnWriteArrayList<>();
    private volatile boolean busy;

    /** The project's cache folders. */
    public List<CacheDirectory> getEntries() {
        return entries;
    }

    /** The cache folder of that key (its folder name or path), or null. */
    public CacheDirectory lookup(String key) {
        if (key == null) {
            return null;
        }
        for (CacheDirectory d : entries) {
            Path p = d.getPath();
            if (p != null && (key.equals(p.toString()) || (p.getFileName() != null && key.equals(p.getFileName().toString())))) {
                return d;
            }
        }
        return null;
    }

    /** The cache folder of that id, or null. */
    public CacheDirectory findById(String id) {
        for (CacheDirectory d : entries) {
            if (id != null && id.equals(d.getId())) {
                return d;
            }
        }
        return null;
    }

    /** The cache folder of that key, or null. */
    public CacheDirectory findByKey(String key) {
        for (CacheDirectory d : entries) {
            if (key != null && key.equals(d.getKey())) {
                return d;
            }
        }
        return null;
    }

    /** A new dataset of that name, kept with the project's datasets. */
    public Dataset createItem(String name) {
        Dataset d = new Dataset(name, null);
        datasets.add(d);
        return d;
    }

    /** Offers the filter in the project's file choosers. */
    public void add(ExtensionFilter filter) {
        filters.add(filter);
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    // ---- the store file of a project (the start: AppInstall) ----

    /** The store file of the owner's folder in the given form (of a site install or a project's own). */
    public static java.io.File findArchiveFile(StoreOwner owner, boolean siteInstall) {
        String name = InstallTarget.of(siteInstall).getFileName();
        Path dir = owner.getInstancePath();
        return dir == null ? new java.io.File(name) : dir.resolve(name).toFile();
    }

    /** The store file of the owner in its own form. */
    public static java.io.File findStoreFile(StoreOwner owner) {
        return findArchiveFile(owner, owner.isSiteInstall());
    }

    /** The store file of the owner in the given form when it is there, else null. */
    public static java.io.File find(StoreOwner owner, boolean siteInstall) {
        java.io.File file = findArchiveFile(owner, siteInstall);
        return file.isFile() ? file : null;
    }
}
