/*
 * Builds a mutable tree of named nodes, each holding an attribute map, a config object, optional
 * handler entries and sections, and an ordered child list. addChild and removeChild keep each
 * child's parent field in step with the list, and getRoot, toIndentedString and the path logic
 * walk those parent links upward. Search, collection and printing methods recurse down through
 * children, while applyNames walks down passing a path and a document name so each config, entry
 * and section it reaches records where it sits. Attribute keys, printed text and the name pattern
 * come from a string table built once in the static initializer.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Pattern;

public class Node2 implements FormatParser {

    private String name = "";

    @Deprecated
    private Config meta = new Config();

    /**
     * Holds the attributes that getTag, getDescriptor and printTree read; mergeAttributes
     * recreates the map if it has become null.
     */
    private CaseInsensitiveMap attributes = new CaseInsensitiveMap();
    /**
     * Written only through setParent, which addChild and removeChild call; null marks a root.
     */
    protected Node2 parent;

    @NonNull
    private final List<Node2> children = new ArrayList<>();

    public Node2 getChild(int index) {
        return children == null ? null : children.get(index);
    }

    private String text = "";

    @Nullable
    private String value = null;

    protected List<Entry> handlers;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setMeta(Config meta) {
        this.meta = meta;
    }

    public Config getMeta() {
        return meta;
    }

    public CaseInsensitiveMap getAttributes() {
        return attributes;
    }

    public void putAttribute(String key, String val) {
        attributes.put(key, val);
    }

    /**
     * A null argument is ignored; otherwise entries from the other map replace existing ones that
     * the map considers the same key.
     */
    public void mergeAttributes(CaseInsensitiveMap other) {
        if (other == null) return;
        if (attributes == null) {
            attributes = new CaseInsensitiveMap();
        }
        attributes.putAll(other);
    }

    @NonNull
    public List<Node2> getChildren() {
        return children;
    }

    public boolean hasChildren() {
        return !CollectionUtil.isEmpty(getChildren());
    }

    public boolean hasSingleChild() {
        if (getChildren() != null && getChildren().size() == 1) {
            return true;
        }
        return false;
    }

    public Node2 getParent() {
        return parent;
    }

    public boolean hasParent() {
        if (parent != null) {
            return true;
        }
        return false;
    }

    /**
     * Recurses up the parent links, so a node with no parent is its own root.
     */
    public Node2 getRoot() {
        return parent != null ? parent.getRoot() : this;
    }

    private void setParent(Node2 parent) {
        this.parent = parent;
    }

    /**
     * Detaches this node from its current parent first so it is never listed under two parents,
     * then appends it as the target's last child.
     */
    public void moveTo(@Nullable Node2 target) {
        if (getParent() != null) {
            getParent().removeChild(this);
        }
        target.addChild(this);
    }

    public List<Entry> getHandlers() {
        return handlers;
    }

    public void setHandlers(List<Entry> handlers) {
        this.handlers = handlers;
    }

    private List<Section> sections = null;

    public List<Section> getSections() {
        return sections;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    /**
     * Appends at the end and points the child's parent here, but does not detach the child from a
     * previous parent; moveTo does both steps.
     */
    public void addChild(Node2 child) {
        children.add(child);
        child.setParent(this);
    }

    /**
     * Looks up the node at the index first, so an out-of-range index throws from the list before
     * anything changes.
     */
    public void removeChildAt(int index) {
        removeChild(children.get(index));
    }

    public void removeAllChildren() {
        // Iterate over a copy, since removeChild modifies the list
        for (Node2 child: new ArrayList<>(children)) {
            removeChild(child);
        }
    }

    /**
     * The parent link is cleared even when the child is not in this list; the list removal matches
     * by equals.
     */
    public void removeChild(Node2 child) {
        child.setParent(null);
        children.remove(child);
    }

    /**
     * Searches depth-first: each child is compared by name, and if it does not match and recursive
     * is true, its whole subtree is searched before the next sibling. A matching child's own
     * descendants are not examined. For children A (with child X) and X, a recursive search for X
     * returns A's child, not the sibling.
     */
    public Node2 findChild(String name, boolean recursive) {
        for (Node2 child: children) {
            if (child.getName().equals(name)) {
                return child;
            } else if (recursive) {
                Node2 result = child.findChild(name, true);
                if (result != null) {
                    return result;
                }
            } else {
                continue;
            }
        }

        return null;
    }

    /**
     * Same depth-first order as findChild, but compares the tag attribute read through getTag.
     */
    public Node2 findByTagName(String tag, boolean searchDeep) {
            for (Node2 child: children) {
                if (child.getTag().equals(tag)) {
                    return child;
                } else if (searchDeep) {
                    Node2 result = child.findByTagName(tag, true);
                    if (result != null) {
                        return result;
                    }
                } else {
                    continue;
                }
            }
            return null;
    }

    /**
     * Collects all descendants, but each call adds every direct child before any grandchild. For a
     * root with children A (child A1) and B, the result is [A, B, A1].
     */
    public List<Node2> getAllChildren() {

        List<Node2> listOfNodes = new ArrayList<>();
        listOfNodes.addAll(children);

        for (Node2 node: children) {
            listOfNodes.addAll(node.getAllChildren());
        }

        return listOfNodes;
    }

    public void forEachNode(Consumer<Node2> consumer) {
        // Iterate over children FIRST, then over self
        children.forEach(child -> child.forEachNode(consumer));
        // Finally apply whatever code the caller gave us at the end.
        consumer.accept(this);
    }

    // Joins the names from the root down to this node with the given separator
    public String toIndentedString(String indent) {
        // Recursion stops at the root, whose name starts the string; for root a, child b and
        // grandchild c with separator "/", c gives "a/b/c".
        if (parent == null) {
            return getName();
        }
        return parent.toIndentedString(indent) + indent + getName();
    }

    // A wrapper
    public String toPlainText() {
        return toIndentedString("");
    }

    // Same result as toPlainText
    public String toPlainString() {
        return toIndentedString("");
    }

    /**
     * Walks upward, adding names until it reaches a node without a parent, so the root's name is
     * left out; reversing makes the list run top-down. For the path a, b, c, calling this on c
     * returns [b, c].
     */
    public List<String> getAncestorNames() {
        List<String> ancestors = new ArrayList<String>();
        Node2 current = this;
        while (current.getParent() != null) {
            ancestors.add(current.getName());
            current = current.getParent();
        }
        Collections.reverse(ancestors);
        return ancestors;
    }

    public void applyNames(boolean recurse) {
        applyNamesInternal(recurse, null, null);
    }

    private void applyNamesInternal(boolean recurse, String path, String document) {
        // meta is made non-null first because the set calls below write into it.
        if (meta == null) {
            setMeta(new Config());
        }

        // Fix paths
        if (path == null) {
            // A null path means this is the call from applyNames, so the path is rebuilt from the
            // names of the root down to here; deeper calls extend the path handed down by the
            // parent with this node's name.
            path = this.toPlainText().replaceAll("", "");
        } else {
            path = path + getName().replace("", "");
        }

        // Records the computed path in this node's config under a key from the string table.
        meta.set(strings[11], path);

        List<Section> sections = getSections();

        // Format elements
        List<Entry> elements = meta.getList(strings[10], Entry.class);

        // A name matching namePattern makes this node the document for itself and, through the
        // recursive call, for its subtree until a descendant's name matches in turn; otherwise the
        // inherited document, possibly null, is kept.
        if(namePattern.matcher(name).matches())
            document = name;

        meta.set(strings[18], document);
        if(elements != null) {
            for(Entry dl : elements) {
                // Each entry gets the path; its display key gets its own display text if that
                // matches the pattern, else the current document, and is not written when neither
                // applies.
                dl.put(strings[6], path, false);
                if(namePattern.matcher(dl.getDisplay()).matches())
                    dl.put(strings[4], dl.getDisplay(), false);
                else if(document != null)
                    dl.put(strings[4], document, false);
            }
        }

        // Format sections
        if (sections != null) {
            for (Section section : sections) {

                // Sections follow the same rule as entries, but write through their store.
                section.store.set(strings[6], path);

                if(namePattern.matcher(section.getName()).matches())
                    section.store.set(strings[4], section.getName());
                else if(document != null)
                    section.store.set(strings[4], document);
            }
        }

        // Iterate deeper if we need to
        if (recurse) {
            // Children receive this node's full path and the current document, so their paths
            // build on it without recomputing from the root.
            String substr = path + "";
            for (Node2 child : children) {
                child.applyNamesInternal(true, substr, document);
            }
        }
    }

    /**
     * Gathers sections in pre-order: this node's own, then each child's subtree in turn; a null
     * section list is skipped.
     */
    public List<Section> getAllSections() {
        List<Section> sections = new ArrayList<Section>();

        List<Section> ourSections = getSections();
        if (ourSections != null) {
            sections.addAll(ourSections);
        }

        for (Node2 child : children) {
            sections.addAll(child.getAllSections());
        }

        return sections;
    }

    public boolean hasSections() {
        return !getSections().isEmpty();
    }

    /**
     * Unlike getAllChildren this is pre-order: for a root with A (child A1) and B, passing false
     * gives [A, A1, B].
     */
    public List<Node2> getSelfAndDescendants(boolean includeSelf) {

        List<Node2> listOfStuff = new ArrayList<>();
        if (includeSelf) {
            listOfStuff.add(this);
        }

        for (Node2 node: children) {
            listOfStuff.addAll(node.getSelfAndDescendants(true));
        }

        return listOfStuff;
    }

    // remove all children (promoting their sections to this)
    public void clearAll() {
        // Sections must be gathered before the children go, since getAllSections reads them
        // through the children. The list is cleared without removeChild, so the dropped children
        // keep their parent field pointing here.
        setSections(getAllSections());
        children.clear();
    }

    public void printTree() {
        PrintStream ps = System.out;
        // Prints one line per node with table text, the tag attribute, name, child count,
        // attribute count and attribute description, then recurses so the output is pre-order;
        // null children are logged instead of printed.
        ps.println(strings[14] + attributes.getOrEmpty(strings[3]) + strings[17] + (getName() == null ? "" : getName()) +
                strings[19] + (getChildren() == null ? 0 : getChildren().size()) +
                strings[9] + (attributes.keySet().size()) +
                strings[1] + describeAttributes());
        if (getChildren() == null) {
            // quit early
            return;
        }
        for (Node2 n : getChildren()) {
            if (n != null) {
                n.printTree();
            } else {
                Log.logger.error(strings[15]);
            }
        }
    }

    public String describeAttributes() {
        StringBuilder attributesPrefix = new StringBuilder();
        // Builds one segment per attribute from table strings, the key and the value, using a
        // table string in place of a null value; TypedNode overrides this to add its shape.
        for (Map.Entry<String, String> attributes : attributes.entrySet()) {
            String attributeName = attributes.getKey();
            String attributeContent =
                    attributes.getValue() == null ? strings[8] : attributes.getValue();
            attributesPrefix.append(strings[5] + attributeName + strings[0] + attributeContent);
        }
        return attributesPrefix.toString();
    }

    @Override
    public String toString() {
        String name = getName();
        int children = this.children.size();
        return strings[16] + name + strings[12] + children;
    }

    @NonNull
    public String getAttribute(String key) {
        return attributes != null ?
                attributes.getOrEmpty(key) :
                "";
    }

    // PROPERTIES
    public String getTag() {
        return getAttribute(strings[2]);
    }

    public String getDescriptor() {
        return getAttribute(strings[13]);
    }

    public static Pattern namePattern;

    private static final String[] strings;

    // Decodes the string table from two encoded blocks of length-prefixed chunks
    static {
        // Fills a fixed 20-slot table: each chunk's chars are XORed with key ^ mask, the mask
        // cycling through seven values by index within the chunk, and the char just after a chunk
        // gives the next chunk's length.
        String[] decoded = new String[20];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 3;
        int position = -1;
        int key = 62;
        boolean secondBlock = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // When the first block runs out the loop restarts once on a second block with its own
            // starting chunk length and key; the flag ends the loop after that block.
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 2;
            position = -1;
            key = 100;
            secondBlock = true;
        }
        strings = decoded;
        // Compiled only after strings is assigned, because the pattern text comes from the table.
        namePattern = Pattern.compile(strings[7]);
    }
}
