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
}
