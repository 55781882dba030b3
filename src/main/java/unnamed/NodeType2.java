package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The kinds of chunk (tag) of a binary node container (FileNode.getKind, NodeFileHandler's tags), and
 * the codec of a tag's length field and values: a tag is written as its code (a short), then its
 * length (an int), then its value.
 */
public enum NodeType2 {
    UNDEFINED,
    ROOT,
    TOC,
    POINTER,
    LOCATOR,
    ALLNODE_HEAVY_DATA,
    IGNORE,
    CHECKSUM_BEGIN,
    CHECKSUM_END,
    NUM_POINTS_GLOBAL,
    FILE_IND_COUNT,
    NUM_NODES_GLOBAL,
    NAME,
    DATE_CREATED,
    ELAPSED_CREATED,
    DATE_SURVEY,
    TRANSFORMATION,
    ALLNODE_INDEX,
    ALLNODE_INDEX_CHECKSUM,
    SMALLNODE_DATA,
    SMALLNODE_INDEX,
    DEFAULT_TAG;

    /** Bytes before a chunk's content: the int size FileNode.writeWithSize writes. */
    public long getHeaderSize() {
        return Integer.BYTES;
    }

    /** The code a tag of this kind is written with. */
    public short code() {
        return (short) ordinal();
    }

    /** The kind written with the code; UNDEFINED for an unknown code. */
    public static NodeType2 fromCode(short code) {
        NodeType2[] all = values();
        return code >= 0 && code < all.length ? all[code] : UNDEFINED;
    }

    /** Reads a tag's length field. */
    public static int readLength(DataInputStream in) throws IOException {
        return in.readInt();
    }

    /** Writes a tag's length field. */
    public static void writeLength(DataOutputStream out, long length) throws IOException {
        out.writeInt((int) length);
    }

    /** Reads a value of that many bytes (big-endian). */
    public static long readValue(DataInputStream in, int size) throws IOException {
        long value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 8) | in.readUnsignedByte();
        }
        return value;
    }

    /** Writes the value in that many bytes (big-endian); returns the bytes written. */
    public static int writeLong(DataOutputStream out, long value, int size) throws IOException {
        for (int i = size - 1; i >= 0; i--) {
            out.writeByte((int) (value >>> (8 * i)));
        }
        return size;
    }

    /** Writes the value as a double (8 bytes) or a float (4); returns the bytes written. */
    public static int writeDouble(DataOutputStream out, double value, int size) throws IOException {
        if (size == Float.BYTES) {
            out.writeFloat((float) value);
        } else {
            out.writeDouble(value);
        }
        return size;
    }

    /** Writes a string of at most 255 characters: its length (a byte), then its characters; returns the bytes written. */
    public static int writeString(DataOutputStream out, String value) throws IOException {
        int length = Math.min(255, value.length());
        out.writeByte(length);
        out.writeChars(value.substring(0, length));
        return 2 * length + 1;
    }

    /** Writes a string (with its length field when tagged); returns the bytes of the string. */
    public static int writeText(DataOutputStream out, String value, boolean tagged) throws IOException {
        if (tagged) {
            writeLength(out, 2L * Math.min(255, value.length()) + 1);
        }
        return writeString(out, value);
    }

    /** Reads a string written by {@link #writeString}. */
    public static String readString(DataInputStream in) throws IOException {
        int length = in.readUnsignedByte();
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = in.readChar();
        }
        return new String(chars);
    }
}
