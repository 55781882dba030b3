package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A block of point records in a page format, passed between the steps of indexing a cloud. */
public class CacheBlock {

    final DataPage format;
    final ByteBuffer buffer;

    /** A block holding the samples' records, in the format. */
    public CacheBlock(DataPage format, List<ColorSample> samples) {
        this.format = format;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(samples.size() * Math.max(1, format.recordSize()));
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            for (ColorSample sample : samples) format.writeNode(out, sample);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.buffer = ByteBuffer.wrap(bytes.toByteArray());
    }

    /** The samples of the block's records. */
    public List<ColorSample> getSamples() {
        List<ColorSample> samples = new ArrayList<>();
        for (Iterator<ColorSample> it = format.iterate(1, buffer.duplicate()); it.hasNext();) samples.add(it.next());
        return samples;
    }
}
