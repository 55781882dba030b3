package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Matrix2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The node of the project tree that shows an {@link Archive}: it pairs with its archive, holds the
 * nodes of the sub-archives, and belongs to an owner (the project's owner information). Updates of
 * a whole branch are bracketed by {@link #beginUpdate} and {@link #endUpdate}.
 */
public class Directory implements ConfigNode {

    @Nullable
    private final OwnerInfo owner;
    @Nullable
    private Archive archive;
    @Nullable
    private Directory parent;
    private final List<Directory> children = new CopyOnWriteArrayList<>();
    private int updateDepth;
    private boolean hidden;
    @Nullable
    private EntryListener listener;

    public Directory(@Nullable OwnerInfo owner) {
        this.owner = owner;
    }

    /**
     * The node of an archive read from a record ({@link Archive#read}), put under its parent node.
     *
     * @param archive   the archive, or null to make it from the record
     * @param record    the archive's record
     * @param transform placement of the archive's frame, or null
     * @param owner     owner of the node
     * @param name      name to give the archive, or null to keep the record's
     * @param color     colour to give the archive, or null to keep the record's
     * @param parent    the node it goes under, or null
     * @param style     style of the reader (the record holds what the node needs), or null
     * @param version   version of the format the record was read with (likewise), or null
     */
    public static Directory create(@Nullable Archive archive, @NonNull Config record, @Nullable Matrix2 transform,
                                   @Nullable OwnerInfo owner, @Nullable String name, @Nullable java.awt.Color color,
                                   @Nullable Directory parent, @Nullable String style, @Nullable String version) {
        Archive a = archive != null ? archive : Archive.fromConfig(record);
        if (name != null) a.setName(name, false);
        if (color != null) a.setColor(color);
        if (transform != null) a.setMatrix(new geometry.Transform(transform));
        Directory node = new Directory(owner);
        node.setArchive(a);
        if (parent != null) parent.addSubdirectory(node);
        return node;
    }

    /**
     * The node of an archive of a model tree, put under its parent node.
     *
     * @param archive    the archive, or null to make it from the record (or a new one)
     * @param record     the archive's record, or null
     * @param workspace  the workspace a new archive belongs to
     * @param name       name to give the archive, or null to keep the record's
     * @param attributes attributes to give the archive, or null
     * @param color      colour to give the archive, or null to keep the record's
     * @param parent     the node it goes under, or null
     */
    public static Directory create(@Nullable Archive archive, @Nullable Config record, @Nullable Workspace workspace,
                                   @Nullable String name, @Nullable CaseInsensitiveMap attributes,
                                   @Nullable java.awt.Color color, @Nullable Directory parent, boolean tags, boolean strict) {
        Archive a = archive != null ? archive : record != null ? Archive.fromConfig(record) : new Archive(workspace);
        if (name != null) a.setName(name, false);
        if (color != null) a.setColor(color);
        if (attributes != null) {
            for (java.util.Map.Entry<String, String> e : attributes.entrySet()) a.setAttribute(e.getKey(), e.getValue());
        }
        Directory node = new Directory(parent != null ? parent.getOwner() : null);
        node.setArchive(a);
        if (parent != null) parent.addSubdirectory(node);
        return node;
    }

    /**
     * The node of an imported archive, put under its parent node (in the parent's tree, else in the
     * project's). The node is the same whether the import displays its items or not.
     */
    public static Directory create(@Nullable Directory parent, boolean display, @Nullable ViewInfo viewer,
                                   @Nullable Options options, @NonNull Archive archive) {
        OwnerInfo owner = parent != null ? parent.getOwner() : options != null ? options.getOwnerInfo() : null;
        Directory node = new Directory(owner);
        node.setArchive(archive);
        if (parent != null) parent.addSubdirectory(node);
        return node;
    }

    @Nullable
    public OwnerInfo getOwner() {
        return owner;
    }

    @Nullable
    public Archive getArchive() {
        return archive;
    }

    /** Pairs the node with the archive (and the archive with the node). */
    public void setArchive(@Nullable Archive archive) {
        if (this.archive != null && this.archive.getDirectory() == this) this.archive.setDirectory(null);
        this.archive = archive;
        if (archive != null) archive.setDirectory(this);
    }

    /** The archive the node shows, as the layer its entries are drawn in. */
    @Nullable
    public Archive getLayer() {
        return archive;
    }

    @Nullable
    public Archive getNode() {
        return archive;
    }

    @Override
    public boolean hasContent() {
        return archive != null;
    }

    @Nullable
    public Directory getParent() {
        return parent;
    }

    public List<Directory> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /** Adds the node under this one; its archive goes under this one's archive. */
    public void addSubdirectory(@NonNull Directory child) {
        if (child == this || children.contains(child)) return;
        if (child.parent != null) child.parent.children.remove(child);
        child.parent = this;
        children.add(child);
        if (archive != null && child.archive != null && child.archive.getParent() != archive) {
            archive.addChild(child.archive, false);
        }
    }

    /** Puts the archive under this directory's archive, if this directory has one. */
    public void addArchive(@NonNull Archive child) {
        if (archive != null) archive.addChild(child);
    }

    /**
     * The directory of that name under the directory (of this tree) whose archive has the parent id,
     * made at the index among its children when missing; the record's values go to a new directory's
     * archive config. Null when no directory has the parent id.
     */
    @Nullable
    public Directory create(@NonNull String name, int index, long parentId, @Nullable Config record) {
        Directory parent = findByArchiveId(parentId);
        if (parent == null) return null;
        Directory existing = parent.findOrCreate(new String[] {name}, false, true, false, false);
        if (existing != null) return existing;
        Directory made = parent.findOrCreate(new String[] {name}, true, true, false, false);
        if (index >= 0 && index < parent.children.size() - 1) parent.moveBefore(made, parent.children.get(index));
        if (record != null && made.archive != null) made.archive.getConfig().putAll(record);
        return made;
    }

    @Nullable
    private Directory findByArchiveId(long id) {
        if (archive != null && archive.getId() == id) return this;
        for (Directory child : children) {
            Directory found = child.findByArchiveId(id);
            if (found != null) return found;
        }
        return null;
    }

    /** Puts the child node just before another child. */
    void moveBefore(@NonNull Directory child, @NonNull Directory before) {
        if (child == before || !children.contains(before) || !children.remove(child)) return;
        children.add(children.indexOf(before), child);
    }

    /**
     * The node at the given path of names under this one; missing nodes are made (with an archive of
     * that name) when create is set.
     *
     * @param path    names from this node down
     * @param create  make the missing nodes
     * @param visible whether made nodes are shown
     * @param notify  whether made archives tell their listeners
     * @param select  whether the node found becomes active
     * @return the node, or null when missing and not made
     */
    @Nullable
    public Directory findOrCreate(@NonNull String[] path, boolean create, boolean visible, boolean notify, boolean select) {
        Directory node = this;
        for (String name : path) {
            Directory next = null;
            for (Directory child : node.children) {
                if (child.archive != null && name.equals(child.archive.getName())) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                if (!create) return null;
                next = new Directory(owner);
                Archive a = new Archive(owner);
                a.setName(name, notify);
                next.setArchive(a);
                next.hidden = !visible;
                node.addSubdirectory(next);
            }
            node = next;
        }
        if (select && node.archive != null) node.archive.activate(true, false);
        return node;
    }

    /** The options of the node's archive. */
    @Nullable
    public Options getOptions() {
        return archive != null ? archive.getOwnerOptions() : null;
    }

    public Object getProperty(String key) {
        return archive != null ? archive.getProperty(key) : null;
    }

    /** Transform of the node's frame (that of its archive). */
    public Matrix2 getFrame() {
        return archive != null ? new Matrix2(archive.getBaseTransform()) : identity();
    }

    private static Matrix2 identity() {
        Matrix2 m = new Matrix2();
        m.setIdentity();
        return m;
    }

    public boolean isActive() {
        return archive != null && archive.isActive();
    }

    public boolean isHidden() {
        return hidden || (archive != null && archive.hasFlag(3));
    }

    /** True for the node of a category's folder (recycle bin, imported files...). */
    public boolean isSpecial() {
        return archive != null && archive.getCategory() != Category.NULL.getId();
    }

    /** What shows the node's archive in the views (that of its archive); null without an archive. */
    @Nullable
    public SceneItem getContent() {
        return archive != null ? archive.getContent() : null;
    }

    /** The id of the category the node's archive lies in (that of {@link Category#NULL} for none). */
    public int getFlag() {
        return Category.of(archive).getId();
    }

    /**
     * Who announces the events of the node's tree: the owner of this node or of the nearest node
     * above it with one; the owner of ownerless trees otherwise.
     */
    public OwnerInfo getEvents() {
        for (Directory d = this; d != null; d = d.parent) {
            if (d.owner != null) return d.owner;
        }
        return Unowned.OWNER;
    }

    /** The owner that announces the events of the trees without one. */
    private static final class Unowned {
        static final OwnerInfo OWNER = new OwnerInfo(false, null);
    }

    /** Who puts the entries read for this node in place, or null (they go to its archive). */
    @Nullable
    public EntryListener getListener() {
        return listener;
    }

    public void setListener(@Nullable EntryListener listener) {
        this.listener = listener;
    }

    /** Starts changing the branch: the archives wait for {@link #endUpdate} to refresh. */
    public void beginUpdate() {
        updateDepth++;
    }

    /** Ends a change of the branch; the last end refreshes the archive's entries. */
    public void endUpdate() {
        if (updateDepth == 0) return;
        if (--updateDepth == 0 && archive != null) archive.update();
    }
}
