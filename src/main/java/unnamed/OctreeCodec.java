package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;

/**
 * The records of the legacy octree pages: 20 bytes a point, in the layout of the default vertex
 * attributes (position in signed millimetres, intensity and colour, source id).
 */
public final class OctreeCodec {

    private static PageFormat format;

    private OctreeCodec() {
    }

    private static synchronized PageFormat format() {
        if (format == null) format = new PageFormat(VertexAttributes.attributes, 0);
        return format;
    }

    /** Reads the record at the offset into the node; answers the node. */
    public static OctreeNode decode(byte[] bytes, int offset, OctreeNode node) {
        node.addSample(format().decode(ByteBuffer.wrap(bytes, offset, bytes.length - offset)));
        return node;
    }

    public static void write(DataOutputStream stream, ColorSample sample) throws IOException {
        format().writeNode(stream, sample);
    }

    /** The samples of the buffer's records. The tag names the kind of pages (for messages). */
    public static Iterator<ColorSample> iterate(int chunkVertices, ByteBuffer buffer, String tag) {
        return format().iterate(chunkVertices, buffer);
    }
}
