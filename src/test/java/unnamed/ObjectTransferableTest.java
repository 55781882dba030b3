package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Copying any object: the clipboard gives the object back, or its text; other flavours are refused. */
class ObjectTransferableTest {

    @Test
    void copiesAnObjectThroughTheClipboard() throws Exception {
        List<Integer> copied = List.of(1, 2);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(new ObjectTransferable(() -> copied), null);
        assertSame(copied, clipboard.getData(ObjectTransferable.dataFlavor));
        assertEquals(copied.toString(), clipboard.getData(DataFlavor.stringFlavor));
        assertThrows(UnsupportedFlavorException.class,
                () -> new ObjectTransferable(copied).getTransferData(DataFlavor.imageFlavor));
    }

    /** The object's own flavour, which the transferable offers first, gives the object. */
    @Test
    void theObjectsOwnFlavourGivesTheObject() throws Exception {
        List<Integer> copied = List.of(3);
        ObjectTransferable transferable = new ObjectTransferable(copied);
        DataFlavor own = transferable.getTransferDataFlavors()[0];
        assertTrue(transferable.isDataFlavorSupported(own));
        assertSame(copied, transferable.getTransferData(own));
    }
}
