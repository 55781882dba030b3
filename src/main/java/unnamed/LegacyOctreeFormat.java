/*
 * Implements a page format for fixed 20-byte octree records that carry no normals and no source
 * ID, and that support no filter and no seeking. Reading and writing hand each record to
 * OctreeCodec. Iteration also hands OctreeCodec the TAG string, which is built once when the class
 * loads.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Spliterator;
import java.util.Spliterators;

public class LegacyOctreeFormat implements DataPage {
    /**
     * Each readNode call takes exactly this many bytes from the stream, whatever the codec then
     * decodes.
     */
    public static final int RECORD_SIZE = 20;
    private static final String TAG;

    // Decodes the encoded tag string.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        int key = 2;
        do {
            if (index >= chars.length) break;
            int mask;
            // The mask repeats every seven characters, while key stays 2 for the whole string.
            switch (index % 7) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 13;
                    break;
                default:
                    mask = 49;
                    break;
            }
            // Each character is replaced by itself XORed with key ^ mask for its position.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        TAG = new String(chars).intern();
    }

    @Override
    public boolean hasNormals() {
        return false;
    }

    @Override
    public boolean hasSourceId() {
        return false;
    }

    @Override
    public boolean readNode(DataInputStream stream, OctreeNode node) throws IOException {
        byte[] b = new byte[RECORD_SIZE];
        // readFully either fills all 20 bytes or throws, so a short trailing record raises
        // EOFException instead of returning false.
        stream.readFully(b);
        OctreeNode cell = OctreeCodec.decode(b, 0, node);
        // The result is false only when the codec returns null for the record.
        return cell != null;
    }

    @Override
    public int recordSize() {
        return RECORD_SIZE;
    }

    @Override
    public void writeNode(DataOutputStream stream, ColorSample sample) throws IOException {
        OctreeCodec.write(stream, sample);
    }

    @Override
    public Iterator<ColorSample> iterate(int chunkVertices, ByteBuffer buffer) {
        return OctreeCodec.iterate(chunkVertices, buffer, TAG);
    }

    @Override
    public Spliterator<ColorSample> spliterator(ByteBuffer buffer) {
        // Uses a chunk size of 1 and an unknown size because the record count is never computed up
        // front.
        return Spliterators.spliteratorUnknownSize(iterate(1,buffer), Spliterator.IMMUTABLE);
    }

    @Override
    public FileNamer getFormat() {
        return FileNamer.OCTREE_LEGACY;
    }

    @Override
    public EntryList getAttributes() {
        return VertexAttributes.attributes;
    }

    @Override
    public FrameStats getFilter() {
        return null;
    }

    @Override
    public boolean supportsSeek() {
        return false;
    }

    @Override
    public DataPage withFilter(FrameStats filter) {
        // The filter argument is ignored, so this format is returned unchanged.
        return this;
    }


}
