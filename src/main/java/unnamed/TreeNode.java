/*
 * Keeps one node of a tree of archive items: a child list, a parent link and an id, with its
 * Archive loaded lazily from the item store by that id when none is held. Lookups walk the
 * children depth first, while the path methods walk the parent links upward. serialize builds a
 * TreeNode3 from the item's entries and the children. Text accessors fall back to EMPTY when no
 * item can be found, and invokeMethod maps method names from a string table onto these accessors,
 * so the static block must fill that table before any name-based call.
 */
package unnamed;

import annotations.Exposed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TreeNode implements NodeEventSource, ActionSource, ItemLists, ConfigNode {

    private static final String EMPTY = "";
    /**
     * Filled once by the static initializer and read only by index, in getType and invokeMethod.
     */
    private static final String[] strings;

    /**
     * A copy-on-write list, so each loop below iterates over a snapshot and a removal made during
     * the loop cannot throw ConcurrentModificationException.
     */
    private final List<TreeNode> children;
    /**
     * Stays -1 when the node is built without an item; serialize skips dossier entries for such a
     * node, and getItem uses this id to reload the item.
     */
    private long id;
    private TreeNode parent;
    /**
     * Cache for getItem: null means the item is fetched again by id on the next access.
     */
    private Archive storeItem;
    private Workbook2 tree;

    public TreeNode(Workbook2 tree, Archive item) {
        this.children = new CopyOnWriteArrayList<TreeNode>();
        this.parent = null;
        this.id = -1L;
        this.storeItem = null;
        this.tree = tree;
        this.storeItem = item;
        if (item != null) {
            // The id is kept separately from the item so that after clearItem the same item can
            // still be found in the store.
            this.id = item.getId();
        }
    }

    /**
     * Only drops the cached item; the id stays, so the next getItem call looks the item up again.
     */
    public void clearItem() {
        this.storeItem = null;
    }

    public Workbook2 getTree() {
        return this.tree;
    }

    public List<Entry> getEntries() {
        // Reads the field directly, so an item that is not yet loaded gives null here instead of
        // being looked up.
        return this.storeItem != null ? this.storeItem.getEntries(Workbook2.ENTRY_FILTER) : null;
    }

    /**
     * Only unlinks the child from this list; the removed node keeps its parent reference.
     */
    public void removeChild(TreeNode node) {
        if (node == null) {
            return;
        }
        if (this.children == null) {
            return;
        }
        this.children.remove(node);
    }

    /**
     * Removes the node from this node's children, then strips every child from its whole subtree,
     * since pruneChildren(true, true) deletes all children at each level.
     */
    public void detach( TreeNode node ) {
        this.removeChild(node);
        TreeNode aboutNode = node;
        aboutNode.pruneChildren( true, true );
    }

    @Deprecated
    public void pruneChildren(boolean childrenOnly, boolean filter) {
        if (CollectionUtil.isEmpty(this.children)) {
            return;
        }
        // Removals are collected and applied after the scan, so the scan sees the full list of
        // children.
        List<TreeNode> toDelete = new ArrayList<>();
        for (TreeNode currentChild : this.children) {
            Archive childbagItem = currentChild.getItem();
            if (childrenOnly) {
                if (filter == true) {
                    toDelete.add(currentChild);
                } else if (childbagItem == null || (!childbagItem.isFolder() && !childbagItem.isItem() )) {
                    toDelete.add(currentChild);
                }
                // In childrenOnly mode the recursion reaches every child, kept or removed, so the
                // whole subtree is pruned.
                currentChild.pruneChildren(childrenOnly, filter);
            } else if (childbagItem.hasFlag( 3 )) {
                toDelete.add(currentChild);
                // In flag mode only the removed children are recursed into; kept children keep
                // their subtrees untouched.
                currentChild.pruneChildren(childrenOnly, filter);
            }
        }
        for (TreeNode currentChild : toDelete) {
            this.children.remove(currentChild);
        }
    }

    public void addChild(TreeNode node) {
        // The list entry and the parent link are set together; a node added here is not removed
        // from any earlier parent's list.
        this.children.add(node);
        node.setParent(this);
    }

    public void handleEvent(ViewSettings2 settings, boolean deselect) {
        // The root acts as a dispatcher: it looks up the node named by the settings' node id and
        // forwards the event there.
        if (this == this.tree.getRoot() && this.children != null) {
            TreeNode clickedNode = this.tree.findNode(settings.getNodeId());
            // Skipping the root itself stops the root from forwarding to itself again and
            // recursing without end.
            if (clickedNode != null && clickedNode != this) {
                clickedNode.handleEvent(settings, deselect);
            }
            return;
        }
        // A non-root node asks the tree to select it only when the deselect flag is true;
        // otherwise the event has no effect.
        if (deselect) {
            this.tree.select(this, settings);
        }
    }

    public void insertChild(final int n, final TreeNode node) {
        // The index must lie between 0 and the current size, or List.add throws
        // IndexOutOfBoundsException.
        this.children.add(n, node);
        node.setParent(this);
    }

    /**
     * A pre-order depth-first search: each child is compared before its own subtree, and the first
     * match wins. This node's own id is never compared, so a search for it returns null unless a
     * descendant shares the id.
     */
    public TreeNode findById(final long n) {
        if (CollectionUtil.isEmpty(this.children)) {
            return null;
        }
        for (final TreeNode node : this.children) {
            if (node.getId() == n) {
                return node;
            }
            final TreeNode id = node.findById(n);
            if (id != null) {
                return id;
            }
        }
        return null;
    }

    public TreeNode findByItem(Archive targetItem) {
        if (targetItem == null) {
            return null;
        }
        if (CollectionUtil.isEmpty(this.children)) {
            return null;
        }
        for (final TreeNode node : this.children) {
            // Matches by reference identity, not equals, so an equal but distinct Archive instance
            // is not found.
            if (node.getItem() == targetItem) {
                return node;
            }
            final TreeNode id = node.findByItem(targetItem);
            if (id != null) {
                return id;
            }
        }
        return null;
    }

    /**
     * Resolves the named property of this node's item.
     * @param name
     * @return the property value, or null if this node has no item
     */
    public Object getProperty(String name) {
        Archive item = this.getItem();
        if (item == null) {
            return null;
        }
        return AttributeLookup.resolve(name, item);
    } // getProperty()

    public Object getPropertyAsString(String name) {
        // A missing item or null property becomes EMPTY, so callers always get a String and never
        // null.
        Object value = this.getProperty(name);
        if (value == null) {
            value = new String("");
        }
        return value.toString();
    }
    /**
     * Returns the name of this node.
     * @return 
     */
    public String getTitle() {
        return this.getName();
    }

    @Exposed
    public String getLabel() {
        return this.getType();
    }

    /**
     * @return the type of this node
     */
    public String getType() {
        // Every node reports the same type, taken from one fixed slot of the string table.
        return strings[14];
    }  // getType

    @Exposed
    public String getText() {
        Archive item = this.getItem();
        if (item == null) {
            return EMPTY;
        }
        else {
            return item.getText();
        }
    } // getText()
    
    public String getDescription() {
        Archive item = this.getItem();
        if (item == null) {
            return EMPTY;
        }
        else {
            return item.getDescription();
        }
    } // getDescription()
    
    public String getLocalName() {
        Archive item = this.getItem();
        String name = EMPTY;
        if (item != null) {
            name = item.getName();
        }
        return name;
    }

    /**
     * Recurses up to the top-most node and includes that node's name. For parent named a and child
     * named b, the result is a followed by EMPTY followed by b.
     */
    public String getFullName() {
        Archive item = this.getItem();
        String part = EMPTY;
        if (item != null) {
            part = item.getName();
        }
        if (this.parent == null) {
            return part;
        }
        return this.parent.getFullName() + EMPTY + part;
    }

    public String getPathFrom(TreeNode startingNode) {
        Archive item = this.getItem();
        String part = EMPTY;
        if (item != null) {
            part = item.getName();
        }
        // Stops at startingNode, including its name; when startingNode is not an ancestor, the
        // walk runs on to the top-most node.
        if (this == startingNode) {
            return part;
        }
        if (this.parent == null) {
            return part;
        }
        return this.parent.getPathFrom(startingNode) + EMPTY + part;
    }

    /**
     * Returns the names from startingNode (or the top-most parent) down to this node as separate segments.
     * @param startingNode
     * @return a list of path segments
     */
    public List<String> getPathSegments(TreeNode startingNode) {
        Archive item = this.getItem();
        String part = EMPTY;
        if (item != null) {
            part = item.getName();
        }
        List<String> returnSegments;
        // Each level builds a fresh list from the parent's segments plus its own name. For a root
        // R with child A and grandchild B, B.getPathSegments(A) gives [A, B], and
        // B.getPathSegments(null) gives [R, A, B].
        if (this != startingNode && this.parent != null) {
            List<String> pathSegments = this.parent.getPathSegments(startingNode);
            returnSegments = new ArrayList<>();
            returnSegments.addAll(pathSegments);
            returnSegments.add(part);
        } else {
            returnSegments = new ArrayList<>();
            returnSegments.add(part);
        }
        return returnSegments;
    }
    
    /**
     * Returns the result of {@link getName()} with the names of all parents prepended, but without the name of the root node
     * 
     * @return 
     */
    public String getPath() {
        Archive item = this.getItem();
        String part = EMPTY;
        if (item != null) {
            part = item.getName();
        }
        // The walk stops below the tree's root, so the root's name is left out; the root itself,
        // having no parent, returns its own name.
        if (this.parent == this.tree.getRoot() || this.parent == null) {
            return part;
        }
        return this.parent.getPath() + EMPTY + part;
    }

    /**
     * Returns the ids of this node and all its parents, including the top-most one
     * 
     * @return 
     */
    public String getIdPath() {
        // The long id is cast to int before formatting, and the ids of all ancestors up to the
        // top-most node come first.
        String part = String.valueOf((int) this.id);
        if (this.parent == null) {
            return part;
        }
        return this.parent.getIdPath() + EMPTY + part;
    }

    // Dispatches a call by method name to the matching accessor of this node.
    @Override
    public Object invokeMethod(String name, String... arguments) {
        // These six names are accepted but always answer EMPTY.
        if (name.equals(strings[16]) || name.equals(strings[27]) || name.equals(strings[21])
                || name.equals(strings[9]) || name.equals(strings[6]) || name.equals(strings[2])) {
            return EMPTY;
        }
        if (name.equals(strings[3])) {
            // Without an argument, the attribute name falls back to a fixed entry of the string
            // table; getOption below does the same with another entry.
            return this.getAttribute((arguments.length) > 0 ? arguments[0] : strings[25]);
        }
        if (name.equals(strings[17])) {
            return this.getClassName();
        }
        if (name.equals(strings[1])) {
            return this.getTitle();
        }
        if (name.equals(strings[8])) {
            return this.getId();
        }
        if (name.equals(strings[15])) {
            return this.getName();
        }
        if (name.equals(strings[10])) {
            return this.getType();
        }
        if (name.equals(strings[5])) {
            return this.getLabel();
        }
        if (name.equals(strings[13])) {
            return this.getDescription();
        }
        if (name.equals(strings[26])) {
            return this.storeItem.getSummary();
        }
        if (name.equals(strings[19])) {
            return this.getText();
        }
        if (name.equals(strings[20])) {
            return this.getOption((arguments.length) > 0 ? arguments[0] : strings[0]);
        }
        // These two names are handled only when arguments are given; with none they fall through
        // to the unknown-name handling below.
        if (name.equals(strings[11]) || name.equals(strings[4])) {
            if (arguments.length > 0) {
                return this.invokeNested(arguments);
            }
        }
        // For an unmatched name, a warning is logged and a message built around the name is
        // returned only when Busy.isEnabled() is true; otherwise the result is EMPTY.
        if (Busy.isEnabled()) {
            Log.logger.warn(strings[23] + name + strings[22]);
            return strings[24] + name + strings[7];
        }
        return EMPTY;
    }

    public String getAttribute(String p) {
        Archive item = this.getItem();
        if (item == null) {
            return EMPTY;
        }
        return item.getAttribute(p);
    }

    public String getOption(String optionName) {
        Archive archive = this.getItem();
        if (archive == null) {
            return EMPTY;
        }
        return archive.getOption(optionName);
    }

    public String getClassName() {
        Archive archive = this.getItem();
        if (archive != null) {
            return archive.getClassName();
        }
        return EMPTY;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        Archive archive = this.getItem();
        if (archive != null) {
            return archive.getName();
        }
        return EMPTY;
    }

    public boolean isLeaf() {
        // A node is a leaf exactly when it has no children.
        if (this.children != null && this.children.size() > 0) {
            return false;
        }
        return true;
    }

    public TreeNode getParent() {
        return this.parent;
    }
    
    public Catalog getContext() {
        return this.tree.getCatalog();
    }

    public List<TreeNode> getChildren() {
        // Returns the internal list itself, so changes made by a caller change this node's
        // children directly.
        return this.children;
    }

    public Object getMeta(String key) {
        Archive archive = this.getItem();
        if (archive == null) {
            return null;
        }
        // Delegates to the item's meta map; without an item the result is null, while
        // getMetaString below gives EMPTY instead.
        return archive.getMeta().get(key);
    }

    public String getMetaString(String key) {
        Archive archive = this.getItem();
        if (archive == null) {
            return EMPTY;
        }
        return archive.getMeta().getString(key);
    }
    
    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public Archive getItem() {
        // Lazy load: the item is looked up by id through the node's context and cached. When no
        // context or no match exists, the field stays null and the next call tries again.
        if (this.storeItem == null) {
            AppContext5 context = AppContext4.forNode(this);
            this.storeItem = (context != null) ? context.getItemStore().find(this.id) : null;
        }
        return this.storeItem;
    } // getItem
    
    @Override
    public ArrayList<ListItem> collect(MouseContext ctx) {
        // Returns a new, empty list on every call, so this node contributes no list items.
        return new ArrayList<ListItem>();
    }

    /**
     * Builds a TreeNode3 for this node, holding its dossier entries followed by its children.
     * @param recursive
     * @return 
     */
    @Override
    public TreeNode3 serialize(boolean recursive) {
        TreeNode3 result = new TreeNode3();
        result.setItem(new NodeTransferable(this));

        Archive item = this.getItem();
        List<Entry> dossier = (item != null) ? item.getEntries(Workbook2.ENTRY_FILTER) : null;

        // add all dossier items as children to the list directly below this
        if (dossier != null && this.id != -1L) {
            for (Entry entry : dossier) {
                try {
                    // A failing entry is logged and skipped, so one bad entry does not stop the
                    // rest from being serialized.
                    result.addChild(entry.serialize(false));
                }
                catch (Exception ex) {
                    Log.logger.error(strings[18]);
                    Log.logger.error(Log.stackTrace(ex));
                }
            }
        }

        if (this.children != null) {
            // place folders first, then items
            final List<TreeNode> folders = new ArrayList<>(), items = new ArrayList<>(), concat = new ArrayList<>();
            for (TreeNode child : this.children) {
                Archive childItem = child.getItem();
                if (childItem != null && childItem.isItem()) {
                    items.add(child);
                } else {
                    folders.add(child);
                }
            }
            concat.addAll(folders);
            concat.addAll(items);
            for (TreeNode child : concat) {
                try {
                    // Children are always serialized with false; the recursive flag only decides
                    // whether countNodes runs on this node's result.
                    result.addChild(child.serialize(false));
                }
                catch (Exception ex) {
                    Log.logger.error(strings[12]);
                    Log.logger.error(Log.stackTrace(ex));
                }
            }
        }
        if (recursive) {
            result.countNodes();
        }
        return result;
    } // serialize()
    
    @Override
    public boolean canSerialize(ConfigNode another) {
        // Accepts only Directory or ViewSettings2 targets; null fails both instanceof tests and
        // gives false.
        if (another instanceof Directory || another instanceof ViewSettings2) {
            return true;
        }
        return false;
    }

    static {
        // decode the string table: length-prefixed segments in two blocks, each with its own key
        final String[] array = new String[28];
        // Reads the data as length-prefixed segments: each length character is followed by that
        // many encoded characters, and each segment becomes one table entry. The first block
        // starts with a length of 16 and key 109, and the second with a length of 12 and key 72.
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = '\u0010';
        int position = -1;
        int key = 109;
        boolean lastBlock = false;
        while (true) {
            // With no data left to read, every remaining slot is set to an empty string, so no
            // slot of the table stays null.
            if (data.isEmpty()) { java.util.Arrays.fill(array, count, array.length, ""); break; }
            // Advances past the length character so that the substring starts at the first encoded
            // character.
            position++;
            char[] charArray = data.substring(position, position + segmentLength).toCharArray();
            int i = 0;
            do {
                int n;
                // Each character is XORed with the block key combined with a mask of seven values
                // that repeats every seven characters.
                switch (i % 7) {
                    case 0:
                        n = 49;
                        break;
                    case 1:
                        n = 101;
                        break;
                    case 2:
                        n = 44;
                        break;
                    case 3:
                        n = 96;
                        break;
                    case 4:
                        n = 117;
                        break;
                    case 5:
                        n = 90;
                        break;
                    default:
                        n = 7;
                        break;
                }
                charArray[i] = (char) (charArray[i] ^ (key ^ n));
                i++;
            } while (i < charArray.length);
            // Interning lets equal decoded strings share one instance.
            array[count++] = new String(charArray).intern();
            position += segmentLength;
            // When data remains, the character after the segment gives the next segment's length.
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            // After the second block the loop ends; after the first, the state is reset for the
            // second block with its own start length and key.
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\f';
            position = -1;
            key = 72;
            lastBlock = true;
        }
        strings = array;
    }
}
