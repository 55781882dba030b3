/*
 * Base for a node that maps a byte range of a stored file and sits in a tree through a NodeHandle
 * parent. Subclasses supply the kind, duplicate and, optionally, content writing and sibling
 * links. Saving records the output positions before and after the content, and writeWithSize
 * buffers the content first so a length prefix can be written. Reading opens the parent storage's
 * file and positions it at the range start. findNext pairs a node with one of opposite weight
 * found under its grandparent. isLightweight caches, in dirty, whether the parent lacks a
 * heavy-data child.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.util.Collection;
import java.util.stream.Stream;

import org.apache.commons.io.IOUtils;

public abstract class FileNode implements TreeElement {
	@NonNull
	protected final TagStats range;
	@Deprecated
	@Nullable
	protected NodeHandle parent;
	/**
	 * Null means the lightweight state has not been worked out yet; isLightweight fills it in and
	 * setDirty overrides it.
	 */
	@Nullable
	protected Boolean dirty;
	private static String[] stringTable;
	private static final String[] messages;
	
	public FileNode(long start, long end) {
		this.range = new TagStats(start, end);
	}
	
	public FileNode() {
		this(0L, 0L);
	}
	
	public FileNode(@NonNull TagStats r) {
		this(r.getStart(), r.getEnd());
	}
	
	public FileNode(@NonNull FileNode copyFrom) {
		this(copyFrom.getRange());
	}
	
	@Override
	public abstract FileNode duplicate();
	
	@Deprecated
	public boolean setParent(@Nullable NodeHandle parent1) {
		if (parent1 != null && !(parent1 instanceof NodeHandle)) {
			return false;
		} else {
			if (this.parent != null && this.parent != parent1) {
				this.parent.invalidate();
			}
			
			this.parent = parent1;
			return true;
		}
	}
	
	@Deprecated
	@Nullable
	public NodeHandle getParent() {
		return this.parent;
	}
	
	/** The handle holding this chunk in its tree. */
	public NodeHandle handle() {
		return getParent();
	}

	@Deprecated
	public boolean hasParent() {
		return this.parent != null;
	}
	
	@Deprecated
	@Nullable
	public NodeHandle getGrandParent() {
		return this.hasParent() ? this.getParent().getParent() : null;
	}
	
	public boolean detach(NodeHandle caller) {
		// Only the current parent may detach the node; it clears both the handle's data and this
		// link, and any other caller gets false.
		if (caller != null && this.parent != null && this.parent == caller) {
			this.parent.setData((FileNode)null);
			this.parent = null;
			return true;
		} else {
			return false;
		}
	}
	
	@NonNull
	public abstract NodeType2 getKind();
	
	public String kindName() {
		return this.getKind().name();
	}
	
	@Override
	public String toString() {
		// The arguments are the kind, start, end and count of the range.
		return String.format(messages[1], this.getKind().toString(), this.getRange().getStart(), this.getRange().getEnd(), this.getRange().getCount());
	}
	
	public final boolean setRange(long start, long end) {
		this.range.set(start, end);
		return true;
	}
	
	public final boolean replaceRange(TagStats r) {
		this.range.set(r);
		return true;
	}
	
	@NonNull
	public final TagStats copyRange() {
		// Returns a new TagStats, so changing it leaves this node's range alone; its first value
		// comes from getSize.
		return new TagStats(this.getSize(), this.range.getEnd());
	}
	
	public final long getSize() {
		// The start minus the kind's header size; for example, start 100 with an 8-byte header
		// gives 92.
		return this.range.getStart() - this.getKind().getHeaderSize();
	}
	
	public final boolean adjustRange(long start, long count) {
		// The start is moved back by the header size, so start 100 with an 8-byte header is stored
		// as 92.
		this.range.set(start - this.getKind().getHeaderSize(), count);
		return true;
	}
	
	@NonNull
	public final TagStats getRange() {
		return this.range;
	}
	
	public final long getStart() {
		return this.range.getStart();
	}
	
	public final long getEnd() {
		return this.range.getEnd();
	}
	
	public final long getCount() {
		return this.range.getCount();
	}
	
	public final boolean isEmpty() {
		return this.range.getCount() == 0L;
	}
	
	protected void extend(long size1) {
		// The end becomes start plus size1, so start 40 with size1 10 gives end 50.
		this.range.set(this.getStart(), this.getStart() + size1);
	}
	
	public File getFile() {
		// This and the next two methods need a parent and its storage to be set.
		return this.getParent().getStorage().getFile();
	}
	
	public File getIndexFile() {
		return this.getParent().getStorage().getIndexFile();
	}
	
	public boolean isAccessible() {
		return this.getParent().getStorage().isAccessible();
	}
	
	public boolean isVirtual() {
		return false;
	}
	
	public boolean hasSibling() {
		return this.getNext() != null;
	}
	
	public final void setDirty(boolean dirty1) {
		this.dirty = dirty1;
	}
	
	@Nullable
	public FileNode getNext() {
		return null;
	}
	
	protected boolean attach(@Nullable FileNode node) {
		return false;
	}
	
	@Nullable
	protected FileNode cloneNode() {
		// Only virtual nodes are cloned, and the base isVirtual returns false. The clone takes the
		// opposite weight, links back to this node and has its range reset.
		if (!this.isVirtual()) {
			return null;
		} else {
			FileNode target = this.duplicate();
			target.setDirty(!this.isLightweight());
			target.attach(this);
			target.getRange().reset();
			return target;
		}
	}
	
	@Nullable
	public FileNode ensureNext() {
		if (!this.hasSibling()) {
			// When no sibling exists, a clone is linked in; the base attach returns false, so
			// subclasses must override it for this to work.
			this.attach(this.cloneNode());
		}
		
		return this.getNext();
	}
	
	public RandomAccessFile openRandomAccess() throws FileNotFoundException {
		return new RandomAccessFile(this.getFile(), "r");
	}
	
	public boolean isLightweight() {
		if (this.dirty == null) {
			// Without a parent the node counts as lightweight, and nothing is cached, so a later
			// parent triggers a fresh check.
			if (!this.hasParent()) {
				return true;
			}
			
			this.dirty = this.getParent().getChild(NodeType2.ALLNODE_HEAVY_DATA) == null;
		}
		
		return this.dirty;
	}
	
	@Nullable
	public ColumnFactory2 getMatcher() {
		return null;
	}
	
	protected final boolean save(BufferedInput output) throws IOException {
		// A failed saveContent is only logged; the end position is still marked, onSaved still
		// runs and true is returned.
		this.range.markStart(output.getPosition());
		if (!this.saveContent(output)) {
			Log.logger.error(messages[3] + this.toString());
		}
		
		this.range.markEnd(output.getPosition());
		this.onSaved();
		return true;
	}
	
	protected void onSaved() {
	}
	
	public boolean writeContent(DataOutputStream output) throws IOException {
		return true;
	}
	
	public boolean saveContent(BufferedInput output) throws IOException {
		return true;
	}
	
	public final boolean writeWithSize(DataOutputStream output) throws IOException {
		// The content is buffered first so its byte length is known before the int prefix is
		// written.
		ByteArrayOutputStream buff = new ByteArrayOutputStream(2400);
		DataOutputStream writer = new DataOutputStream(buff);
		if (!this.writeContent(writer)) {
			return false;
		} else {
			// The marks come after the 4-byte prefix: with output size 0 and 20 content bytes,
			// start is 4 and end is 24. When writeContent fails, nothing reaches output.
			output.writeInt(writer.size());
			this.range.markStart(output.size());
			buff.writeTo(output);
			this.range.markEnd(output.size());
			return true;
		}
	}
	
	@Nullable
	protected InputStream openStream(boolean skipHead) throws IOException {
		if (CollectionUtils.isMissing(this.getFile())) {
			return null;
		} else {
			FileInputStream input = new FileInputStream(this.getFile());
			// skip can skip fewer bytes than asked; a short skip closes the stream and returns
			// null, so no stream is returned at the wrong offset.
			if (skipHead) {
				long expect = this.getStart();
				if (input.skip(expect) != expect) {
					input.close();
					return null;
				}
			}
			
			return input;
		}
	}
	
	@NonNull
	protected InputStream openChannel(@NonNull RandomAccessFile file) throws IOException {
		// The stream reads from the range start, and closing it closes the channel and so the
		// file.
		return Channels.newInputStream(file.getChannel().position(this.getStart()));
	}
	
	public InputStream openInputStream() throws IOException {
		return this.openChannel(this.openRandomAccess());
	}
	
	public boolean copyFileInto(@NonNull DataOutputStream output, long len, @Nullable File file) {
		try {
			// A missing file or a file with an empty path is logged and returns false without
			// copying.
			if (!CollectionUtils.isMissing(file) && !(new File("")).equals(file)) {
				try (FileInputStream input = new FileInputStream(file)) {
					long total = IOUtils.copyLarge(input, output, 0L, len);
					// Exactly len bytes must be copied; a short file is logged and returns false.
					if (total != len) {
						Log.logger.error(messages[0] + len + messages[8] + total + messages[4] + String.valueOf(file));
						return false;
					}
					
					return true;
				} catch (Exception e) {
					Log.logger.error(Log.wrap(e));
					return false;
				}
			} else {
				Log.logger.error(messages[7] + String.valueOf(file));
				return false;
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	public boolean hasDifferentWeight(@Nullable FileNode target) {
		if (target == null) {
			return false;
		} else {
			// True only when exactly one of the two nodes is lightweight; a null target gives
			// false.
			return target.isLightweight() ^ this.isLightweight();
		}
	}
	
	public FileNode searchFrom(@NonNull NodeHandle root, ChildMode mode) {
		return root.findData((n) -> {
			return this.hasDifferentWeight(n.getData());
		}, mode);
	}
	
	public FileNode findNext() {
		if (this.hasSibling()) {
			return this.getNext();
		} else {
			// The located node becomes this node's sibling, and the link is then set back the
			// other way so both point at each other.
			this.attach(this.locateNode());
			if (this.hasSibling()) {
				this.getNext().attach(this);
			}
			
			return this.getNext();
		}
	}
	
	@Nullable
	public FileNode locateNode() {
		NodeHandle range = this.getGrandParent();
		if (range == null) {
			return null;
		} else {
			// The grandparent must have a direct heavy-data child. A lightweight node searches
			// under that child, and a heavy node searches from the first LOCATOR found
			// depth-first.
			NodeHandle filtered = range.find(NodeType2.ALLNODE_HEAVY_DATA, ChildMode.CHILD_DIRECT);
			if (filtered == null) {
				Log.logger.error(messages[2]);
				return null;
			} else {
				NodeHandle target = filtered;
				if (!this.isLightweight()) {
					target = range.find(NodeType2.LOCATOR, ChildMode.DFS);
					if (target == null) {
						Log.logger.error(messages[6] + String.valueOf(this));
						return null;
					}
				}
				
				FileNode node = this.searchFrom(target, ChildMode.DFS);
				if (node == null) {
					Log.logger.error(messages[5] + this.kindName());
					return null;
				} else {
					return node;
				}
			}
		}
	}
	
	@Override
	@Nullable
	public Stream<Column> getColumns() {
		// This and the next three methods return null in the base class.
		return null;
	}
	
	@Override
	@Nullable
	public String getDescription() {
		return null;
	}
	
	@Override
	@Nullable
	public Object getProperty(String key, String... rest) {
		return null;
	}
	
	@Override
	@Nullable
	public Collection<Child> getChildren(MenuContext context) {
		return null;
	}
	
	public static void setStringTable(String[] table) {
		stringTable = table;
	}
	
	public static String[] getStringTable() {
		return stringTable;
	}
	
	static {
		// Decode the two packed message tables into one array.
		String[] decoded = new String[9];
		int count = 0;
		// The string table is cleared before decoding, so it stays null until setStringTable is
		// called again.
		setStringTable((String[])null);
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u001f';
		int offset = -1;
		int xorKey = 54;
		boolean secondTable = false;
		while (true) {
			// Unfilled slots are set to empty strings before leaving, so no slot is null.
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			offset++;
			// A chunk starts one char after offset, because the char at offset gives that chunk's
			// length.
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 105;
						break;
					case 1:
						key = 73;
						break;
					case 2:
						key = 39;
						break;
					case 3:
						key = 98;
						break;
					case 4:
						key = 86;
						break;
					case 5:
						key = 85;
						break;
					default:
						key = 1;
						break;
				}
				chars[index] = (char) (chars[index] ^ (xorKey ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// After the last chunk of the first table, decoding moves to a second packed table
			// with its own first chunk length and XOR key. After the second table it stops.
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
			} else if (!secondTable) {
				packed = "";
				packedLength = "".length();
				chunkLength = '\u001b';
				offset = -1;
				xorKey = 3;
				secondTable = true;
			} else {
				break;
			}
		}
		messages = decoded;
	}
}
