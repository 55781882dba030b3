/*
 * Base class for elements of a binary format read from and written to Java data streams. A
 * subclass fills in type, size and name and implements read and write; readValue,
 * readUnsignedValue, writeValue and writeFloatingValue pass the element's byte width to static
 * helpers that switch on it. Other static helpers handle length-prefixed strings and 4x4 matrices
 * of doubles. The write helpers return how many bytes they put on the stream. Error messages for
 * unsupported widths and the default name come from a string table built once in the static
 * initializer.
 */
package unnamed;

import geometry.Matrix2;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Абстрактный элемент бинарного файла: чтение и запись значений элемента.
 */
public abstract class BinaryElement {
	static final int DEFAULT_SIZE = 2;
	/**
	 * Может быть использовано для идентификации типа <tt>BinaryElement</tt> по время выполнения.
	 */
	protected BinaryElementType type = BinaryElementType.UNDEFINED;

	/**
	 * Может быть использовано для идентификации типа <tt>BinaryElement</tt> по время выполнения.
	 */
	public BinaryElementType getType() {
		return type;
	}

	/**
	 * Размер значения элемента, в байтах.
	 */
	protected int size = 0;

	public int getSize() {
		return size;
	}

	/**
	 * Имя элемента.
	 */
	protected String name = BinaryElement.strings[2];
	/**
	 * Holds eight entries, indexed by the width error messages, the default name and the
	 * truncation log message.
	 */
	private static final String[] strings;

