/*
 * A root node that ties a primary data file and a secondary index file to an optional CacheConfig
 * and a read-only flag. Files pass through validating setters, whose false result makes the main
 * constructor throw, and null files are accepted. Static helpers find or create the direct TOC and
 * heavy-data children under a root handle. Validity depends on the attached config rather than on
 * the files.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.File;
import java.util.Objects;

public class RootNode extends FileNode {
	public final static int		MAGIC_NUMBER	= 0x4d534c01;
	protected @Nullable File	primaryFile, secondaryFile;
	protected boolean			readOnly;

	private @Nullable CacheConfig	cacheConfig;

	/**
	 * The File and CacheConfig references are shared with the source node, not copied.
	 */
	public RootNode(@NotNull final RootNode pNode) {
		super(pNode);
		primaryFile = pNode.primaryFile;
		secondaryFile = pNode.secondaryFile;
		readOnly = pNode.readOnly;
		cacheConfig = pNode.cacheConfig;
	}

	public RootNode() {
		this(null, null, null, 0, 0);
	}

	public RootNode(@Nullable final File file, @Nullable final File metaFile) {
		this(file, metaFile, null, 0, 0);
	}

	public RootNode(@Nullable final File file, @Nullable final File metaFile, @Nullable final CacheConfig config,
			long headerStart, long dataStart) {
		super(headerStart, dataStart);

		// Validation goes through the public setters, so constructing and later setting apply the
		// same rules.
		if (!setPrimaryFile(file)) {
			throw new IllegalArgumentException(strings[0] + file);
		}
		if (!setSecondaryFile(metaFile)) {
			throw new IllegalArgumentException(strings[2] + metaFile);
		}
		cacheConfig = config;
	}

	@Override
	public RootNode duplicate() {
		return new RootNode(this);
	}

	@Override
	public @Nullable File getFile() {
		return primaryFile;
	}

	@Override
	public @Nullable File getIndexFile() {
		return secondaryFile;
	}

	/**
	 * False when no config is attached, and otherwise whatever the config reports.
	 */
	public boolean isValid() {
		return getContext() != null && getContext().isValid();
	}

	public final boolean setPrimaryFile(@Nullable final File file) {
		// Because && binds tighter than ||, this passes for null or for an absolute file that
		// FileValidator accepts; a relative path such as "data.bin" fails at once.
		if (!(file == null || file.isAbsolute() && FileValidator.isValid(file))) {
			return false;
		}
		primaryFile = file;
		return true;
	}

	public final boolean setSecondaryFile(@Nullable final File metaFile) {
		// The metadata path gets the same absolute-path check, but CacheDirectory judges its path
		// instead of FileValidator.
		if (!(metaFile == null || metaFile.isAbsolute() && CacheDirectory.isValid(metaFile.toPath()))) {
			return false;
		}
		secondaryFile = metaFile;
		return true;
	}

	public final void setContext(@Nullable final CacheConfig config) {
		cacheConfig = config;
	}

	public @Nullable CacheConfig getContext() {
		return cacheConfig;
	}

	@Override
	public @NotNull NodeType2 getKind() {
		return NodeType2.ROOT;
	}

	@Override
	public final String kindName() {
		return strings[6];
	}

	public static @NotNull TocNode findTocNode(@NotNull final NodeHandle rootHandle) {
		// Only direct children are searched; if no TOC child exists, a fresh TocNode is wrapped in
		// a new handle under the root.
		NodeHandle handle = rootHandle.findChild(NodeType2.TOC, ChildMode.CHILD_DIRECT);
		if (handle == null) {
			handle = new NodeHandle(rootHandle, new TocNode());
		}
		final TocNode toc = (TocNode) handle.getNode();
		if (toc == null) {
			// The error is logged and the null still returned to the caller.
			Log.logger.error(strings[4]);
		}
		return toc;
	}

	@Override
	public boolean isAccessible() {
		// Reports the readOnly flag directly.
		return readOnly;
	}

	public static @NotNull NodeHandle findHeavyDataNode(@NotNull final NodeHandle rootHandle) {
		NodeHandle handle = rootHandle.findChild(NodeType2.ALLNODE_HEAVY_DATA, ChildMode.CHILD_DIRECT);
		if (handle == null) {
			// A missing heavy-data child is handled like the TOC case, but the handle is returned
			// rather than the node.
			handle = new NodeHandle(rootHandle, new HeavyDataNode());
		}
		// The node is fetched only to check for null and log an error.
		final HeavyDataNode node = (HeavyDataNode) handle.getNode();
		if (node == null) {
			Log.logger.error(strings[5]);
		}
		return handle;
	}

	public static int getMagicNumber() {
		return MAGIC_NUMBER;
	}

	@Override
	public String toString() {
		// Objects.toString keeps null files from throwing and prints them as "null".
		return super.toString() + strings[3] + Objects.toString(getFile()) + strings[1]
				+ Objects.toString(getIndexFile());
	}

	private static final String[] strings;
	static {
		// two encoded blocks; each part is prefixed by its length and XOR-masked per position
		String[] decoded = new String[7];
		int index = 0;
		String[] sources = { "", "" };
		int[] firstSteps = { 18, 26 };
		int[] keys = { 17, 92 };
		// The index carries over from the first block to the second, so the second block's parts
		// follow the first's in the table.
		for (int block = 0; block < sources.length; block++) {
			String string = sources[block];
			int endIndex = string.length();
			int step = firstSteps[block];
			int key = keys[block];
			int startIndex = -1;
			while (true) {
				if (string.isEmpty()) { java.util.Arrays.fill(decoded, index, decoded.length, ""); break; }
				char[] chars = string.substring(++startIndex, startIndex + step).toCharArray();
				int i = 0;
				do {
					chars[i] = (char) (chars[i] ^ (key ^ (i % 7 == 0 ? 8
							: (i % 7 == 1 ? 93 : (i % 7 == 2 ? 119 : (i % 7 == 3 ? 102 : (i % 7 == 4 ? 25
									: (i % 7 == 5 ? 123 : 20))))))));
				} while (++i < chars.length);
				decoded[index++] = new String(chars).intern();
				if ((startIndex += step) >= endIndex) {
					break;
				}
				step = string.charAt(startIndex);
			}
		}
		strings = decoded;
	}
}
