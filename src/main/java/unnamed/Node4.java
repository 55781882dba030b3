package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A node of the 4D window's pages' tree ({@link PageTreeModel}): a page and the nodes of the pages under it. */
public class Node4 implements ConfigNode {

    private final PageTreeModel owner;
    private PageNode data;
    private final List<Node4> children = new ArrayList<>();

    public Node4(PageTreeModel owner) {
        this.owner = owner;
    }

    public PageTreeModel getOwner() {
        return owner;
    }

    public PageNode getData() {
        return data;
    }

    public void setData(PageNode data) {
        this.data = data;
    }

    public List<Node4> getChildren() {
        return children;
    }

    public void addChild(Node4 child) {
        if (!children.contains(child)) {
            children.add(child);
        }
    }

    /** Adds a node for the page. */
    public void addChildData(PageNode page) {
        Node4 child = new Node4(owner);
        child.setData(page);
        addChild(child);
    }

    /** Takes the node of the page out, wherever it is below this one. */
    public void removeNode(PageNode page) {
        if (children.removeIf(child -> child.data == page)) {
            return;
        }
        for (Node4 child : children) {
            child.removeNode(page);
        }
    }

    /** Adds the trees of the nodes under this one to the state's tree. */
    public void appendTo(TreeNode3 state) {
        for (Node4 child : children) {
            state.addChild(child.buildTree(false));
        }
    }

    @Override
    public TreeNode3 buildTree(boolean countNodes) {
        TreeNode3 node = new TreeNode3();
        node.setItem(new NodeTransferable(this));
        appendTo(node);
        if (countNodes) {
            node.countNodes();
        }
        return node;
    }
}
