package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * A node of a rule set: rules are read into a tree of items, each with its parent, its children
 * and the kind of action it stands for. Applying the tree to a target runs an operation on every
 * item whose condition the target meets, going down only into the items that match.
 */
public abstract class Item {

    @Nullable
    private Item parent;
    private final List<Item> children = new ArrayList<>();
    @Nullable
    private ActionType info;

    protected Item(@Nullable Item parent) {
        this(parent, null);
    }

    protected Item(@Nullable Item parent, @Nullable ActionType info) {
        this.parent = parent;
        this.info = info;
    }

    @Nullable
    public Item getParent() {
        return parent;
    }

    public List<Item> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /** Adds the item under this one (taking it from its former parent). */
    public void addChild(@NonNull Item child) {
        if (child == this || children.contains(child)) return;
        if (child.parent != null) child.parent.children.remove(child);
        child.parent = this;
        children.add(child);
    }

    public void removeChild(Item child) {
        if (children.remove(child)) child.parent = null;
    }

    /** The kind of action the item stands for, or null. */
    @Nullable
    public ActionType getInfo() {
        return info;
    }

    /** Depth of the item in its tree (0 for the root). */
    public int getLevel() {
        int level = 0;
        for (Item i = parent; i != null; i = i.parent) level++;
        return level;
    }

    /** Whether the target meets the item's condition (always, by default). */
    protected boolean matches(ColumnFactory2 target) {
        return true;
    }

    /** Brings this item in line with another at the given depth: no kind of item supports it. */
    public SyncResult unsupported(@NonNull Item source, int depth) {
        throw new UnsupportedOperationException();
    }

    /** A new item of the same kind, without parent or children. */
    public abstract Item copy();

    /**
     * Runs the operation on the action items (those with a {@link #getInfo() kind}) of this item and,
     * going down, of every item whose condition the target meets. A target that is no
     * {@link ColumnFactory2} (or none) meets every condition.
     *
     * @return true when the operation ran at least once
     */
    public boolean apply(@NonNull Consumer<Item> operation, @Nullable Context5 target) {
        if (target instanceof ColumnFactory2 columns && !matches(columns)) return false;
        boolean ran = false;
        if (info != null) {
            operation.accept(this);
            ran = true;
        }
        for (Item child : new ArrayList<>(children)) {
            ran |= child.apply(operation, target);
        }
        return ran;
    }

    /** The same as {@link #apply}. */
    public boolean visit(@NonNull Consumer<Item> operation, @Nullable Context5 target) {
        return apply(operation, target);
    }
}
