package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Spliterator;

/**
 * The layout of the records of a point-cloud page: one fixed-size record a point, its fields given
 * by the attribute list. A format writes a sample as a record and reads records back.
 */
public interface DataPage {

    boolean hasNormals();

    boolean hasSourceId();

    /** Reads one record into the node; false when none could be read. */
    boolean readNode(DataInputStream stream, OctreeNode node) throws IOException;

    /** The size of a record, in bytes. */
    int recordSize();

    void writeNode(DataOutputStream stream, ColorSample sample) throws IOException;

    /** The samples of the buffer's records, read from its position on, at most chunkVertices at a time. */
    Iterator<ColorSample> iterate(int chunkVertices, ByteBuffer buffer);

    Spliterator<ColorSample> spliterator(ByteBuffer buffer);

    /** How the files of pages in this format are named. */
    FileNamer getFormat();

    EntryList getAttributes();

    /** The node whose samples a filtered format keeps; null when it keeps all. */
    FrameStats getFilter();

    boolean supportsSeek();

    DataPage withFilter(FrameStats filter);

    /** A format like this one, in its default state (no filter). */
    default DataPage createDefault() {
        return withFilter(null);
    }
}
