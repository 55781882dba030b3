package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;
import javax.swing.table.AbstractTableModel;

/**
 * The table of the scan selection: one row per scan file, showing its name. The filter panel above it
 * filters its rows: a row stays when the filter accepts its file.
 */
public class ScanTable extends JTable implements ChangeListener2 {

    private static final long serialVersionUID = 1L;

    private final List<Path> entries = new ArrayList<>();

    public ScanTable() {
        setModel(new AbstractTableModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public int getRowCount() {
                return entries.size();
            }

            @Override
            public int getColumnCount() {
                return 1;
            }

            @Override
            public Object getValueAt(int row, int column) {
                Path name = entries.get(row).getFileName();
                return name == null ? entries.get(row).toString() : name.toString();
            }
        });
    }

    /** Shows these scans in place of the former ones. */
    public void setEntries(List<Path> scans) {
        entries.clear();
        if (scans != null) {
            entries.addAll(scans);
        }
        ((AbstractTableModel) getModel()).fireTableDataChanged();
    }

    /** The scan file of the row shown at the index, or null. */
    public Path getEntry(int viewRow) {
        return viewRow < 0 ? null : entries.get(convertRowIndexToModel(viewRow));
    }

    @Override
    public void changed(ChangeEvent2 event) {
        NodeFilter filter = BaseTree.filterOf(event);
        setFilter(filter == null ? null : new RowFilter<Object, Integer>() {
            @Override
            public boolean include(RowFilter.Entry<? extends Object, ? extends Integer> row) {
                return filter.accept(entries.get(row.getIdentifier()));
            }
        });
    }

    @Override
    public void reset(ChangeEvent2 event) {
        setFilter(null);
    }

    private void setFilter(RowFilter<Object, Integer> filter) {
        if (getRowSorter() instanceof TableRowSorter<?> sorter) {
            ((TableRowSorter<?>) sorter).setRowFilter((RowFilter) filter);
        }
    }
}
