package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The archives of a project: a root archive, the archive selected to work in, and one folder
 * archive for each {@link Category} (imported files, recycle bin...), made on first use under the
 * root. The static helpers copy and move entries and folders between archives.
 */
public class Catalog {

    /**
     * Shared by every catalog in the JVM and starting at 1. getAndIncrement is atomic, so catalogs
     * built at the same time on different threads still get distinct ids.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private String name = "";
    private final Archive root;
    @Nullable
    private Archive selected;
    private final Map<Category, Archive> folders = new EnumMap<>(Category.class);
    private Workbook workbook;

    public Catalog() {
        // The root archive has no owner, and setCatalog links it back to this catalog.
        root = new Archive((OwnerInfo) null);
        root.setCatalog(this);
        // The root's own node is made with no parent node and bound to the root archive.
        Directory rootNode = new Directory(null);
        rootNode.setArchive(root);
    }

    /** The catalog of the options worked with. */
    public static Catalog getDefault() {
        return Session.getOptions().getCatalog();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // A null name is stored as "", so getName never answers null.
        this.name = name == null ? "" : name;
        root.setName(this.name, false);
    }

    public Archive getRoot() {
        return root;
    }

    /** The number of groups (archives) right under the root. */
    public int getGroupCount() {
        return root.getGroupCount();
    }

    /** The top group: the selected archive, or the root when none is selected and orDefault is set. */
    @Nullable
    public Archive getRootGroup(boolean orDefault) {
        return getSelected(orDefault);
    }

    /** The tree of the catalog that the main window shows (made on first use). */
    public synchronized Workbook getWorkbook() {
        // Made under the catalog's lock, so concurrent first calls share one workbook.
        if (workbook == null) {
            workbook = new Workbook(this);
        }
        return workbook;
    }

    /**
     * The archive of that key (its name) right under the root, made with the label as name when
     * missing; the profile's values go to the archive's config, and a new archive gets the id when
     * it is not 0.
     */
    public synchronized Archive openArchive(String key, String label, long id, Config profile) {
        // The key is matched against child names, and the first child with that name wins.
        for (Archive child : root.getChildren()) {
            if (key.equals(child.getName())) {
                return child;
            }
        }
        // A new archive is named by the label, not the key. A later call finds it by key only when
        // key and label are equal.
        Archive archive = addFolder(label);
        // An id of 0 leaves the archive with the id it was made with.
        if (id != 0) {
            archive.setId(id);
        }
        if (profile != null) {
            archive.getConfig().putAll(profile);
        }
        return archive;
    }

    /**
     * The directory of that name under the parent directory (null: the root's), made at the index
     * among its children when missing; the record's values go to a new directory's archive config.
     */
    public Directory addEntry(@NonNull String name, int index, @Nullable Config record, @Nullable Directory parent) {
        Directory under = parent != null ? parent : root.getDirectory();
        // The new directory takes the id of the archive of the directory it goes under.
        return under.create(name, index, under.getArchive().getId(), record);
    }

    /** The directory of that name under the parent directory (null: the root's), made last when missing. */
    public Directory createDirectory(@NonNull String name, @Nullable Directory parent) {
        // An index of -1 is what "made last" is passed as.
        return addEntry(name, -1, null, parent);
    }

    /** Adds the entry to the archive worked in (the selected one, else the default one). */
    public void add(@NonNull Entry entry, boolean notify) {
        // With orDefault set this never answers null, because the default archive is the root.
        getArchive(true).addEntry(entry);
        entry.notifyChanged(notify);
    }

    /** The archive the items made in the catalog go to when they lie in none: the root. */
    public Archive getRootContainer() {
        return getRoot();
    }

    /** The colour the items made in the catalog take: the root archive's (null: the views' own). */
    public java.awt.Color getDefaultColor(boolean forShapes) {
        return getRoot().getColor();
    }

    /** The archive new items go to when none is selected: the root. */
    public Archive getDefaultArchive() {
        return root;
    }

    /** The selected archive; the default one when none is selected and orDefault is set. */
    @Nullable
    public Archive getSelected(boolean orDefault) {
        // A deleted selection counts as none, so a deleted archive is never answered.
        if (selected != null && !selected.isDeleted()) return selected;
        return orDefault ? getDefaultArchive() : null;
    }

    @Nullable
    public Archive getSelected() {
        return getSelected(false);
    }

    public void setSelected(@Nullable Archive archive, boolean activate) {
        this.selected = archive;
        // The selection is stored even when null, but only a non-null archive is activated.
        if (activate && archive != null) archive.activate(true, false);
    }

    /** The archive to work in: the selected one (or else the default one when orDefault is set). */
    @Nullable
    public Archive getArchive(boolean orDefault) {
        return getSelected(orDefault);
    }

    /** The folder of the category, made under the root on first use; null for {@link Category#NULL}. */
    @Nullable
    public synchronized Archive getArchive(@NonNull Category category) {
        if (category == Category.NULL) return null;
        // This runs under the catalog's lock, so each category gets at most one folder. Its folder
        // is made once and kept for the catalog's life.
        return folders.computeIfAbsent(category, c -> {
            Archive folder = addFolder(c.name());
            folder.setCategory(c.getId());
            return folder;
        });
    }

