package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The owner of a tree of directories (a project, or a tree an importer builds): it holds the root
 * of the tree, finds the directories by the id of their archive or by their place in the tree,
 * walks every entry of the tree, and gives the load limits of its project. The ratio and counts
 * are the loading tuning that the graphics settings keep.
 */
public class OwnerInfo implements ContentWrapper {

    /** Part of the loading budget given to the items in view. */
    public static float ratio = 0.5f;
    /** Number of items loaded at full detail. */
    public static int primaryCount = 8;
    /** Number of items loaded at reduced detail. */
    public static int secondaryCount = 16;

    private final boolean shared;
    private final Object tab;
    private final Directory root;

    /** An owner with an empty root; shared tells that other windows show the tree too, tab is the tab showing it. */
    public OwnerInfo(boolean shared, Object tab) {
        this(shared, tab, null);
    }

    /** An owner of the tree under the root (a new empty one when null). */
    public OwnerInfo(boolean shared, Object tab, Directory root) {
        this.shared = shared;
        this.tab = tab;
        this.root = root != null ? root : new Directory(this);
    }

    public Directory getRoot() {
        return root;
    }

    public boolean isShared() {
        return shared;
    }

    /** The tab that shows the tree, or null. */
    public Object getTab() {
        return tab;
    }

    /** The options of the project the tree belongs to (those of its first archive, the root's first), or null. */
    public Options getOptions() {
        for (Directory directory : getDirectories()) {
            if (directory.getOptions() != null) {
                return directory.getOptions();
            }
        }
        return null;
    }

    /** The load limits of the project, or null when the tree has no options. */
    public LimitConfig getLimits() {
        Options options = getOptions();
        if (options == null) {
            return null;
        }
        return new LimitConfig(new EventGroup(0, cluster(root)), options);
    }

    /** The directory's cluster of the owner's tree: its archive's entries, a child cluster a sub-directory. */
    private static EventGroup.Cluster cluster(Directory directory) {
        Archive archive = directory.getArchive();
        EventGroup.Cluster cluster = new EventGroup.Cluster(archive == null ? null : archive.getName(), null);
        if (archive != null) {
            archive.forEachEntry(cluster::add);
        }
        for (Directory child : directory.getChildren()) {
            cluster.addChild(cluster(child));
        }
        return cluster;
    }

    /** Every directory of the tree, the root first, each before its children. */
    private List<Directory> getDirectories() {
        List<Directory> list = new ArrayList<>();
        collect(root, list);
        return list;
    }

    private static void collect(Directory directory, List<Directory> list) {
        list.add(directory);
        for (Directory child : directory.getChildren()) {
            collect(child, list);
        }
    }

    /** The directory whose archive has the id, or null. */
    public Directory getDirectory(long id) {
        for (Directory directory : getDirectories()) {
            Archive archive = directory.getArchive();
            if (archive != null && archive.getId() == id) {
                return directory;
            }
        }
        return null;
    }

    /** The directory whose archive has the id (the same as {@link #getDirectory}). */
    public Directory getById(long id) {
        return getDirectory(id);
    }

    /** The index-th directory of the tree (root first, each before its children), or null. */
    public Directory getByIndex(int index) {
        List<Directory> list = getDirectories();
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** Runs the action on every entry of every archive of the tree. */
    public void forEach(Consumer<? super Entry> action) {
        for (Directory directory : getDirectories()) {
            Archive archive = directory.getArchive();
            if (archive != null) {
                archive.forEachEntry(action);
            }
        }
    }

    /**
     * Puts the entries and archives under the archive of the tree that has the key (its id), telling
     * the listeners if notify is set. False when the tree has no such archive.
     */
    public boolean apply(List<Entry> entries, List<Archive> archives, long key, boolean notify) {
        Directory directory = getDirectory(key);
        Archive target = directory == null ? null : directory.getArchive();
        if (target == null) {
            return false;
        }
        for (Archive archive : archives) {
            archive.attach(target);
        }
        for (Entry entry : entries) {
            entry.attach(target);
        }
        if (notify) {
            fireEvent(EventType.ITEM_GROUP_MODIFIED, directory, false);
        }
        return true;
    }

    /** Moves the directory (of this tree) under the target directory, telling the listeners if notify is set. */
    public void move(Directory directory, Directory target, boolean notify) {
        target.addSubdirectory(directory);
        if (notify) {
            fireEvent(EventType.ITEM_MOVED, directory, false);
        }
    }

    /** Tells the listeners that the directory (and, if recursive, its sub-directories) changed in that way. */
    public void fire(ChangeKind kind, Directory directory, boolean recursive, Object source) {
        fireEvent(kind == ChangeKind.STRUCTURE_MODIFIED ? EventType.ITEM_GROUP_MODIFIED : EventType.ITEM_MODIFIED, directory, recursive);
    }

    /** Tells the listeners of the event on the directory (and, if recursive, below it). */
    public void fire(EventType type, Directory directory, boolean recursive) {
        fireEvent(type, directory, recursive);
    }

    /** The same, for an event about an item of the directory; an entry's change reaches the workspace's views too. */
    public void fire(EventType type, Directory directory, boolean recursive, Object item) {
        fireEvent(type, directory, recursive, item);
    }

    /** The same as {@link #fire(EventType, Directory, boolean, Object)}. */
    public void post(EventType type, Directory directory, boolean recursive, Object item) {
        fireEvent(type, directory, recursive, item);
    }

    /** Tells the model's listeners (AppContext4.getManager) of the event on the directory, and on each directory below it when recursive; a change of structure reaches the workspace's view listeners too. */
    public void fireEvent(EventType type, Directory directory, boolean recursive) {
        fireEvent(type, directory, recursive, null);
    }

    private void fireEvent(EventType type, Directory directory, boolean recursive, Object item) {
        if (directory == null) {
            return;
        }
        Entry entry = item instanceof Entry e ? e : null;
        AppContext4.getManager().fire(new ModelEvent(type, directory, entry, item == null ? null : List.of(item), null, null, null, false));
        if (entry != null || type == EventType.STRUCTURE_MODIFIED) { // a change of the tree's structure reaches the views too
            Workspace.ifPresent(w -> w.fireNodeChanged(new NodeHolder(type, entry, false)));
        }
        if (recursive) {
            for (Directory child : directory.getChildren()) {
                fireEvent(type, child, true, null);
            }
        }
    }
}
