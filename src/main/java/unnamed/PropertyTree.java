package unnamed;

import java.util.ArrayList;

/** The 4D window's task table: the document's tasks ({@link TreeEventSource}), rebuilt when they change. */
public class PropertyTree extends BaseTree implements TreeListener {

    private static final long serialVersionUID = 1L;

    private final TreeEventSource source;

    public PropertyTree(TreeEventSource source, TreeModelData model, String[] columnNames, Config settings, boolean editable,
            int depth, Config renderers, Config widths, ArrayList<Config> hiddenColumns, Config icons) {
        super(model, settings, editable, depth, renderers, widths, hiddenColumns, icons);
        this.source = source;
    }

    @Override
    protected TreeNode3 getRootNode() {
        return source.snapshot();
    }

    @Override
    public void refreshOnStructure(Event event) {
        refresh();
    }

    @Override
    public void refreshOnInsert(Event event) {
        refresh();
    }

    @Override
    public void refreshOnUpdate(Event event) {
        refresh();
    }

    @Override
    public void refreshOnRemove(Event event) {
        refresh();
    }

    @Override
    public void repaintIfChanged(Event event) {
        if (!isDirty()) {
            repaint();
        }
    }
}