    /** A new archive of that name under the root, with its node under the root's node. */
    private Archive addFolder(String name) {
        Archive folder = new Archive((OwnerInfo) null);
        folder.setName(name, false);
        root.addChild(folder, false);
        Directory node = new Directory(null);
        node.setArchive(folder);
        // When the root has no node, the folder's node is left without a parent.
        if (root.getDirectory() != null) root.getDirectory().addSubdirectory(node);
        return folder;
    }

    @Nullable
    public Archive getFolder(@NonNull Category category) {
        return getArchive(category);
    }

    /** Puts the folder node under the parent node (and its archive under the parent's archive). */
    public void bind(@Nullable Directory folder, @Nullable Directory parent, boolean notify) {
        // Nothing happens unless both nodes are given.
        if (folder != null && parent != null) {
            parent.addSubdirectory(folder);
            if (notify && parent.getArchive() != null) parent.getArchive().refresh();
        }
    }

    // ---- helpers ----

    /**
     * Places the directory's archive in a reference system: the archive's frame becomes the system's
     * matrix, taken into the source system when one is given (the world system has no matrix), and
     * the archive's entries are refreshed.
     */
    public static void apply(@NonNull InputSource2 system, @Nullable Directory directory, @Nullable InputSource2 source) {
        Archive archive = directory == null ? null : directory.getArchive();
        // A null directory, or one without an archive, leaves everything unchanged.
        if (archive == null) {
            return;
        }
        // The frame is identity · source · system, in that order; matrix products do not commute.
        // With no source and a system transform T, the frame is T.
        geometry.Transform frame = new geometry.Transform();
        frame.setIdentity();
        if (source != null && source.getTransform() != null) {
            frame.mul(source.getTransform());
        }
        if (system.getTransform() != null) {
            frame.mul(system.getTransform());
        }
        archive.setMatrix(frame);
        archive.update();
    }

    /** True when the archive follows a shared document. */
    public static boolean isLinked(@Nullable Archive archive) {
        return archive != null && archive.isShared();
    }

    /** True when the archive was loaded from a document the program follows. */
    public static boolean isTracked(@Nullable Archive archive) {
        return archive != null && archive.getState() != null && archive.getState().getDocument() != null;
    }

    /**
     * A copy of the entry (written and read back), with the given key; null when its kind cannot be
     * read back.
     */
    @Nullable
    public static Entry copy(@NonNull Entry entry, String key) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Writing the entry and reading it back gives a copy that shares no state held in the
            // written data.
            try (DataOutputStream out = new DataOutputStream(bytes)) {
                entry.write(new PackSerializer(out, ""));
            }
            Entry copy;
            try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                // The original's options are passed, so the copy belongs to the same options.
                copy = EntryFactory.read(in, entry.getOptions(), "", "", null);
            }
            if (copy == null) return null;
            copy.setKey(key);
            // A fresh id keeps the copy from sharing the original's identity.
            copy.setId(Entry.nextId());
            // init runs only after the key and id are set.
            copy.init();
            return copy;
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }

    /** A copy of the entry with the given name. */
    @Nullable
    public static Entry copyAs(@NonNull Entry entry, String name) {
        // The copy keeps the original's key, and only the name differs.
        Entry copy = copy(entry, entry.getKey());
        if (copy != null) copy.setName(name, false);
        return copy;
    }

    /** A new entry of the same kind as the given one, with the given name. */
    @Nullable
    public static Entry create(@NonNull Entry kind, String name) {
        Entry entry = EntryFactory.newEntry(kind.getTypeId(), kind.getOptions());
        if (entry != null) entry.setName(name, false);
        return entry;
    }

    /** Moves the entry into the archive of the node. */
    public static void moveEntry(@NonNull Entry entry, @NonNull Directory target) {
        Archive archive = target.getArchive();
        // Nothing happens when the node has no archive or the entry already lies in it.
        if (archive == null || archive == entry.getParent()) return;
        archive.addEntry(entry);
    }

    /**
     * Moves (or copies the entries of) a node under another.
     *
     * @param from    the node moved
     * @param to      the node it goes under
     * @param move    move the node itself; else only its entries go to the target's archive
     * @param before  the node it goes before, or null for the end
     * @param notify  whether the archives tell their listeners
     * @param done    run once moved, or null
     */
    public static void transferDirectory(@NonNull Directory from, @NonNull Directory to, boolean move,
                                         @Nullable Directory before, boolean notify, @Nullable Runnable done) {
        // Moving a node under itself does nothing, and done is not run then.
        if (from == to) return;
        if (move) {
            to.addSubdirectory(from);
            // addSubdirectory places the node, and moveBefore then reorders it ahead of before.
            if (before != null) to.moveBefore(from, before);
        } else if (from.getArchive() != null && to.getArchive() != null) {
            Archive target = to.getArchive();
            // Only the entries go to the target; the from node stays where it is.
            from.getArchive().forEachEntry(target::addEntry);
        }
        // The target is marked modified even when there was nothing to copy.
        if (notify && to.getArchive() != null) to.getArchive().setModified(true);
        if (done != null) done.run();
    }
}
