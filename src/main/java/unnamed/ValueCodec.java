package unnamed;

import annotations.Nullable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An entry of a point record's layout: what it holds, its size in bytes, how its value is coded,
 * the versions it is present in and its name. A flag entry has a key that tells it from the others.
 */
public class ValueCodec {
    /** Writes a 4x4 matrix as its 16 doubles, row by row; returns the bytes written (128). */
    public static int writeMatrix(DataOutputStream out, geometry.Matrix2 matrix) throws IOException {
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                out.writeDouble(matrix.getElement(row, column));
            }
        }
        return 16 * Double.BYTES;
    }

    /** Reads a matrix written by {@link #writeMatrix}. */
    public static geometry.Matrix2 readMatrix(DataInputStream in) throws IOException {
        geometry.Matrix2 matrix = new geometry.Matrix2();
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                matrix.setElement(row, column, in.readDouble());
            }
        }
        return matrix;
    }

    private final AttributeId type;
    private final byte key;
    private final int size;
    private final ValueType valueType;
    private final PageRange range;
    private final String name;

    public ValueCodec(AttributeId type, int size, ValueType valueType, PageRange range, String name) {
        this(type, (byte) -1, size, valueType, range, name);
    }

    /** A flag entry with its key. */
    public ValueCodec(byte key, int size, ValueType valueType, PageRange range, String name, @Nullable String unit) {
        this(AttributeId.FLAG, key, size, valueType, range, name);
    }

    private ValueCodec(AttributeId type, byte key, int size, ValueType valueType, PageRange range, String name) {
        this.type = type;
        this.key = key;
        this.size = size;
        this.valueType = valueType;
        this.range = range;
        this.name = name;
    }

    /** Reads an entry as {@link #write} wrote it. */
    public ValueCodec(DataInputStream in) throws IOException {
        this(AttributeId.values()[in.readByte()], in.readByte(), in.readShort(), ValueType.valueOf(in.readUTF()),
                new PageRange(in.readInt(), in.readInt()), in.readUTF());
    }

    /** @return the number of bytes written */
    public int write(DataOutputStream out) throws IOException {
        int before = out.size();
        out.writeByte(type.ordinal());
        out.writeByte(key);
        out.writeShort(size);
        out.writeUTF(valueType.name());
        out.writeInt(range.from());
        out.writeInt(range.to());
        out.writeUTF(name);
        return out.size() - before;
    }

    public AttributeId getType() {
        return type;
    }

    /** The flag's key; -1 for other entries. */
    public byte getKey() {
        return key;
    }

    /** Size of the entry's value in a record, in bytes. */
    public int getWeight() {
        return size;
    }

    public ValueType getValueType() {
        return valueType;
    }

    /** The versions the entry is present in. */
    public PageRange getFilter() {
        return range;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueCodec v && v.type == type && v.key == key && v.size == size
                && v.valueType == valueType && v.range.equals(range) && v.name.equals(name);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(type, key, size, valueType, range, name);
    }

    @Override
    public String toString() {
        return type + (type == AttributeId.FLAG ? "[" + key + "]" : "") + " " + size + " " + valueType + " " + name;
    }
}
