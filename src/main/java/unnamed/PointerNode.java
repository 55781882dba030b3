/*
 * A file-backed node that stores a NodeType2 tag and an int value, written to and read back from a
 * stream after the FileNode base data. The constructors all lead into the four-argument form, so a
 * bare node gets UNDEFINED, value -1 and header and data starts of 0. The value can be set
 * directly or from another node's size, and getKind reports POINTER whatever tag is stored.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PointerNode extends FileNode {
	/**
	 * Tag carried as data; it is distinct from the node's own kind, which getKind fixes at
	 * POINTER.
	 */
	protected NodeType2	type;
	protected int		value;

	public PointerNode(NodeType2 type, int value) {
		this(type, value, 0, 0);
	}

	public PointerNode() {
		this(NodeType2.UNDEFINED);
	}

	public PointerNode(NodeType2 type) {
		this(type, -1);
	}

	public PointerNode(NodeType2 type, int value, long headerStart, long dataStart) {
		super(headerStart, dataStart);

		this.type = type;
		this.value = value;
	}

	/**
	 * Copies the tag and value after the base-class copy; duplicate relies on this constructor.
	 */
	public PointerNode(@NotNull final PointerNode pNode) {
		super(pNode);

		type = pNode.type;
		value = pNode.value;
	}

	@Override
	public PointerNode duplicate() {
		return new PointerNode(this);
	}

	@Override
	public @NotNull NodeType2 getKind() {
		return NodeType2.POINTER;
	}

	public NodeType2 getType() {
		return type;
	}

	public int getValue() {
		return value;
	}

	/**
	 * This node can not store long values.
	 */
	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Might be that this is too long to store in this node (long). Returns
	 * whether value was given and assigned.
	 */
	public boolean setValueFrom(@Nullable final FileNode node) {
		if (node == null) {
			return false;
		}
		// The narrowing cast keeps only the low 32 bits of the long size.
		value = (int) node.getSize();
		return true;
	}

	/**
	 * Might be that this is too long to store in this node (long). Returns
	 * whether value was given and assigned.
	 */
	public boolean setValueFrom(@Nullable final NodeHandle nodeHandle) {
		if (nodeHandle == null) {
			return false;
		}
		// A null handle or a handle whose getNode yields null both end in false with value left
		// unchanged.
		return setValueFrom(nodeHandle.getNode());
	}

	@Override
	public boolean saveContent(BufferedInput reader) throws IOException {
		try {
			if (!super.saveContent(reader)) {
				return false;
			}
		} catch (@NotNull final IOException e) {
			throw e;
		}

		// The value is read before the tag, the same order writeContent uses, so the two methods
		// must change together.
		value = reader.readInt();

		// The cast needs the reader to be a DataInputStream at run time, or a ClassCastException
		// is thrown.
		type = NodeFileHandler.readTag((DataInputStream) reader);

		return true;
	}

	@Override
	public boolean writeContent(DataOutputStream writer) throws IOException {
		try {
			if (!super.writeContent(writer)) {
				return false;
			}
		} catch (@NotNull final IOException e) {
			throw e;
		}
		writer.writeInt(value);

		NodeFileHandler.writeTag(writer, type);
		return true;
	}

	@Override
	public String toString() {
		// Builds on the base text, appending the tag and then the value, each after a separator
		// from the table.
		return super.toString() + strings[1] + type + strings[0] + value;
	}

	private static final String[] strings;
	static {
		// each part is prefixed by its length and XOR-masked per position
		String[] decoded = new String[2];
		int index = 0;
		String string = "";
		int endIndex = string.length();
		int step = 2;
		int startIndex = -1;
		while (true) {
			// Once the source is exhausted, the remaining table slots are filled so no entry is
			// left null.
			if (string.isEmpty()) { java.util.Arrays.fill(decoded, index, decoded.length, ""); break; }
			char[] chars = string.substring(++startIndex, startIndex + step).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (54 ^ (i % 7 == 0 ? 104
						: (i % 7 == 1 ? 87 : (i % 7 == 2 ? 72 : (i % 7 == 3 ? 81 : (i % 7 == 4 ? 5 : (i % 7 == 5 ? 21 : 117))))))));
			} while (++i < chars.length);
			decoded[index++] = new String(chars).intern();
			if ((startIndex += step) >= endIndex) {
				break;
			}
			step = string.charAt(startIndex);
		}
		strings = decoded;
	}
}
