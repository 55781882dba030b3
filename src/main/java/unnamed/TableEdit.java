package unnamed;

/** An edit of a vertex table property: the action and the vertex list it carries (its selected row is the index). */
public class TableEdit {

    private final TableAction action;
    private final VertexList<?> list;

    public TableEdit(TableAction action, VertexList<?> list) {
        this.action = action;
        this.list = list;
    }

    public TableAction getAction() {
        return action;
    }

    /** The row the edit is about: the list's selected row. */
    public int getIndex() {
        return list != null ? list.getSelectedIndex() : -1;
    }
}
