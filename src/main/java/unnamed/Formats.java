package unnamed;

import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javafx.stage.FileChooser.ExtensionFilter;

/**
 * What a project reads and writes its data with: its cache folders, the datasets it creates, the
 * file filters offered for it, and whether it is busy writing.
 */
public class Formats {
    private final List<CacheDirectory> entries = new CopyOnWriteArrayList<>();
    private final Items<Dataset> datasets = new Items<>();
    private final Items<PlanEntry> plans = new Items<>();
    private final Queue<Dataset> pending = new ConcurrentLinkedQueue<>();
    private final Jobs queue = new Jobs();
    private final List<ExtensionFilter> filters = new CopyOnWriteArrayList<>();
    private volatile boolean busy;
    /** The campaign (project) whose formats these are, or null. */
    private final Options owner;

    public Formats() {
        this(null);
    }

    public Formats(Options owner) {
        this.owner = owner;
    }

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

    /** The cache folder of the scan with that key (its place among the project's cache folders), or null. */
    public CacheDirectory lookup(int key) {
        return key >= 0 && key < entries.size() ? entries.get(key) : null;
    }

    /** The cache folder of that name, or else the one of that id; null when there is neither. */
    public CacheDirectory find(String name, String id) {
        for (CacheDirectory d : entries) {
            if (name != null && name.equals(d.getName())) {
                return d;
            }
        }
        return findById(id);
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

    /** A new dataset of that name, kept with the project's datasets and waiting for the queue's next job. */
    public Dataset createItem(String name) {
        Dataset d = new Dataset(name, null);
        d.setCampaign(owner);
        datasets.add(d);
        pending.add(d);
        return d;
    }

    /** Adds the picture to the data set; unless silent, the sink is told the picture's name. */
    public void add(CacheDirectory picture, Dataset dataset, boolean silent, MessageSink sink) {
        dataset.addItem(picture);
        if (!silent && sink != null) {
            sink.setMessage(picture.getDisplayName());
        }
    }

    /** Whether the project's data sets can be written in the format: an image format. */
    public boolean isSupported(ImageFormat format) {
        return format != null && format != ImageFormat.UNKNOWN;
    }

    /** The project's datasets. */
    public Items<Dataset> getDatasets() {
        return datasets;
    }

    /** The project's plans (keyplans and others). */
    public Items<PlanEntry> getPlans() {
        return plans;
    }

    /** The queue that works through the datasets created since its last job. */
    public Jobs getQueue() {
        return queue;
    }

    /** The length unit the project's values are shown in: the current one. */
    /** The transform of the reference system of the key, or null when the formats know none of that key. */
    public geometry.Matrix2 resolveFrame(String key) {
        CacheDirectory system = key == null ? null : lookup(key);
        return system == null ? null : system.getTransform();
    }

    /** The transform of the reference system of the key (see {@link #resolveFrame}). */
    public geometry.Matrix2 getFormat(String key) {
        return resolveFrame(key);
    }

    public LengthUnit getUnits() {
        return LengthUnit.current();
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

    /** A list whose items can be visited in order until the visitor answers false. */
    public static class Items<T> extends CopyOnWriteArrayList<T> {
        private static final long serialVersionUID = 1L;

        /** Visits the items in order; false if the visitor stopped before the last one. */
        public boolean visit(Predicate<? super T> visitor) {
            for (T item : this) {
                if (!visitor.test(item)) {
                    return false;
                }
            }
            return true;
        }
    }

    /** Runs jobs in the background on the datasets waiting for them. */
    public class Jobs {
        /**
         * Runs the job on each waiting dataset, in the order they were created, until it answers false,
         * then ends the project's busy state. The result is true when every dataset was done.
         */
        public CompletableFuture<Boolean> submit(Predicate<Dataset> job) {
            return CompletableFuture.supplyAsync(() -> {
                try {
                    for (Dataset d; (d = pending.poll()) != null;) {
                        if (!job.test(d)) {
                            return false;
                        }
                    }
                    return true;
                } finally {
                    setBusy(false);
                }
            });
        }
    }
}
