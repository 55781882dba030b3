/*
 * Tree node that wraps an optional Link item and keeps a lazily created list of child nodes, all
 * sharing the EventDispatcher given at construction. addItem and addChild grow the tree and set
 * each child's parent pointer, which removeItem later uses to unlink a found node. findNode checks
 * all direct children of a node before descending into any of them. toTreeNode turns the node, its
 * item's tasks and its children into a TreeNode3 hierarchy, logging and skipping any part whose
 * conversion throws.
 */
package unnamed;

import annotations.Exposed;

import java.util.ArrayList;
import java.util.Iterator;

public class SceneNode2 implements ConfigNode {

    /**
     * The list stays null until the first addChild, so callers of getChildren must handle null.
     */
    private ArrayList<SceneNode2> children;
    private SceneNode2 parent;
    private Link item;
    private EventDispatcher document;

    public EventDispatcher getDocument() {
        return document;
    }

    /**
     * Returns null when no item is set, and otherwise the item's own task list.
     */
    public ArrayList<Task2> getItems() {
        if (item == null) {
            return null;
        }
        return item.getTasks();
    }

    /**
     * A null item yields null. Items that are ActionSource instances are invoked with a fixed name
     * from the names table and the attribute split into single characters, so "ab" becomes
     * ["a","b"]; in that branch attribute must not be null. Other items are resolved through
     * AttributeLookup.
     */
    @Exposed
    public Object evaluate(String attribute) {
        if (item == null) {
            return null;
        } else if (item instanceof ActionSource) {
            return ((ActionSource) item).invoke(names[2], attribute.split(""));
        } else {
            Object value = AttributeLookup.lookup(attribute, item);
            return value;
        }
    }

    @Exposed
    public Object evaluateAsString(String valueName) {
        Object value = evaluate(valueName);
        if (value == null) {
            // This method never returns null, because a missing value becomes an empty string.
            return new String("");
        } else {
            return value.toString();
        }
    }

    /**
     * A node whose children list is null or empty counts as a leaf.
     */
    public boolean isLeaf() {
        if (children != null && children.size() > 0) {
            return false;
        } else {
            return true;
        }
    }

    public SceneNode2 getParent() {
        return parent;
    }

    public ArrayList<SceneNode2> getChildren() {
        return children;
    }

    public void setItem(Link item) {
        this.item = item;
    }

    public void setParent(SceneNode2 parent) {
        this.parent = parent;
    }

    public Link getItem() {
        return item;
    }

    public SceneNode2(EventDispatcher document) {
        item = null;
        children = null;
        parent = null;
        this.document = document;
    }

    /**
     * Wraps the item in a new node that shares this node's dispatcher and appends that node as a
     * child.
     */
    public void addItem(Link item) {
        SceneNode2 newNode = new SceneNode2(document);
        newNode.setItem(item);
        addChild(newNode);
    }

    /**
     * The child is not taken out of a previous parent's list; only its parent pointer is
     * overwritten, and duplicates are appended again.
     */
    public void addChild(SceneNode2 child) {
        if (children == null) {
            children = new ArrayList<SceneNode2>();
        }
        children.add(child);
        child.setParent(this);
    }

    /**
     * Matches by reference identity, not equals. The search covers descendants only, never this
     * node itself, and returns the first match, so among duplicates a match in an earlier sibling
     * or a shallower level wins.
     */
    public SceneNode2 findNode(Link findItem) {
        Config3[] configs = Link.getConfigs();
        if (children == null) {
            return null;
        }
        for (SceneNode2 n : children) {
            if (n.getItem() == findItem) {
                return n;
            }
        }
        for (SceneNode2 n : children) {
            SceneNode2 found = n.findNode(findItem);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Unlinks the first matching descendant, together with its whole subtree, from its parent's
     * list. The removed node keeps its parent pointer, and an item that is not found is ignored.
     */
    public void removeItem(Link item) {
        if (children == null) {
            return;
        }
        SceneNode2 removeNode = findNode(item);
        if (removeNode != null) {
            SceneNode2 parentNode = removeNode.getParent();
            if (parentNode != null && parentNode.getChildren() != null) {
                parentNode.getChildren().remove(removeNode);
            }
        }
    }

    /**
     * The item's tasks are added before the child nodes, so tasks come first in the result. Nested
     * conversions pass false, so countNodes runs only once, on the top node, when requested.
     */
    @Override
    public TreeNode3 toTreeNode(boolean setUserObjects) {
        TreeNode3 treeNode = new TreeNode3();
        NodeTransferable dao = new NodeTransferable(this);
        Config3[] configs = Link.getConfigs();
        treeNode.setItem(dao);
        ArrayList<Task2> items = getItems();
        if (items != null) {
            for (Task2 t : items) {
                try {
                    TreeNode3 tn = t.toTreeNode(false);
                    treeNode.addChild(tn);
                } catch (Exception e) {
                    Log.logger.error(names[0]);
                    Log.logger.error(Log.describe(e));
                }
            }
        }
        if (children != null) {
            for (ConfigNode node : children) {
                try {
                    TreeNode3 tn = node.toTreeNode(false);
                    treeNode.addChild(tn);
                } catch (Exception e) {
                    Log.logger.error(names[1]);
                    Log.logger.error(Log.describe(e));
                }
            }
        }
        if (setUserObjects) {
            treeNode.countNodes();
        }
        return treeNode;
    }

    /**
     * Holds the log texts and the action name used by evaluate, filled by the static block below.
     */
    private static final String[] names;
    // Decodes the obfuscated string table: length-prefixed chunks, each XOR-ed with a rotating key.
    static {
        // The table has three slots, and any slot the loop does not reach becomes the empty
        // string.
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\'';
        int offset = -1;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            offset++;
            // Takes the chunkLength characters that follow the length character at offset.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int keyChar;
                // The key cycles over seven positions, and each character is XOR-ed with 71 ^ key;
                // for example, position 7 gives 7 % 7 = 0 and reuses the case 0 key.
                switch (pos % 7) {
                    case 0:
                        keyChar = 39;
                        break;
                    case 1:
                        keyChar = 105;
                        break;
                    case 2:
                        keyChar = 42;
                        break;
                    case 3:
                        keyChar = 34;
                        break;
                    case 4:
                        keyChar = 84;
                        break;
                    case 5:
                        keyChar = 42;
                        break;
                    default:
                        keyChar = 33;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (71 ^ keyChar));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // The next chunk's length is read from the character after this chunk, and the loop
            // ends when that index reaches the end of the packed text.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        names = decoded;
    }
}
