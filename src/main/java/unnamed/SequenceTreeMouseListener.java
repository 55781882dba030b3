package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * The tree selector's clicks: a double click on a folder other than the page's moves the page there (out of its
 * folder), the document tells its views, and the dialog closes.
 */
public class SequenceTreeMouseListener extends MouseAdapter {

    private final JXTreeTable table;
    private final CameraSequence page;
    private final Document3 document;
    private SequenceFolder currentFolder;
    private final SequenceTreeDialog dialog;

    public SequenceTreeMouseListener(JXTreeTable table, CameraSequence page, Document3 document,
            SequenceFolder currentFolder, SequenceTreeDialog dialog) {
        this.table = table;
        this.page = page;
        this.document = document;
        this.currentFolder = currentFolder;
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() < 2) {
            return;
        }
        TreePath path = table.getPathForLocation(e.getX(), e.getY());
        if (path != null && path.getLastPathComponent() instanceof SelectionNode node) {
            moveTo(node);
        }
    }

    /** Moves the page into the node's folder; answers whether it moved. */
    private boolean moveTo(SelectionNode node) {
        if (!node.isSelectable() || !(node.getValue() instanceof SequenceFolder folder) || folder == currentFolder) {
            return false;
        }
        if (currentFolder != null) {
            currentFolder.getSequences().remove(page);
        }
        if (!folder.getSequences().contains(page)) {
            folder.getSequences().add(page);
        }
        currentFolder = folder;
        document.updateSequence(page);
        dialog.dispose();
        return true;
    }
}
