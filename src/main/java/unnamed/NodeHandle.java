package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * A place in the tree of a binary node container: it holds one chunk (a FileNode, its data), knows its
 * parent and children; the root's chunk (a RootNode) holds the storage (the container's files) the tree was read from.
 */
public class NodeHandle {

    private final NodeHandle parent;
    private final List<NodeHandle> children = new ArrayList<>();
    private FileNode data;

    /** A handle holding the chunk, added as the last child of the parent (none for a root). */
    public NodeHandle(NodeHandle parent, FileNode data) {
        // The handle joins the parent's children before it takes its chunk, so it is in the tree
        // even with a null chunk.
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
        setData(data);
    }

    public NodeHandle getParent() {
        return parent;
    }

    public FileNode getData() {
        return data;
    }

    /** The chunk held (the same as {@link #getData()}). */
    public FileNode getNode() {
        return data;
    }

    /** Holds the chunk (null for none), which then has this handle as its parent. */
    public void setData(FileNode node) {
        data = node;
        // Re-parents the chunk only when it points elsewhere.
        if (node != null && node.getParent() != this) {
            node.setParent(this);
        }
    }

    /** The chunk moved to another handle: this one holds none. */
    public void invalidate() {
        // Only this side is cleared; the chunk's own parent link is not touched here.
        data = null;
    }

    /** Where the tree's container lives (its file, its index file): the tree's root chunk, or null when the root holds none. */
    public RootNode getStorage() {
        // Only the root's chunk counts: each handle asks its parent, and a root whose chunk is not
        // a RootNode gives null.
        return parent != null ? parent.getStorage() : data instanceof RootNode root ? root : null;
    }

    /** Visits this handle, then its children depth first. */
    public void visit(java.util.function.Consumer<NodeHandle> visitor) {
        visitor.accept(this);
        // Iterates a copy so the visitor may add or drop children of this handle during the walk.
        for (NodeHandle child : new ArrayList<>(children)) {
            child.visit(visitor);
        }
    }

    /** The handle's label: its chunk's text ("" without a chunk). */
    public String getLabel() {
        return data == null ? "" : data.toString();
    }

    /** The direct child holding a chunk of the kind, or null. */
    public NodeHandle getChild(NodeType2 kind) {
        return find(kind, ChildMode.CHILD_DIRECT);
    }

    /** The same as {@link #find}. */
    public NodeHandle findChild(NodeType2 kind, ChildMode mode) {
        return find(kind, mode);
    }

    /** The first handle below this one (direct children, or all depth first) holding a chunk of the kind; null if none. */
    public NodeHandle find(NodeType2 kind, ChildMode mode) {
        return findHandle(h -> h.data != null && h.data.getKind() == kind, mode);
    }

    /** The chunk of the first handle below this one that the test accepts; null if none. */
    public FileNode findData(Predicate<NodeHandle> test, ChildMode mode) {
        NodeHandle found = findHandle(test, mode);
        return found == null ? null : found.data;
    }

    private NodeHandle findHandle(Predicate<NodeHandle> test, ChildMode mode) {
        // The handle itself is never tested. Each child is tested before its own children, so the
        // walk is preorder; any mode other than DFS looks at direct children only.
        for (NodeHandle child : children) {
            if (test.test(child)) {
                return child;
            }
            if (mode == ChildMode.DFS) {
                NodeHandle found = child.findHandle(test, mode);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The chunk held (the same as {@link #getData()}). */
    public FileNode content() {
        return data;
    }

    /** Each direct child. */
    public void forEach(java.util.function.Consumer<NodeHandle> action) {
        new ArrayList<>(children).forEach(action);
    }

    /** Drops the direct children holding a chunk of the kind. */
    public void removeChildren(NodeType2 kind) {
        // Only direct children are dropped; they keep their final parent link to this handle.
        children.removeIf(h -> h.data != null && h.data.getKind() == kind);
    }

    /** Drops all children. */
    public void clear() {
        children.clear();
    }

    /** Replaces the children by copies of the other handle's children (their chunks duplicated). */
    public void copyFrom(NodeHandle other) {
        // Copying a handle onto itself leaves it empty, since clearing empties the list being
        // copied.
        clear();
        for (NodeHandle child : other.children) {
            // Recurses through the whole subtree; a child without a chunk is copied without one.
            new NodeHandle(this, child.data == null ? null : child.data.duplicate()).copyFrom(child);
        }
    }

    /** Adds the tag record as a child. */
    public NodeHandle add(TagRecord record) {
        return new NodeHandle(this, record);
    }

    /** The same as {@link #find}. */
    public NodeHandle child(NodeType2 kind, ChildMode mode) {
        return find(kind, mode);
    }

    /** True if some handle below holds a chunk of the kind. */
    public boolean contains(NodeType2 kind, ChildMode mode) {
        return find(kind, mode) != null;
    }

    /** Where the value of the first chunk of the kind below starts in its file; -1 if none. */
    public long positionOf(NodeType2 kind) {
        NodeHandle found = find(kind, ChildMode.DFS);
        // The handle found always holds a chunk, since find accepts only handles with one.
        return found == null ? -1 : found.data.getStart();
    }

    /** The byte range of the first chunk of the kind below; null if none. */
    public TagStats statsOf(NodeType2 kind) {
        NodeHandle found = find(kind, ChildMode.DFS);
        return found == null ? null : found.data.getRange();
    }

    /** How many handles below (direct children, or all when recursing) hold a chunk of the kind. */
    public long countOf(NodeType2 kind, boolean recurse) {
        return countMatching(h -> h.data != null && h.data.getKind() == kind, recurse);
    }

    /** How many handles below (direct children, or all when recursing) the test accepts. */
    public long countMatching(Predicate<NodeHandle> test, boolean recurse) {
        long count = 0;
        // This handle itself is not counted; with recurse, matches at every depth add up.
        for (NodeHandle child : children) {
            if (test.test(child)) {
                count++;
            }
            if (recurse) {
                count += child.countMatching(test, true);
            }
        }
        return count;
    }

    /** The chunk of this handle or the first below it (depth first) of the class; null if none. */
    public <T> T find(Class<T> kind) {
        // Unlike the other finders this tests this handle's own chunk first; a null chunk matches
        // no class.
        if (kind.isInstance(data)) {
            return kind.cast(data);
        }
        for (NodeHandle child : children) {
            T found = child.find(kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
