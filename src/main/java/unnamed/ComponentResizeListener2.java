package unnamed;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/** Makes a component take dropped files or path texts: the handler gets the path of each. */
public class ComponentResizeListener2 extends DropTargetAdapter {
    private final DropHandler2 handler;

    public ComponentResizeListener2(Component component, DropHandler2 handler) {
        this.handler = handler;
        new DropTarget(component, DnDConstants.ACTION_COPY, this, true);
    }

    @Override
    public void drop(DropTargetDropEvent event) {
        event.acceptDrop(DnDConstants.ACTION_COPY);
        Transferable data = event.getTransferable();
        try {
            if (data.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                for (Object file : (List<?>) data.getTransferData(DataFlavor.javaFileListFlavor)) {
                    handler.drop(((File) file).getPath());
                }
            } else if (data.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                handler.drop(((String) data.getTransferData(DataFlavor.stringFlavor)).trim());
            }
            event.dropComplete(true);
        } catch (Exception e) {
            Log.logger.warn(e.getMessage());
            event.dropComplete(false);
        }
    }
}
