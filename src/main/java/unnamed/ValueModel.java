package unnamed;

/**
 * The bars of the 4D window's document, as read from its schedule files ({@link Document3#getCurves()}): a tree of a
 * node a bar, whose table is refreshed when the document loads a file.
 */
public class ValueModel implements EventSource {

    private final Document3 document;
    private BaseTree table;

    public ValueModel(Document3 document) {
        this.document = document;
    }

    /** The tree of the document's bars, in the order read. */
    public TreeNode3 getRoot() {
        TreeNode3 root = new TreeNode3();
        for (CurveSelection bar : document.getCurves().values()) {
            root.addChild(bar.buildTree(false));
        }
        root.countNodes();
        return root;
    }

    /** The table showing the bars, refreshed when the document's bars change. */
    public void setTable(BaseTree table) {
        this.table = table;
    }

    /** The document read a schedule file: the table shows its bars. */
    @Override
    public void load(DialogEvent event) {
        if (table != null) {
            table.refresh();
        }
    }
}
