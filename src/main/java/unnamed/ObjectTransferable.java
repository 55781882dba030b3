/*
 * Wraps either a fixed object or a TransferSource for clipboard and drag-and-drop transfer. It
 * always offers a class-wide flavor and the plain string flavor, plus a per-instance flavor when a
 * constructor built one. getTransferData returns the object for either object flavor and its
 * toString for the string flavor. When a source is set, it is asked again on every call. The
 * static block fills the string table before deriving flavorName and dataFlavor from it, so that
 * order must be kept.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class ObjectTransferable implements Transferable
{
    public final static String flavorName;
    public final static DataFlavor dataFlavor;
    private final static String[] strings;
    // decodes the packed string table: each segment is XOR-ed with a rotating key
    static {
        final String[] decoded = new String[2];
        int count = 0;
        final String packed = "";
        final int packedLength = packed.length();
        char segmentLength = '0';
        int pos = -1;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            final char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 25;
                        break;
                    case 1:
                        key = 33;
                        break;
                    case 2:
                        key = 12;
                        break;
                    case 3:
                        key = 94;
                        break;
                    case 4:
                        key = 85;
                        break;
                    case 5:
                        key = 59;
                        break;
                    default:
                        key = 75;
                        break;
                }
                chars[j] = (char)(chars[j] ^ (64 ^ key));
                ++j;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        strings = decoded;
        flavorName = ObjectTransferable.strings[1];
        // The shared flavor's representation class is ObjectTransferable itself, and the table
        // entry serves as its human-readable name.
        dataFlavor = new DataFlavor(ObjectTransferable.class, ObjectTransferable.strings[1]);
    }
    
    private TransferSource source;
    private Object data;
    private DataFlavor flavor;
    
    public ObjectTransferable(final Object data) {
        this.data = data;
        // The flavor's class is the runtime class of data, so a null data throws here from
        // getClass.
        this.flavor = new DataFlavor(data.getClass(), ObjectTransferable.strings[0]);
    }
    
    /**
     * With no flavor built, only the shared and string flavors are offered.
     */
    public ObjectTransferable(final TransferSource source) {
        this.source = source;
    }
    
    public ObjectTransferable(final Class<?> cls, final TransferSource source) {
        this.source = source;
        this.flavor = new DataFlavor(cls, ObjectTransferable.strings[1]);
    }
    
    public DataFlavor getFlavor() {
        return this.flavor;
    }
    
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        if (this.flavor != null) {
            return new DataFlavor[] { this.flavor, ObjectTransferable.dataFlavor, DataFlavor.stringFlavor };
        }
        return new DataFlavor[] { ObjectTransferable.dataFlavor, DataFlavor.stringFlavor };
    }
    
    @Override
    public Object getTransferData(final DataFlavor dataFlavor) throws UnsupportedFlavorException, IOException {
        // Exactly one of data and source is set by each constructor, so the null check on source
        // picks which one supplies the value.
        if (dataFlavor.equals(ObjectTransferable.dataFlavor) || dataFlavor.equals(this.flavor)) {
            if (this.source == null) {
                return this.data;
            }
            return this.source.getData();
        }
        else {
            if (dataFlavor.equals(DataFlavor.stringFlavor)) {
                if (this.source == null) {
                    return this.data.toString();
                }
                return this.source.getData().toString();
            }
            else {
                // Any flavor not offered by getTransferDataFlavors ends here.
                throw new UnsupportedFlavorException(dataFlavor);
            }
        }
    }
    
    @Override
    public boolean isDataFlavorSupported(final DataFlavor dataFlavor) {
        // Accepts the same flavors that getTransferDataFlavors lists, so a caller that checks
        // first never reaches the exception.
        return dataFlavor.equals(ObjectTransferable.dataFlavor) || dataFlavor.equals(this.flavor) || dataFlavor.equals(DataFlavor.stringFlavor);
    }
}
