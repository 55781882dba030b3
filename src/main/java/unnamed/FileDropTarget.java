package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/** Takes a file dropped on the scan import dialog's path field: the field shows the first file dropped. */
public class FileDropTarget extends DropTarget {
    private static final long serialVersionUID = 1L;

    private final ScanImportDialog dialog;

    public FileDropTarget(ScanImportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public synchronized void drop(DropTargetDropEvent event) {
        if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor) || dialog.pathField == null) {
            event.rejectDrop();
            return;
        }
        event.acceptDrop(DnDConstants.ACTION_COPY);
        try {
            List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            if (!files.isEmpty()) dialog.pathField.setText(((File) files.get(0)).getAbsolutePath());
            event.dropComplete(!files.isEmpty());
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
            event.dropComplete(false);
        }
    }
}
