package unnamed;

import java.util.ArrayList;

/** The 4D window's bar table: the bars read from the document's schedule files ({@link ValueModel}). */
public class ValueTree extends BaseTree {

    private static final long serialVersionUID = 1L;

    private final ValueModel source;

    public ValueTree(ValueModel source, TreeModelData model, String[] columnNames, Config settings, boolean editable,
            int depth, Config renderers, Config widths, ArrayList<Config> hiddenColumns, Config icons) {
        super(model, settings, editable, depth, renderers, widths, hiddenColumns, icons);
        this.source = source;
    }

    @Override
    protected TreeNode3 getRootNode() {
        return source.getRoot();
    }

    /** The bar of the task's page is selected in this table, shown on its tab. */
    public void openTask(MainFrame4 frame, Task3 task) {
        if (task.getPage() instanceof PageNode page) {
            openPage(frame, page);
        }
    }

    /** The bar the page is linked to is selected in this table, shown on its tab. */
    public void openPage(MainFrame4 frame, PageNode page) {
        if (page.getEntry() instanceof ConfigNode bar) {
            setSelected(bar);
            showTab(frame);
        }
    }
}
