package unnamed;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Renders a file table's status column: a progress bar while the row's file is worked on, else its status text. */
public class StatusRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    private final FileTable table;
    private final JProgressBar bar = new JProgressBar(0, 100);

    public StatusRenderer(FileTable table) {
        this.table = table;
        bar.setStringPainted(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int column) {
        FileNode2 node = table.getRow(t.convertRowIndexToModel(row));
        if (node != null && node.getProgress() >= 0) {
            bar.setValue(node.getProgress());
            bar.setString(node.getStatus());
            return bar;
        }
        return super.getTableCellRendererComponent(t, value, selected, focus, row, column);
    }
}
