package unnamed;

import java.nio.ByteBuffer;

/**
 * The volume block of a shell link's location record (VolumeID): the kind of drive, its serial
 * number and its label. Read from the buffer's position; leaves the buffer just past the block.
 */
public class SubHeader {
    private final int driveType;
    private final int serialNumber;
    private final String label;

    public SubHeader(BufferUtils reader, ByteBuffer buffer) {
        int start = buffer.position();
        int size = buffer.getInt();
        driveType = buffer.getInt();
        serialNumber = buffer.getInt();
        int labelOffset = buffer.getInt();
        // an offset of 0x14 says the label is stored in UTF-16 at the offset that follows
        boolean unicode = labelOffset == 0x14;
        buffer.position(start + (unicode ? buffer.getInt() : labelOffset));
        label = BufferUtils.readString(buffer, unicode);
        buffer.position(start + size);
    }
}
