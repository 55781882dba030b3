package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Spliterator;
import java.util.Spliterators;

/**
 * A page format made from an attribute list: of its entries, those present in the format's version,
 * in their order. Positions are kept as floats, or as signed millimetres (XYZ_MM_SIGNED); the
 * intensity as a byte (0..1 over 0..255), also as the grey of an RGB colour; the source id is the
 * sample's scan key. A sample has no quality, normal or flags, so those fields are written as zero.
 */
public class PageFormat implements DataPage {

    private final EntryList attributes;
    private final int version;
    private final FrameStats filter;

    public PageFormat(EntryList layout, int version) {
        this(layout, version, null);
    }

    private PageFormat(EntryList layout, int version, FrameStats filter) {
        this.version = version;
        this.filter = filter;
        this.attributes = new EntryList(-1);
        for (ValueCodec entry : layout.getEntries()) {
            // Only entries the version accepts are kept, in layout order; the record's size and
            // field order both follow this list.
            if (entry.getFilter().accepts(version)) attributes.add(entry);
        }
    }

    @Override
    public boolean hasNormals() {
        return attributes.findFirst(AttributeId.NORMAL) != null;
    }

    @Override
    public boolean hasSourceId() {
        return attributes.findFirst(AttributeId.SOURCE_ID) != null;
    }

    @Override
    public int recordSize() {
        int size = 0;
        // The record size is the sum of the kept entries' weights, so encode and decode must each
        // use exactly that many bytes.
        for (ValueCodec entry : attributes.getEntries()) size += entry.getWeight();
        return size;
    }

    @Override
    public boolean readNode(DataInputStream stream, OctreeNode node) throws IOException {
        // Reads one whole record; readFully throws EOFException when the stream ends mid-record.
        byte[] record = new byte[recordSize()];
        stream.readFully(record);
        node.addSample(decode(ByteBuffer.wrap(record)));
        return true;
    }

    @Override
    public void writeNode(DataOutputStream stream, ColorSample sample) throws IOException {
        // The buffer holds exactly one record, so encode must fill it; any bytes left unwritten go
        // out as zeros.
        ByteBuffer record = ByteBuffer.allocate(recordSize());
        encode(record, sample);
        stream.write(record.array());
    }

    /** Puts the sample's record at the buffer's position. */
    public void encode(ByteBuffer out, ColorSample sample) {
        // Clamped to 0..255: 0.5 gives round(127.5) = 128, 1.2 gives 255 and a negative intensity
        // gives 0.
        int grey = Math.max(0, Math.min(255, Math.round(sample.getIntensity() * 255)));
        for (ValueCodec entry : attributes.getEntries()) {
            switch (entry.getType()) {
                case COORDS:
                    if (entry.getValueType() == ValueType.XYZ_MM_SIGNED) {
                        // Rounded to whole thousandths of the coordinate, e.g. 2.5 is stored as
                        // 2500.
                        out.putInt(Math.round(sample.getX() * 1000)).putInt(Math.round(sample.getY() * 1000))
                                .putInt(Math.round(sample.getZ() * 1000));
                    } else {
                        out.putFloat(sample.getX()).putFloat(sample.getY()).putFloat(sample.getZ());
                    }
                    break;
                case COLOR_INTENSITY:
                    out.put((byte) grey);
                    break;
                case COLOR_RGB:
                    out.put((byte) grey).put((byte) grey).put((byte) grey);
                    break;
                case COLOR_IRGB:
                    out.put((byte) grey).put((byte) grey).put((byte) grey).put((byte) grey);
                    break;
                case SOURCE_ID:
                    out.putInt(sample.getKey());
                    break;
                default:
                    // Fields a sample has no value for are written as zeros of the entry's weight,
                    // so later fields stay in place.
                    out.put(new byte[entry.getWeight()]);
                    break;
            }
        }
    }

    /** The sample of the record at the buffer's position. */
    public ColorSample decode(ByteBuffer in) {
        ColorSample sample = new ColorSample();
        for (ValueCodec entry : attributes.getEntries()) {
            switch (entry.getType()) {
                case COORDS:
                    if (entry.getValueType() == ValueType.XYZ_MM_SIGNED) {
                        // Undoes the scaling by 1000, e.g. 2500 reads back as 2.5.
                        sample.x = in.getInt() / 1000f;
                        sample.y = in.getInt() / 1000f;
                        sample.z = in.getInt() / 1000f;
                    } else {
                        sample.x = in.getFloat();
                        sample.y = in.getFloat();
                        sample.z = in.getFloat();
                    }
                    break;
                case COLOR_INTENSITY:
                case COLOR_RGB:
                case COLOR_IRGB:
                    // Only the first byte is read as the intensity, unsigned, so 128 gives about
                    // 0.502.
                    sample.intensity = (in.get() & 0xff) / 255f;
                    // Skips the rest of the entry's weight so the next entry starts at its own
                    // offset.
                    in.position(in.position() + entry.getWeight() - 1);
                    break;
                case SOURCE_ID:
                    sample.key = in.getInt();
                    break;
                default:
                    // Unknown entries are skipped by weight to keep the following fields aligned.
                    in.position(in.position() + entry.getWeight());
                    break;
            }
        }
        return sample;
    }

    @Override
    public Iterator<ColorSample> iterate(int chunkVertices, ByteBuffer buffer) {
        final int size = recordSize();
        return new Iterator<ColorSample>() {
            @Override
            public boolean hasNext() {
                // A zero size would decode nothing and loop forever, so it ends at once; a
                // trailing partial record is never read.
                return size > 0 && buffer.remaining() >= size;
            }

            @Override
            public ColorSample next() {
                if (!hasNext()) throw new NoSuchElementException();
                return decode(buffer);
            }
        };
    }

    @Override
    public Spliterator<ColorSample> spliterator(ByteBuffer buffer) {
        // The spliterator reads from the buffer's position onwards and moves it forward as it
        // goes.
        return Spliterators.spliteratorUnknownSize(iterate(1, buffer), Spliterator.IMMUTABLE);
    }

    @Override
    public FileNamer getFormat() {
        return FileNamer.OCTREE_LEGACY;
    }

    @Override
    public EntryList getAttributes() {
        return attributes;
    }

    @Override
    public FrameStats getFilter() {
        return filter;
    }

    @Override
    public boolean supportsSeek() {
        return true;
    }

    @Override
    public DataPage withFilter(FrameStats filter) {
        // The attributes are filtered by the version again; they already passed that filter, so
        // they are unchanged.
        return new PageFormat(attributes, version, filter);
    }
}
