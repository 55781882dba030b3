package unnamed;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/** The tree table model of a selection tree: its nodes' names, and whether each is checked. */
public class SelectionTreeModel extends AbstractTreeTableModel {

    public SelectionTreeModel(SelectionNode root) {
        super(root);
    }

    public SelectionNode getRootNode() {
        return (SelectionNode) getRoot();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 1 ? Boolean.class : super.getColumnClass(column);
    }

    @Override
    public Object getValueAt(Object node, int column) {
        SelectionNode n = (SelectionNode) node;
        return column == 1 ? (Object) n.isChecked() : n.toString();
    }

    @Override
    public Object getChild(Object parent, int index) {
        return ((SelectionNode) parent).getChildren().get(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return ((SelectionNode) parent).getChildren().size();
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return ((SelectionNode) parent).getChildren().indexOf(child);
    }

}
