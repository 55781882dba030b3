package unnamed;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** The assembly of a list archive: a table of its items (its children), a column each of the given columns. */
public class ListAssemblyItem extends ActionItem2 {

    private final List<Column> columns;

    public ListAssemblyItem(Messages label, Column column, Context5 target, List<Column> columns, LayoutSpec layout) {
        super(label, column, target, layout);
        this.columns = columns;
    }

    public List<Column> getColumns() {
        return columns;
    }

    /** The items of the assembly. */
    public List<Archive> getRows() {
        return target instanceof Archive ? ((Archive) target).getChildren() : List.of();
    }

    @Override
    public JComponent createEditor() {
        List<Archive> rows = getRows();
        JTable table = new JTable(new AbstractTableModel() {
            @Override
            public int getRowCount() {
                return rows.size();
            }

            @Override
            public int getColumnCount() {
                return columns.size();
            }

            @Override
            public String getColumnName(int column) {
                return String.valueOf(columns.get(column).getLabel());
            }

            @Override
            public Object getValueAt(int row, int column) {
                return rows.get(row).getPropertyString(columns.get(column));
            }
        });
        return new JScrollPane(table);
    }

    @Override
    public void appendLines(List<String> lines, int depth) {
        for (Archive row : getRows()) {
            StringBuilder line = new StringBuilder();
            for (Column column : columns) {
                line.append(row.getPropertyString(column)).append(' ');
            }
            lines.add(MenuItem.indent(depth) + line.toString().trim());
        }
    }
}
