package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Renders a file table's type column: the file's extension, and what the file holds as tool tip. */
public class FileTypeRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    private final FileTable table;

    public FileTypeRenderer(FileTable table) {
        this.table = table;
    }

    @Override
    public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int column) {
        String text = value instanceof PathResolver p ? p.getExtension().replace(".", "").toUpperCase() : "";
        super.getTableCellRendererComponent(t, text, selected, focus, row, column);
        FileNode2 node = table.getRow(t.convertRowIndexToModel(row));
        setToolTipText(node == null ? null : node.getSceneType().name());
        return this;
    }
}
