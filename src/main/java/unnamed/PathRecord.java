/*
 * Parses one path record from a ByteBuffer entirely in the constructor. It reads a fixed run of
 * int header fields, then the optional sections selected by flag bits, then narrow and wide
 * strings. Fields are consumed in buffer order, so the buffer must sit at the record start, and it
 * is left after the last string read. The optional block, parsed by readExtra, supplies a root and
 * an alternate root. resolvePath joins one of those roots with the file name and otherwise falls
 * back to the logical file path from the sub-header.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PathRecord {
	private int formatVersion;
	private int headerLength;
	private boolean hasSubHeader;
	private boolean hasBlock;
	private SubHeader subHeader;
	private String filePath;
	private String fileName;
	private String rootPath; // from block
	private String altRootPath; // from block
	final BufferUtils reader;

	public PathRecord(BufferUtils reader, ByteBuffer buffer) {
		this.reader = reader;
		this.formatVersion = buffer.getInt();
		this.headerLength = buffer.getInt();
		int flags = buffer.getInt();
		// Bit 0 of flags marks the sub-header and file path, and bit 1 marks the block; for
		// example, flags 3 enables both.
		this.hasSubHeader = (flags & 1) == 1;
		this.hasBlock = (flags & 2) == 2;
		int subHeaderSize = buffer.getInt();
		int filePathSize = buffer.getInt();
		int blockSize = buffer.getInt();
		int reservedSize = buffer.getInt();
		// These two size fields exist only when the header is at least 36 bytes long, and the
		// first one also needs the sub-header; -1 marks a field that was not read.
		int unicodeFilePathSize = (hasSubHeader && headerLength >= 36) ? buffer.getInt() : -1;
		int unicodeFileNameSize = (headerLength >= 36) ? buffer.getInt() : -1;

		// Sizes declared for sections whose flag bit is clear are rejected before any section is
		// read.
		if (!hasSubHeader && subHeaderSize + filePathSize + unicodeFilePathSize > 0)
			throw new IllegalStateException(strings[1]);
		if (!hasBlock && blockSize > 0)
			throw new IllegalStateException(strings[0]);

		if (hasSubHeader) {
			this.subHeader = new SubHeader(reader, buffer);
			this.filePath = BufferUtils.readString(buffer, false);
		}
		if (hasBlock) {
			this.readExtra(buffer);
		}

		// The narrow file name is always read. When the header is at least 36 bytes, wide strings
		// follow and replace the narrow values read earlier; the file path is replaced only when a
		// sub-header is present.
		this.fileName = BufferUtils.readString(buffer, false);
		if (hasSubHeader && headerLength >= 36) {
			this.filePath = BufferUtils.readString(buffer, true);
		}
		if (headerLength >= 36) {
			this.fileName = BufferUtils.readString(buffer, true);
		}
	}

	/**
	 * @return the on-disk path if available, otherwise the logical path
	 */
	public Path resolvePath() {
		if (hasBlock) {
			// The alternate root wins over the root when both were read; for example, root "/a",
			// alternate root "/b" and file name "x" resolve to "/b/x".
			String root = (altRootPath != null) ? altRootPath : rootPath;
			if (root != null && fileName != null)
				return Paths.get(root, fileName).toAbsolutePath().normalize();
		}
		// filePath is assigned only when the sub-header flag was set.
		return getFilePath();
	}

	/**
	 * @return the logical path recorded in the file
	 */
	public Path getFilePath() {
		// toAbsolutePath resolves a relative path against the working directory, and normalize
		// drops "." and ".." segments.
		return Paths.get(filePath).toAbsolutePath().normalize();
	}

	/**
	 * Reads the block header: its length, flags (bit 0 is the alternate root, bit 1 is the mode),
	 * header size and alternate-root size, then the mode value, then two offsets that exist only
	 * when the header size exceeds 20.
	 */
	private void readExtra(ByteBuffer buffer) {
		int loc = buffer.position();
		int blockLength = buffer.getInt();
		int blockFlags = buffer.getInt();
		boolean hasAltRoot = (blockFlags & 1) == 1;
		boolean hasMode = (blockFlags & 2) == 2;
		int blockHeaderSize = buffer.getInt();
		int altRootSize = buffer.getInt();

		if (!hasAltRoot && altRootSize > 0)
			throw new IllegalStateException(strings[2]);

		int modeValue = buffer.getInt();
		// The mode int is always consumed to keep later reads aligned; it is mapped through
		// FlagMode only when bit 1 is set.
		FlagMode flagMode = hasMode ? FlagMode.fromValue(modeValue) : FlagMode.IGNORE;

		int unicodeRootOffset = (blockHeaderSize > 20) ? buffer.getInt() : -1;
		int unicodeAltRootOffset = (blockHeaderSize > 20) ? buffer.getInt() : -1;

		buffer.position();
		this.rootPath = BufferUtils.readString(buffer, false);
		if (hasAltRoot) {
			this.altRootPath = BufferUtils.readString(buffer, false);
		}

		// A wide root string replaces the narrow one when its offset was present; the offsets only
		// signal presence and are not used to seek.
		if (unicodeRootOffset != -1) {
			this.rootPath = BufferUtils.readString(buffer, true);
		}
		if (unicodeAltRootOffset != -1) {
			this.altRootPath = BufferUtils.readString(buffer, true);
		}
	}

	/**
	 * Messages for the three IllegalStateException cases above, indexed 0 to 2.
	 */
	private static final String[] strings;

	// decodes the packed string table
	static {
		// Each character of a chunk is XORed with 8 combined with one of seven key values chosen
		// by its position modulo 7; the character after each chunk gives the next chunk's length.
		String[] table = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = 'F';
		int offset = -1;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
					case 0:
						key = 95;
						break;
					case 1:
						key = 92;
						break;
					case 2:
						key = 32;
						break;
					case 3:
						key = 15;
						break;
					case 4:
						key = 12;
						break;
					case 5:
						key = 117;
						break;
					default:
						key = 81;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (8 ^ key));
				pos++;
			} while (pos < chars.length);
			table[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			break;
		}
		strings = table;
	}
}
