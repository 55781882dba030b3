package unnamed;

import java.util.ArrayList;

/** The 4D window's project table: the session's archives ({@link Session#getRoot()}). */
public class EditorTree extends BaseTree {

    private static final long serialVersionUID = 1L;

    private final Session source;

    public EditorTree(Session source, TreeModelData model, String[] columnNames, Config settings, boolean editable,
            int depth, Config renderers, Config widths, ArrayList<Config> hiddenColumns, Config icons) {
        super(model, settings, editable, depth, renderers, widths, hiddenColumns, icons);
        this.source = source;
    }

    @Override
    protected TreeNode3 getRootNode() {
        return source.getRoot();
    }
}
