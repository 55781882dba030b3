package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** The table of the scan selection: one row per scan file, showing its name. */
public class ScanTable extends JTable {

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
}
