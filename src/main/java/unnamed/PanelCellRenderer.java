package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** Shows a task's progress in a progress column of a {@link ResultTablePanel}: the progress panel made for its cell. */
class PanelCellRenderer implements TableCellRenderer {

    private final ResultTablePanel owner;

    PanelCellRenderer(ResultTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        int modelColumn = table.convertColumnIndexToModel(column);
        BackgroundTask task = (BackgroundTask) owner.getTableModel().getValueAt(table.convertRowIndexToModel(row), 0);
        ProgressPanel panel = (ProgressPanel) owner.panelMap.get(task.getTaskName() + "" + modelColumn);
        if (panel == null) {
            panel = new ProgressPanel(false);
        }
        panel.setProgressValue(value instanceof Number ? ((Number) value).intValue() : task.getProgress());
        return panel;
    }
}