	static {
		// декодирование таблицы строк, хранящейся в двух частях
		String[] decoded = new String[8];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = ',';
		int key = 63;
		int position = -1;
		boolean secondPart = false;
		// Each pass turns one chunk into one table entry. When the source is empty, every
		// remaining slot is filled and the loop ends at once.
		while (true) {
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); strings = decoded; break; }
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
					case 0:
						mask = 57;
						break;
					case 1:
						mask = 93;
						break;
					case 2:
						mask = 117;
						break;
					case 3:
						mask = 35;
						break;
					case 4:
						mask = 81;
						break;
					case 5:
						mask = 119;
						break;
					default:
						mask = 31;
						break;
				}
				// Each char is XORed with the key combined with one of seven masks, chosen by the
				// char's position modulo 7.
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			decoded[count++] = new String(chars).intern();
			// The char just after a chunk gives the length of the next chunk, so the position
			// moves past the chunk and then reads that length.
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				strings = decoded;
				break;
			}
			// After the first source runs out, decoding restarts on a second source with its own
			// key and first chunk length, and continues to fill the same array.
			encoded = "";
			encodedLength = "".length();
			chunkLength = '5';
			position = -1;
			key = 35;
			secondPart = true;
		}
	}

	public String getName() {
		// A null name falls back to another entry of the table.
		return name != null ? name : strings[7];
	}

	protected BinaryElement() {
	}

	/**
	 * read runs inside this constructor, before any subclass constructor body or subclass field
	 * initializer.
	 */
	public BinaryElement(DataInputStream dis) throws IOException {
		read(dis);
	}


	public abstract int write(DataOutputStream dos) throws IOException;

	protected abstract void read(DataInputStream dis) throws IOException;

	/**
	 * Читает строку: байт длины, затем символы по 16 бит.
	 */
	@Deprecated
	public static String readString(DataInputStream dis) throws IOException {
		// The length is one unsigned byte, followed by that many 2-byte chars; "ab" takes 1 + 4 =
		// 5 bytes.
		int stringLengthInRuneCodes = dis.read();
		char[] value = new char[stringLengthInRuneCodes];

		for (int i = 0; i < stringLengthInRuneCodes; i++) {
			value[i] = dis.readChar();
		}
		return new String(value);
	}

	public static String readUTF(DataInputStream dis) throws IOException {
		return dis.readUTF();
	}


	@Deprecated
	public static int writeShortString(DataOutputStream out, String string) throws IOException {
		int stringLengthInRuneCodes = string.length();
		// Longer strings are cut to 255 chars so the count fits in the single length byte, and the
		// cut is logged.
		if (stringLengthInRuneCodes > 255) {
			stringLengthInRuneCodes = 0xFF;
			string = string.substring(0, stringLengthInRuneCodes);
			Log.logger.error(strings[5] + string);
		}
		out.write((byte) stringLengthInRuneCodes);
		out.writeChars(string);
		return 1 + stringLengthInRuneCodes * 2;
	}


	public static int writeString(DataOutputStream out, final String string, boolean writeStringLength) throws IOException {
		// The string is encoded into a buffer first so its exact encoded size is known before the
		// optional int prefix is written.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(string.length() * 2);
		new DataOutputStream(baos).writeUTF(string);
		// This size includes the 2-byte length that writeUTF itself adds, so "ab" gives 4.
		final int stringLengthInRuneCodes = baos.size();
		if (writeStringLength)
			try {
				out.writeInt(stringLengthInRuneCodes);
			} catch (IOException e) {
				throw passThrough(e);
			}
		baos.writeTo(out);
		// For "ab" with the prefix, 4 + 4 = 8 bytes.
		return writeStringLength ? 4 + stringLengthInRuneCodes : stringLengthInRuneCodes;
	}


	public static int writeInteger(DataOutputStream out, long data, int intSize) throws IOException {
		// The cast keeps only the low bytes, so 300 written with width 1 becomes 44. Width 0
		// writes nothing and returns 0.
		switch (intSize) {
			case 0:
				break;
			case 1:
				out.write((byte) data);
				break;
			case 2:
				out.writeShort((short) data);
				break;
			case 4:
				out.writeInt((int) data);
				break;
			case 8:
				out.writeLong(data);
				break;
			default:
				throw new IOException(strings[3] + intSize);
		}
		return intSize;
	}

	public static long readInteger(DataInputStream dataStream, int intSize) throws IOException {
		long data;
		switch (intSize) {
			case 1:
				// Values are sign-extended: the byte 0xFF reads as -1 here.
				data = dataStream.readByte();
				break;
			case 2:
				data = dataStream.readShort();
				break;
			case 4:
				data = dataStream.readInt();
				break;
			case 8:
				data = dataStream.readLong();
				break;
			default:
				throw new IOException(strings[6] + intSize);
		}
		return data;
	}

	public static long readUnsignedInteger(DataInputStream dataStream, int intSize) throws IOException {
		long data;
		switch (intSize) {
			case 1:
				// Masking drops the sign extension, so 0xFF reads as 255. Width 8 is rejected
				// because a signed long cannot hold every unsigned 64-bit value.
				data = dataStream.readByte() & 255;
				break;
			case 2:
				data = dataStream.readShort() & 65535;
				break;
			case 4:
				data = dataStream.readInt() & 0xFFFFFFFFL;
				break;
			default:
				throw new IOException(strings[4] + intSize);
		}
		return data;
	}

	public long readValue(DataInputStream dataInputStream) throws IOException {
		return readInteger(dataInputStream, getSize());
	}

	public long readUnsignedValue(DataInputStream dataInputStream) throws IOException {
		return readUnsignedInteger(dataInputStream, getSize());
	}

	public int writeValue(DataOutputStream dataOutputStream, long data) throws IOException {
		return writeInteger(dataOutputStream, data, getSize());
	}

	public static double readFloatingPoint(DataInputStream dataStream, int floatSize) throws IOException {
		switch (floatSize) {
			case 4:
				return dataStream.readFloat();
			case 8:
				return dataStream.readDouble();
			default:
				throw new IOException(strings[0] + floatSize);
		}
	}

	public static int writeFloatingPoint(DataOutputStream out, double data, int intSize) throws IOException {
		switch (intSize) {
			case 4:
				out.writeFloat((float) data);
				break;
			case 8:
				out.writeDouble(data);
				break;
			default:
				throw new IOException(strings[1] + intSize);
		}
		return intSize;
	}

	public int writeFloatingValue(DataOutputStream out, double data) throws IOException {
		return writeFloatingPoint(out, data, getSize());
	}

	public static Matrix2 readMatrix(DataInputStream dis) throws IOException {
		final Matrix2 matrix = new Matrix2();
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				matrix.setElement(i, j, dis.readDouble());
		return matrix;
	}

	public static int writeMatrix(DataOutputStream dos, Matrix2 matrix) throws IOException {
		// A null matrix is replaced with Angles.defaultMatrix(), so the output is always 16
		// doubles.
		if (matrix == null)
			matrix = Angles.defaultMatrix();
		// Rows are written in the outer loop, the same order readMatrix uses, so a written matrix
		// reads back unchanged.
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				dos.writeDouble(matrix.getElement(i, j));
		return 4 * 4 * 8;
	}

	/**
	 * Returns the same exception, so the caller can throw it unchanged.
	 */
	private static IOException passThrough(IOException exception) {
		return exception;
	}
}
