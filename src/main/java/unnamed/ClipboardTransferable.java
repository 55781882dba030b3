package unnamed;

import geometry.Locatable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/** What ClipboardUtil puts on the clipboard for a located point: the point itself, in ClipboardUtil's node flavor. */
public class ClipboardTransferable implements Transferable {

    private final Locatable value;

    public ClipboardTransferable(Locatable value) {
        this.value = value;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { ClipboardUtil.nodeFlavor };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return ClipboardUtil.nodeFlavor.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return value;
    }
}
