package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Matrix2;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * Helper class to do some handling with the node structure.
 *
 */
public abstract class NodeFileHandler<T> {

    /**
     * File format magic signature.
     */
    public static final int MAGIC = 0x4D534F01;

    /**
     * The file format precision.
     */
    public static final float PRECISION = 0.002f;

    protected boolean open = true;

    private Path path;

    /** Output file. */
    @Nullable
    protected File file;

    /**
     * The size to serialize with next.
     */
    public long pendingSize = 0;

    /** The Type to handle with next. */
    protected int pendingTag = 0;
    /**
     * Starting point of all the sub-files.
     */
    public long segmentStart = 0;
    /** The size of the file. */
    public long segmentEnd = 0;
    /**
     * The offsets and tags of all the sub-files.
     */
    protected List<Long> offsets;
    protected int lastIndex = -1;
    protected FileNamer namer;
    /** Layout mode. */
    protected Layout layout = Layout.UNDEFINED;

    @NonNull
    public final Class<T> elementType;

    /** Revision written with the checksum end tag. */
    public int revision = 0;
    /** True if the index carries a checksum to verify. */
    public boolean checksumNeeded = false;

    /** Time in ms when creation has started. */
    protected long timerStart = 0;

    /** Time accumulated using this handler. */
    protected long accumulatedTime = 0;
    /** Last time this has been open. */
    protected long lastTime = 0;

    protected String title = strings[26];

    /** Measured time between begin and end of creation. */
    protected long elapsedCreated = 0;
    protected Consumer<Float> progressListener = progress -> {
        // Nothing.
    };

    private float progress = 0;

    /** The date when this was created or saved. */
    @NonNull
    protected Date date = new Date(0);

    /**
     * Creates the NodeFileHandler.
     *
     * @param data the element class
     * @param open whether the handler starts open
     * @param namer the file namer
     */
    protected NodeFileHandler(final Class<T> data, final boolean open, final FileNamer namer) {
        @SuppressWarnings({ "unused" })
        final String marker = Diagnostics.state();

        this.elementType = data;
        this.open = open;
        this.namer = namer;
        tree = new NodeHandle(null, new RootNode());
        filePosition = 0;
        heavyDataPosition = 0;
        pageNumber = 0;
        input = null;

        if (Config2.instance() == null) {
            Diagnostics.notice("");
        }
    }

    /**
     * Gets the magic bytes.
     *
     * @return the magic signature
     */
    public static int getMagic() {
        return MAGIC;
    }

    public long getMaxFileSize() {
        return MAX_FILE_SIZE;
    }

    public float getPrecision() {
        return PRECISION;
    }

    public byte getMagicByte() {
        return (byte) (getMagic() & 0xFF);
    }

    public String formatSignature() {
        return String.format(strings[3], getMagicByte(), getPrecision());
    }

    public String getDescription() {
        return strings[34] //$NON-NLS-1$

                + formatSignature();
    }

    /**
     * Checks if is open.
     *
     * @return true, if is open
     */
    public boolean isOpen() {
        return open;
    }

    /**
     * Checks if is closed.
     *
     * @return true, if is closed
     */
    public boolean isClosed() {
        return !isOpen();
    }

    public Path getPath() {
        return path;
    }

    public void openPath(final Path dir, final boolean linkFile) {
        @SuppressWarnings({ "unused" })
        final String marker = Diagnostics.state();

        if (CollectionUtil.isUnset(dir)) {
            Log.LOGGER.debug(strings[6]); //$NON-NLS-1$
            return;
        }

        File pfile = dir.toFile();
        if (PathResolver.DIRECTORY.equals(PathResolver.of(pfile))) {
            this.path = dir;
            if (linkFile && namer != null) {
                final String fileName = getBaseFileName();
                if (!CollectionUtil.isBlank(fileName)) {
                    setFile(dir.resolve(fileName).toFile(), false);
                }
            }
            return;

        }
        setFile(pfile, true);
    }

    public List<CacheDirectory> getEntries() {
        final List<CacheDirectory> list = new ArrayList<>();
        getView().handle().forEach(node -> {
            if (node.content() instanceof final EntryNode e) {
                list.add(e.directory());
            }
        }
        );
        return list;
    }

    public void addEntries(final List<CacheDirectory> entries) {
        addEntries(entries, true);
    }

    /**
     *
     * @param entries
     * @param reset remove current entries in file.
     */
    public boolean addEntries(final List<CacheDirectory> entries, final boolean reset) {
        @SuppressWarnings({ "unused" })
        final String marker = Diagnostics.state();

        if (reset) {
            clearLocators();
        }

        for (final CacheDirectory writable : entries) {
            if (!accepts(writable.model())) {
                return false;
            }
        }

        return true;
    }

    public void clearLocators() {
        getView().handle().removeChildren(NodeType2.LOCATOR);
        getIndex().handle().removeChildren(NodeType2.LOCATOR);
    }

