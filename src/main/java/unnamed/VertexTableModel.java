package unnamed;

import javax.swing.table.DefaultTableModel;

/** The rows of a vertex list (number, coordinates, length of the segment to the vertex): shown, not edited. */
public class VertexTableModel extends DefaultTableModel {

    /** The panel the rows are shown in. */
    private final AbstractListPanel owner;

    public VertexTableModel(AbstractListPanel owner, Object[][] data, String[] columns) {
        super(data, columns);
        this.owner = owner;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
