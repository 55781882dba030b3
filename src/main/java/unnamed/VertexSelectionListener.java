package unnamed;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Makes the vertex of the row chosen in a vertex list the segment's active vertex. */
public class VertexSelectionListener implements ListSelectionListener {

    private final AbstractListPanel panel;
    private final Segment segment;
    private final String failure;
    private final JTable table;

    /**
     * @param panel   the vertex list
     * @param segment the segment whose vertices are listed; null: the panel's item
     * @param failure what the log says when the vertex cannot be chosen
     * @param table   the table of the list
     */
    public VertexSelectionListener(AbstractListPanel panel, Segment segment, String failure, JTable table) {
        this.panel = panel;
        this.segment = segment;
        this.failure = failure;
        this.table = table;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
            return;
        }
        Segment target = segment != null ? segment : panel.getContext();
        int row = table.getSelectedRow();
        if (target == null || row >= target.getCount()) {
            Log.logger.warn(failure + row);
            return;
        }
        if (row != target.getSelectedIndex()) {
            target.selectVertex(row, true);
        }
    }
}