    /**
     * Gets the file.
     *
     * @return the file
     */
    @Nullable
    public File getFile() {
        return file;
    }

    public void setFile(@NonNull final File file, final boolean link) {
        this.file = file;
        if (link) {
            var dir = file.toPath().getParent();
            openPath(dir, false);
        }
    }

    /**
     * Gets the segment start.
     *
     * @return the segment start
     */
    public long getSegmentStart() {
        return segmentStart;
    }

    /**
     * Gets the segment end.
     *
     * @return the segment end
     */
    public long getSegmentEnd() {
        return segmentEnd;
    }

    /**
     * Gets the offsets.
     *
     * @return the offsets
     */
    public List<Long> getOffsets() {
        return offsets;
    }

    public void resetOffsets() {
        @SuppressWarnings({ "unused" })
        final String marker = Diagnostics.state();

        if (offsets == null) {
            offsets = new ArrayList<>();
            if (marker == null) {
                offsets.clear();
            }
        }
        else {
            offsets.clear();
        }
        offsets.add(0L); // first page size
        pageNumber = 0;
    }

    /**
     * Checks if is format valid.
     *
     * @return true, if is format valid
     */
    public abstract boolean isFormatValid();

    /**
     * Gets the range of the current page off the offset pairs.
     *
     * @return PageRange
     */
    public PageRange getPageRange() {
        int offsetStart = getOffsets().get(2 * pageNumber).intValue();
        int offsetEnd = getOffsets().get(2 * pageNumber + 2).intValue(); // Next offset.
        return new PageRange(offsetStart, offsetEnd);
    }

    public long getPageSize(final int page) {
        return getOffsets().get(2 * page + 1);
    }

// Properties

    public FileNamer getNamer() {
        return namer;
    }

    public void setNamer(final FileNamer namer) {
        this.namer = namer;
    }

    public Layout getLayout() {
        return layout;
    }

    public void setLayout(final Layout layout) {
        this.layout = layout;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(final float progress) {
        this.progress = progress;
        progressListener.accept(progress);
    }

    @NonNull
    public TocNode getView() {
        return RootNode.findTocNode(getTree());
    }

    @NonNull
    public HeavyDataNode getIndex() {
        return (HeavyDataNode) RootNode.findHeavyDataNode(getTree()).getData();
    }

    @NonNull
    public NodeHandle getTree() {
        return tree;
    }

    @Nullable
    public NodeHandle getTocTree() {
        return getTree().child(NodeType2.TOC, ChildMode.CHILD_DIRECT);
    }

    @NonNull
    public final RootNode getRootNode() {
        return (RootNode) tree.content();
    }

    public long measureElapsed() {
        elapsedCreated = System.currentTimeMillis() - timerStart;
        return elapsedCreated;
    }

    public void setStartTime(final long timerStart) {
        this.timerStart = timerStart;
    }

    public void startTimer() {
        timerStart = System.currentTimeMillis();
    }

    public long updateAccumulatedTime() {
        setAccumulatedTime(DateTimeUtil.toRoundedSeconds(timerStart));
        return accumulatedTime;
    }

    /**
     * Update the last time this was open.
     *
     * @return the updated last time.
     */
    public long updateLastTime() {
        setLastTime(DateTimeUtil.toRoundedSeconds(timerStart));
        return lastTime;
    }

    /**
     * Gets the accumulated time.
     *
     * @return the accumulated time
     */
    public long getAccumulatedTime() {
        return accumulatedTime;
    }

    /**
     * Sets the accumulated time.
     *
     * @param accumulatedTime the new accumulated time
     */
    public void setAccumulatedTime(final long accumulatedTime) {
        this.accumulatedTime = accumulatedTime;
    }

    /**
     * Gets the last time.
     *
     * @return the last time
     */
    public long getLastTime() {
        return lastTime;
    }

    /**
     * Sets the last time.
     *
     * @param lastTime the new last updated time
     */
    public void setLastTime(final long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Copy metadata from given model for stats.
     *
     * @param source
     */
    protected void copyFrom(final NodeFileHandler<T> source) {
        if (source == null) {
            return;
        }
        segmentStart = source.segmentStart;
        segmentEnd = source.segmentEnd;
        setElapsedCreated(source.getElapsedCreated());
        getTree().copyFrom(source.getTree());
        accumulatedTime = source.accumulatedTime;
        layout = source.layout;
        setModifiedDate(source.getModifiedDate());
    }

    public abstract File getPageFile(int index) throws IOException;

    /** The Constant MAX_FILE_SIZE. */
    public static final long MAX_FILE_SIZE = 2147483648L; // [B]

    public DataInputStream input;
    public File pageFile;
    public int depth;
    public int tagLength;

    /** Root node of the content. */
    @NonNull
    protected final NodeHandle tree;

    /** Current local position in this file. */
    @Deprecated
    public long filePosition;

    /** Current position into heavy data tag. */
    public long heavyDataPosition;

    /** Current end position of the current tag. */
    public long endPosition;

    public short pageNumber;
    public int pageCount;

    /**
     * Prepare for reading.
     *
     */
    public void beginRead(DataInputStream input) {
        this.input = input;
        resetTree();
        endPosition = 0;
        depth = 0;
        tagLength = 0;

        filePosition = 0;
        heavyDataPosition = 0;
    }

    public boolean nextPage() throws IOException {
        closeInput();
        pageNumber++; // next page
        return seekPage(pageNumber);
    }

    public boolean seekPage(final short page) throws IOException {
        @SuppressWarnings({ "unused" })

        final String marker = Diagnostics.state();

        pageNumber = page;
        pageFile = getPageFile(pageNumber);

        if (pageNumber != 0 && pageNumber >= pageCount) {
            Log.LOGGER.error(String.format(strings[28], pageFile, pageNumber + 1, pageCount)); //$NON-NLS-1$
            return false;
        }

        if (!saveFile(false, false)) { // Reads header.
            Log.LOGGER.error(strings[17] //$NON-NLS-1$
                    + pageFile);
            return false;
        }
        heavyDataPosition = getHeavyDataPosition();

        if (!checkPage()) {
            return false;
        }

        read(pageFile);

        return true;
    }

    public void resetTree() {
        getTree().clear();
    }

    /**
     * Hook to check the current page; accepts every page by default.
     *
     * @return true if page is compatible.
     */
    protected boolean checkPage() {
        return true;
    }

    public void closeInput() throws IOException {
        if (input != null) {
            input.close();
            input = null;
        }
    }

    public long getHeavyDataPosition() {
        return getTagPosition(NodeType2.ALLNODE_HEAVY_DATA);
    }

    public long getTagPosition(final NodeType2 tocNode) {
        return getTree().positionOf(tocNode);
    }

    public TagStats getTagStats(final NodeType2 data) {
        return getTree().statsOf(data);
    }

    public boolean verifyAllPages(final boolean writeMode) {
        @SuppressWarnings({ "unused" })

        final String marker = Diagnostics.state();

        boolean result = true;
        for (int i = 0; i < pageCount; i++) {
            try {
                pageFile = getPageFile(i);
            }
            catch (IOException e) {
                Log.LOGGER.error(Log.describe(e));
            }
            if (!saveFile(false, writeMode)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Writes or verifies the checksum of the range between the checksum tags.
     *
     * @param writeMode
     * @param raf
     * @return
     * @throws IOException
     */
    protected boolean verifyChecksum(final boolean writeMode, final RandomAccessFile raf) throws IOException {
        @SuppressWarnings({ "unused" })
        final String marker = Diagnostics.state();

        long begin = getTagPosition(NodeType2.CHECKSUM_BEGIN);
        long end = getTagPosition(NodeType2.CHECKSUM_END);

        if (begin < 0 && end < 0) { // Checksum unsupported.
            Log.LOGGER.warn(strings[51]); //$NON-NLS-1$
            return true;
        }

        if (begin < 0 || end < 0) {
            return false;
        }

        int expectedChecksum = computeChecksum(raf, begin, end - begin);

        if (writeMode) {
            raf.writeInt(expectedChecksum);
            return true;
        }

        int storedChecksum = raf.readInt();
        if (storedChecksum != expectedChecksum) {
            Log.LOGGER.error(strings[4] //$NON-NLS-1$

                    + begin
                    + ""
                    + end
                    + strings[9] //$NON-NLS-1$
                    + storedChecksum
                    + strings[35] //$NON-NLS-1$
                    + expectedChecksum
                    + strings[29]); //$NON-NLS-1$
            return false;
        }

        return true;
    }

    /**
     * Computes the CRC32 of the given range of the file.
     *
     * @param file
     * @param begin
     * @param checksumLength
     * @return
     * @throws IOException
     */
    protected int computeChecksum(final RandomAccessFile file, final long begin, final long checksumLength)
            throws IOException {
        @SuppressWarnings({ "unused" })
        final String marker = Diagnostics.state();

        Checksum checksum = new CRC32();
        int remaining = (int) checksumLength;

        int bufSize = Math.min(2048, remaining);
        byte[] bytes = new byte[bufSize];

        file.seek(begin);

        while (true) {
            if (remaining <= 0) {
                break;
            }
            file.read(bytes, 0, bufSize);
            checksum.update(bytes, 0, bufSize);
            remaining -= bufSize;
            if (remaining < bufSize) {
                bufSize = remaining;
            }
        }
        return (int) checksum.getValue();
    }

    protected abstract long readOffset(boolean writeMode, RandomAccessFile raf) throws IOException;

    protected int getHeaderSize() {
        return 0;
    }

    protected abstract int getVersion();

    /**
     * @param writeMode
     * @param verify
     * @return
     */
    public boolean saveFile(final boolean writeMode, final boolean verify) {

        @SuppressWarnings({ "unused" })
        final String marker = Diagnostics.state();

        try {
            readPages(pageFile); // Contains all other tags
        }
        catch (IOException e) {
            Log.LOGGER.error(Log.describe(e));
            return false;
        }

        if (!checksumNeeded) {
            return true;
        }

        final String mode = writeMode ? "rw" : "r"; //$NON-NLS-1$ //$NON-NLS-2$

        try (RandomAccessFile raf = new RandomAccessFile(pageFile, mode)) {

            if (writeMode && verify && readOffset(writeMode, raf) >= 0) {
                return false;
            }

            if (!verifyChecksum(writeMode, raf)) {
                return false;
            }
            if (!writeMode && verify && readOffset(writeMode, raf) >= 0) {
                return false;
            }
        }
        catch (Exception e) {
            Log.LOGGER.error(Log.describe(e));
            return false;
        }
        return true;
    }

    /**
     * Commit current (incomplete) page.
     *
     * @return true, if the commit was valid and successful
     */
    public boolean commitPage() {
        Log.LOGGER.info(String.format(strings[19], pageNumber, pendingTag, pendingSize));

        if (!CollectionUtil.isValidTag(pendingTag)) {
            Log.LOGGER.error(strings[33] + pendingTag);
            return false;
        }

        if (pendingSize < 0) {
            Log.LOGGER.error(strings[11] //$NON-NLS-1$
                    + pendingSize);
            return false;
        }

        offsets.add(pendingSize);
        offsets.add(Long.valueOf(pendingTag));

        pendingSize = 0;
        pageNumber++;
        return true;
    }

    public long getLimit() {
        return getSizeLimit();
    }

    /**
     * Gets the reserve size.
     *
     * @return the reserve size
     */
    public long getReserveSize() {
        return 5242880L;
    }

    /**
     * Calculates if page limit would be exceeded with given data size attached.
     *
     * @param size the data size
     * @return
     */
    public boolean wouldExceedLimit(final long size) {
        return exceedsLimit(pendingSize, size);
    }

    /**
     * Calculates if page limit would be exceeded with given data size attached.
     *
     * @param size the data size
     * @return
     */
    public boolean exceedsLimit(final long filesize, final long size) {
        if (filesize + size > getLimit() - getReserveSize()) {
            return true;

        }
        return false;
    }

    /**
     *
     * @return the file name of the report
     */
    public String getReportFileName() {

        return ReportExporter2.sectionFormatA.format(strings[48]); //$NON-NLS-1$
    }

    public boolean writeReport() {
        @SuppressWarnings({ "unused" })
        final String marker = Diagnostics.state();
        final String name = getReportFileName();
        final var path = getPath().resolve(name);
        final var file = path.toFile();

        Log.LOGGER.info(strings[37] + file); //$NON-NLS-1$
        boolean written = true;
        try (var out = new PrintWriter(file)) {
            Log.LOGGER.info(strings[12]);
            written = printReport(out, 0); //$NON-NLS-1$
        }
        catch (final Exception e) {
            Log.LOGGER.error(Log.describe(e));
            written = false;
        }
        if (!written) {
            Log.LOGGER.error(strings[44] + file); //$NON-NLS-1$
            return written;
        }
        Log.LOGGER.info(strings[41]); //$NON-NLS-1$

        return written;
    }

    public boolean printReport(final PrintWriter p, final int maxDepth) {
        final String created = CollectionUtil.timestamp();
        p.println(strings[0] + created); // $NON-NLS-1$

        final String accumulatedTime = DateTimeUtil.formatMilliseconds(getAccumulatedTime() * 1000);
        p.println(strings[13] //$NON-NLS-1$
                + accumulatedTime);

        final String elapsedSaved = DateTimeUtil.formatMilliseconds(getLastTime() * 1000);
        p.println(strings[40] //$NON-NLS-1$
                + elapsedSaved);

        final int locators = (int) getTree().countOf(NodeType2.LOCATOR, false);
        if (locators > 0) {
            final long annotated = getTree().countMatching(e -> {
                final EntryNode e2 = e.find(EntryNode.class);

                if (e2 == null) {
                    return false;
                }
                return e2.directory().isAnnotated();

            },
                    false);
            p.println(strings[46] //$NON-NLS-1$
                    + annotated
                    + strings[38] //$NON-NLS-1$
                    + (locators - annotated)
                    + strings[21] //$NON-NLS-1$
                    + locators);
        }

        p.println(strings[7] + pageCount);
        p.println(strings[49] + segmentStart);
        p.println(strings[23] + segmentEnd);
        return true;
    }

    /**
     * Gets the data.
     *
     * @return the data
     */
    public abstract T getData();

    /**
     * Sets the data.
     *
     * @param volume
     *            the volume to set
     */
    public abstract void setData(T volume);

    protected boolean isDataEmpty() {
        return getData() == null;
    }

    /**
     * Write header.
     *
     * @param out
     *            the out
     * @param count
     *            the count
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    protected void writeHeader(final DataOutputStream out, final int count) throws IOException {
        out.writeInt(getMagic());
        out.writeInt(count);
        filePosition += 2 * Integer.BYTES;
    }

    /**
     * Leaves DataInputStream at start of body data structure.
     *
     * @param in the DataInputStream
     * @return the <code>int</code> number of top level items
     * @throws IOException
     */
    protected int readHeader(final DataInputStream in) throws IOException {
        int size;
        int magic = in.readInt();

        if (magic != getMagic()) {
            throw new IOException(strings[25] + getMagic() + strings[50] + magic); //$NON-NLS-1$
        }
        size = in.readInt();
        filePosition += 2 * Integer.BYTES;
        return size;
    }

    /**
     * Write tag.
     *
     * @param out
     *            the out
     * @param tag
     *            the tag
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static void writeTag(final DataOutputStream out, @NonNull final NodeType2 tag) throws IOException {
        out.writeShort(tag.code());
    }

    public static NodeType2 readTag(final DataInputStream in) throws IOException {
        final short code = in.readShort();
        final NodeType2 tag = NodeType2.fromCode(code);
        return tag;
    }

    /**
     * Read node.
     *
     * @param in
     *            the in
     * @param skip
     *            the skip
     * @return true
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    protected boolean readNode(final DataInputStream in, final boolean skip) throws IOException {
        NodeType2 tag = readTag(in);
        if (tag == NodeType2.UNDEFINED) {
            Log.LOGGER.error(strings[27]);
            Log.LOGGER.error(strings[31] + getTree());
        }
        final int length = in.readInt();
        filePosition += Short.BYTES + Integer.BYTES;

        long position = filePosition + length;
        TagRecord record = new TagRecord(tag, filePosition, position);

        getTree().add(record);
        if (skip) {
            skipBytes(in, length);
            filePosition = position;
        }

        endPosition = position;
        return true;
    }

    /**
     * Seek tag.
     *
     * @param in
     *            the in
     * @param type
     *            the type
     * @return the tag found
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    protected NodeType2 seekTag(final BufferedInput in, final NodeType2 type) throws IOException {
        return seekTag(in, false, type);
    }

    /**
     * Seek any of these tags or throw IOException.
     *
     * @param in the stream to read from.
     * @param types the types to search for.
     * @return the <code>Tag</code>
     * @throws IOException
     */
    protected NodeType2 seekTag(final BufferedInput in, final NodeType2... types) throws IOException {
        return seekTag(in, true, types);
    }

    /**
     * Seek any of these tags, skipping all others.
     *
     * @param in the DataInput to read from
     * @param required true, if found tags are read and must be readable.
     * @param types the Tags to seek
     * @return the last Tag read
     * @throws IOException if none of the tags is found
     */
    protected NodeType2 seekTag(final BufferedInput in, boolean required, final NodeType2... types) throws IOException {
        @SuppressWarnings({ "unused" })
        final String marker = Diagnostics.state();
        List<Object> found = new ArrayList<>(types.length);
        NodeType2 tag = null;
        while (input != null && filePosition < endPosition) {
            tag = readTag(in);
            tagLength = NodeType2.readLength(in);
            filePosition += Short.BYTES + Integer.BYTES;
            boolean processed = false;
            for (NodeType2 searched : types) {
                if (tag == searched) {
                    processed = true;
                    found.add(tag);

                    if (!required) {
                        return tag;
                    }

                    if (!readField(in, searched)) {
                        throw new IOException(strings[20] + searched);
                    }
                    break;
                }
            }

            if (!processed) {
                skipBytes(in, tagLength);
            }
            filePosition += tagLength;
        }
        if (found.isEmpty()) {
            throw new IOException(strings[16] + Arrays.toString(types));
        }

        if (found.size() > types.length) {
            Log.LOGGER.error(String.format(strings[8], found.toString(), Arrays.toString(types)));
        }

        return tag;
    }

    /**
     * Skip bytes.
     *
     * @param in
     *            the in
     * @param skip
     *            the skip
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static void skipBytes(final DataInputStream in, int skip) throws IOException {
        @SuppressWarnings({ "unused" })
        final String marker = Diagnostics.state();

        for (;;) {
            if (skip <= 0) {
                break;
            }
            final int skipped = (int) in.skip(skip);
            if (skipped <= 0) {
                Log.LOGGER.error(strings[2]);
                break;
            }
            skip -= skipped;
        }
    }

    /**
     * Write tags.
     *
     * @param out
     *            the out
     * @param tags
     *            the tags
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    protected void writeTags(final DataOutputStream out, final NodeType2... tags) throws IOException {
        @SuppressWarnings({ "unused" })
        final String marker = Diagnostics.state();

        for (NodeType2 tag : tags) {
            writeTagEntry(out, tag);
        }
    }

    protected void writeTagEntry(final DataOutputStream out, final NodeType2 tag) throws IOException {
        writeTag(out, tag);
        filePosition += Short.BYTES + Integer.BYTES;
        long start = filePosition;
        filePosition += writeTagPayload(out, tag);
        if (filePosition != out.size()) {
            Log.LOGGER.error(tag.toString()

                    + strings[10] //$NON-NLS-1$
                    + filePosition
                    + strings[42] //$NON-NLS-1$
                    + out.size());
        }

        final TagRecord record = new TagRecord(tag, start, filePosition);
        getTree().add(record);
        endPosition = filePosition;
    }

    /**
     * Writes appropriate payload data depending on the given tag type.
     *
     * @param out the output
     * @param tag the tag type
     * @return the byte size of the written payload (length field)
     * @throws IOException if error is encountered on output
     */
    protected long writeTagPayload( //
            final DataOutputStream out, //
            final NodeType2 tag) throws IOException {

        @SuppressWarnings({ "unused" })
        final String marker = Diagnostics.state();

        long length = 0;

        switch (tag) {
        case NUM_POINTS_GLOBAL:
            length = writeLongValue(out, getSegmentEnd(), 8);
            break;

        case FILE_IND_COUNT:
            length = 4;
            NodeType2.writeLength(out, length);
            out.writeShort(pageNumber);
            out.writeShort(pageCount);
            break;

        case NUM_NODES_GLOBAL:
            length = writeLongValue(out, getSegmentStart(), 4);
            break;

        case NAME:
            length = writeStringTagged(out, getTitle());
            break;

        case DATE_CREATED:
            length = writeLongValue(out, getDate().getTime(), 8);
            break;

        case ELAPSED_CREATED:
            length = writeLongValue(out, getElapsedCreated(), 8);
            break;

        case DATE_SURVEY:
            length = writeLongValue(out, getModifiedDate().getTime(), 8);
            break;

        case TRANSFORMATION:
            length = writeRawValue(out, getRawValue());
            break;

        case ALLNODE_INDEX:
            length = writePage(out, false);
            break;

        case ALLNODE_INDEX_CHECKSUM:
            length = writePage(out, true);
            break;

        case ALLNODE_HEAVY_DATA:
            length = writeData(out);
            break;

        case CHECKSUM_BEGIN:
            // Checksum transfers no data
            length = 0;
            NodeType2.writeLength(out, 0L);
            break;

        case CHECKSUM_END:
            length = writeLongValue(out, revision, 4);
            break;

        default:
            break;
        }

        return length;
    }

    protected abstract Matrix2 getRawValue();

    protected abstract void setRawValue(Matrix2 raw);

    public long getElapsedCreated() {
        return elapsedCreated;
    }


    /**
     * Gets the modified date.
     *
     * @return the modified date
     */
    public abstract Date getModifiedDate();

    public abstract boolean setModifiedDate(Date date);

    /**
     * Gets the date.
     *
     * @return the date
     */
    @NonNull
    public Date getDate() {
        return date;
    }

    protected void setDate(final Date date) {
        if (date != null) {
            this.date = date;
        }
    }

    protected void setElapsedCreated(final long elapsed) {
        elapsedCreated = elapsed;
    }

    protected abstract boolean readFieldValue(
            final BufferedInput in,
            final NodeType2 tag,
            final int tlen)
            throws IOException;

    /**
     * Read field.
     *
     * @param in the input
     * @param tag the tag
     * @return true, if field is found; otherwise no such field.
     * @throws IOException Signals that an I/O exception has occurred.
     */
    protected boolean readField(final BufferedInput in, final NodeType2 tag) throws IOException {

        @SuppressWarnings({ "unused" })
        final String marker = Diagnostics.state();

        depth = 0;

        switch (tag) {
        case UNDEFINED:
        case IGNORE:
            skipBytes(in, tagLength);
            Log.LOGGER.warn(strings[15]);
            break;

        case CHECKSUM_BEGIN:
            break;

        case CHECKSUM_END:
            revision = (int) NodeType2.readValue(in, tagLength);
            break;

        case NUM_POINTS_GLOBAL:
            segmentEnd = (int) NodeType2.readValue(in, tagLength);
            break;

        case FILE_IND_COUNT:
            readPageHeader(in);
            break;

        case NUM_NODES_GLOBAL:
            segmentStart = (int) NodeType2.readValue(in, tagLength);
            break;

        case NAME:
            setTitle(NodeType2.readString(in));
            break;

        case DATE_CREATED:
            setDate(new Date(NodeType2.readValue(in, tagLength)));
            break;

        case ELAPSED_CREATED:
            setElapsedCreated(NodeType2.readValue(in, tagLength));
            break;

        case DATE_SURVEY:
            setModifiedDate(new Date(NodeType2.readValue(in, 8)));
            break;

        case TRANSFORMATION:
            setRawValue(ValueCodec.readMatrix(in));
            break;

        case ALLNODE_HEAVY_DATA:
        case SMALLNODE_DATA:
            Log.LOGGER.error(tag + strings[22]);
            skipBytes(in, tagLength);
            break;

        case ALLNODE_INDEX:
        case SMALLNODE_INDEX:
        case ALLNODE_INDEX_CHECKSUM:
            return readFieldValue(in, tag, tagLength);

        default:
            return false;

        }
        return true;

    }

    protected static int writeLongValue(final DataOutputStream out, final long value, final int lengthSize)
            throws IOException {
        NodeType2.writeLength(out, lengthSize);
        return NodeType2.writeLong(out, value, lengthSize);
    }

    protected static int writeDoubleValue(final DataOutputStream out, final double value, final int lengthSize)
            throws IOException {
        NodeType2.writeLength(out, lengthSize);
        return NodeType2.writeDouble(out, value, lengthSize);
    }

    /**
     * Use writeStringTagged instead.
     *
     * @param out
     * @param value
     * @return
     * @throws IOException
     */
    @Deprecated
    protected static int writeString(final DataOutputStream out, final String value) throws IOException {
        int length = value.length() > 255 ? 255 : value.length();
        NodeType2.writeLength(out, 2 * length + 1L);
        return NodeType2.writeString(out, value);
    }

    protected static int writeStringTagged(final DataOutputStream out, final String value) throws IOException {
        return NodeType2.writeText(out, value, true);
    }

    /**
     * Writes the raw value with its length field.
     *
     * @param out
     * @param raw
     * @return
     * @throws IOException
     */
    protected static int writeRawValue(final DataOutputStream out, final Matrix2 raw) throws IOException {
        NodeType2.writeLength(out, 128L);
        return ValueCodec.writeMatrix(out, raw);
    }

    /**
     * Read page header.
     *
     * @param source the source
     * @throws IOException the IO exception
     */
    protected void readPageHeader(final DataInputStream source) throws IOException {
        short fileIndex = source.readShort();
        short numChunks = source.readShort();

        if (pageNumber != fileIndex) {
            Log.LOGGER.error(strings[43] //$NON-NLS-1$

                    + pageNumber
                    + strings[45] //$NON-NLS-1$
                    + fileIndex);
        }

        if (pageCount <= 0) {
            Log.LOGGER.info(strings[47] //$NON-NLS-1$
                    + numChunks
                    + strings[5]);
            pageCount = numChunks;
        }

        if (layout == Layout.SIZE_LIMIT && pageNumber >= pageCount) {

            String message = strings[1] //$NON-NLS-1$
                    + pageNumber
                    + ""
                    + (pageCount - 1)
                    + strings[30]; //$NON-NLS-1$
            Log.LOGGER.error(message);
            throw new IOException(message);
        }
    }

    /**
     * Writes given page according to the order and sequence of its data parts.
     *
     * @param out the output file stream of the current page.
     * @return total length of all chunk sizes to be considered for the index.
     * @throws IOException if error is encountered on output
     */
    protected abstract long writePage(DataOutputStream out, boolean tocOnly) throws IOException;

    /**
     * Writes the data of the given page.
     *
     * @param out the output file stream of the current page.
     * @return total length of the written data.
     * @throws IOException if error is encountered on output
     */
    protected abstract long writeData(DataOutputStream out) throws IOException;

    /**
     * Write out the whole element to the given output.
     *
     * @param out the output
     * @param progressListener the progress listener
     * @return the written length
     * @throws IOException
     */
    public abstract long writeTo(DataOutputStream out, Consumer<Float> progressListener) throws IOException;

    public long writeTo(final RandomAccessFile writer, final Consumer<Float> progressListener) throws IOException {
        return writeTo(CollectionUtil.toOutput(writer), progressListener);
    }

    public long writeTo(final OutputStream path, final Consumer<Float> progressListener) throws IOException {
        return writeTo(CollectionUtil.toOutput(path), progressListener);
    }

    public long writeTo(final ByteBuffer path, final Consumer<Float> progressListener) throws IOException {
        return writeTo(CollectionUtil.toBufferOutput(path), progressListener);
    }

    public long writeTo(final byte[] path, final Consumer<Float> progressListener) throws IOException {
        return writeTo(CollectionUtil.toArrayOutput(path), progressListener);
    }

    /**
     * Read this file.
     *
     * @param in the input to read from.
     * @throws IOException
     */
    public void read(final BufferedInput in) throws IOException {
        this.input = in;
        @SuppressWarnings({ "unused" })
        final String marker = Diagnostics.state();

        filePosition = 0;

        switch (layout) {
        case FLAT:
            readBody(in);
            break;
        case SIZE_LIMIT:
            readIndex(in);
            break;
        default:
            Log.LOGGER.error(strings[18]);
            break;
        }
    }

    /**
     * Read the given file.
     *
     * @param file
     * @throws IOException
     */
    public void read(final File file) throws IOException {
        var in = CollectionUtil.openInput(file);
        read(in);
    }

    /**
     * Read index model.
     *
     * @param in the input stream
     *
     * @throws IOException Signals that an I/O exception has occurred.
     */
    protected void readIndex(final BufferedInput in) throws IOException {
        @SuppressWarnings({ "unused" })
        final String marker = Diagnostics.state();

        int size = readHeader((DataInputStream) in);

        if (size <= 0) {
            throw new IOException(strings[24] + size);
        }

        if (isDataEmpty()) {
            seekTag(in, NodeType2.DEFAULT_TAG);
            closeInput();
            return;
        }

        // Read index table
        NodeType2 itag;
        if (getTree().contains(NodeType2.ALLNODE_INDEX_CHECKSUM, ChildMode.DFS)) {
            itag = NodeType2.ALLNODE_INDEX_CHECKSUM;
            checksumNeeded = true;
        }
        else {
            itag = NodeType2.ALLNODE_INDEX;
        }
        final NodeType2 tag = seekTag(in, itag);
        if (tag == null) {
            throw new IOException(strings[39] + itag);
        }

    }

    protected abstract void readBody(BufferedInput in) throws IOException;

    /**
     * Gets the size limit.
     *
     * @return the size limit
     */
    protected static long getSizeLimit() {
        return MAX_FILE_SIZE;
    }

    private static final String[] strings;

    static {
        // Decodes the string table from its encoded chunks.
        final String[] decoded = new String[52];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u000b';
        int position = -1;
        int key = 76;
        boolean secondPart = false;
        while (true) {
            if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            final char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                final int mask;
                switch (index % 7) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 28;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 62;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0015';
            position = -1;
            key = 46;
            secondPart = true;
        }
        strings = decoded;
    }

    public abstract <C extends DataPage> Class<C> getElementType();

    public String getBaseFileName() {
        return namer.baseName();
    }

    public String getFileNameAt(final int page) {
        return namer.nameAt(page);
    }

    public PathResolver getFileKind() {
        return namer.kind();
    }

    public abstract boolean readFrom(DataInputStream source) throws IOException;

    public boolean readFrom(final byte[] source) throws IOException {
        return readFrom(CollectionUtil.toArrayInput(source));
    }

    public boolean readFrom(final ByteBuffer source) throws IOException {
        return readFrom(CollectionUtil.toInput(source));
    }

    /**
     * Read all pages within file.
     *
     * @param source the input source to read from.
     * @return true, if successful
     * @throws IOException Signals that an I/O exception has occurred.
     */
    protected boolean readPages(final DataInputStream source) throws IOException {
        int tocSize;
        beginRead(source);

        tocSize = readHeader(source);

        @SuppressWarnings({ "unused" })
        final String marker = Diagnostics.state();

        for (int i = 0; i < tocSize; i++) {
            if (!readNode(source, i != tocSize - 1)) {
                return false;
            }
        }
        closeInput();
        return true;
    }

    protected boolean readPages(final ByteBuffer source) throws IOException {
        return readPages(CollectionUtil.toInput(source));
    }

    protected boolean readPages(final byte[] source) throws IOException {
        return readPages(CollectionUtil.toArrayInput(source));
    }

    protected boolean readPages(final InputStream source) throws IOException {
        return readPages(CollectionUtil.toInput(source));
    }

    protected boolean readPages(final FileInputStream source) throws IOException {
        return readPages(CollectionUtil.toFileInput(source));
    }

    public boolean readPages(final File file) throws IOException {
        return readPages(CollectionUtil.openInput(file));
    }

    /**
     * @param offsetStart
     */
    protected boolean readPagesAt(final long offsetStart) throws IOException {
        @SuppressWarnings({ "unused" })

        final String marker = Diagnostics.state();

        try (FileInputStream stream = new FileInputStream(pageFile)) {
            if (stream.skip(offsetStart) == offsetStart) {
                return readPages(new BufferedInputStream(stream));
            }
            Log.LOGGER.error(strings[36] //$NON-NLS-1$
                    + getFile()
                    + strings[14] //$NON-NLS-1$
                    + offsetStart);
            return false;
        }
    }

    public void setProgressListener(@Nullable final Consumer<Float> pTocListener) {
        @SuppressWarnings({ "unused" })

        final String marker = Diagnostics.state();

        if (pTocListener == null) {
            progressListener = progress -> {
                // Nothing.
            };
            if (marker != null) {
                return;
            }
        }
        progressListener = pTocListener;
    }

    public boolean accepts(final CacheConfig model) {
        return false;
    }
}
