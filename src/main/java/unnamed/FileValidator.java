package unnamed;

import geometry.Matrix2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * The locator file of an image cache, a paged node container (the program's {@link NodeFileHandler}):
 * where it is written, the cache folder it describes, the image cache it takes its data from, and
 * how its pages are named. An exporter selects the file of a page and writes into the data stream
 * the validator holds; the cache folder can be copied next to the locator.
 * <p>
 * A page is the container's header (magic, number of tags), then its tags: page number and count,
 * name, dates, transformation, then, between the checksum tags, the table of contents (each entry's
 * cache folder name and the range of its records in the heavy data) and the heavy data (each entry's
 * files: relative name, size, modification time). Once a page is written its CRC32 is put in the
 * checksum end tag; reading a page back checks it.
 */
public class FileValidator extends NodeFileHandler<CacheConfig> {

    /** The format's version. */
    public static final int VERSION = 1;

    /** The tags of a page, in the order they are written. */
    private static final NodeType2[] PAGE_TAGS = { NodeType2.FILE_IND_COUNT, NodeType2.NAME, NodeType2.DATE_CREATED,
            NodeType2.DATE_SURVEY, NodeType2.ELAPSED_CREATED, NodeType2.TRANSFORMATION, NodeType2.CHECKSUM_BEGIN,
            NodeType2.ALLNODE_INDEX_CHECKSUM, NodeType2.ALLNODE_HEAVY_DATA, NodeType2.CHECKSUM_END };

    /** The file of the page being written. */
    public File current;
    /** The stream the page is written into. */
    public DataOutputStream dataStream;
    /** The file output under {@link #dataStream}. */
    public FileOutput output;

    private final Path cachePath;
    private CacheConfig source;
    private boolean finished;
    private List<?> pageItems = List.of();
    private byte[] heavyData = new byte[0];
    private Matrix2 rawValue = new Matrix2();
    private Date modifiedDate = new Date(0);

    /**
     * A locator written to the file, for the cache folder, taking its data from the source (or
     * none); open tells that it may be written; the namer names its pages.
     */
    public FileValidator(Path file, Path cachePath, CacheConfig source, boolean open, FileNamer namer) {
        super(CacheConfig.class, open, namer);
        // The file field belongs to the base handler. A null path leaves no file, so select
        // returns null and isReady is false.
        this.file = file == null ? null : file.toFile();
        this.cachePath = cachePath;
        this.source = source;
        rawValue.setIdentity();
        setLayout(Layout.FLAT);
        // Pages are written with a CRC32 in the checksum end tag.
        checksumNeeded = true;
        setDate(new Date());
        // A root path has no file name, so it gives no title.
        if (cachePath != null && cachePath.getFileName() != null) {
            setTitle(cachePath.getFileName().toString());
        }
    }

    /** Points the locator at the file it is written to; returns it. */
    public static FileValidator open(FileValidator validator, Path file) {
        if (validator != null && file != null) {
            validator.file = file.toFile();
            // Pointing at a new file clears the written state of the previous write.
            validator.finished = false;
        }
        return validator;
    }

    /** True if the file is an existing, readable file given by an absolute path. */
    public static boolean isValid(File file) {
        return file != null && file.isAbsolute() && file.isFile() && file.canRead();
    }

    /**
     * Copies the cache folder of the directory into the target folder (under its own name);
     * overwrite replaces files already there. False if the folder is missing or a copy fails.
     */
    public static boolean exportTo(CacheDirectory directory, Path target, boolean overwrite) {
        if (directory == null || target == null || directory.getPath() == null) {
            return false;
        }
        Path from = directory.getPath();
        if (!Files.isDirectory(from)) {
            return false;
        }
        Path to = target.resolve(from.getFileName().toString());
        // When the target copy would be the source folder itself, nothing is copied and the call
        // counts as a success.
        if (to.toAbsolutePath().normalize().equals(from.toAbsolutePath().normalize())) {
            return true;
        }
        try {
            Files.walkFileTree(from, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                    // The relative path is passed as a string so it can be resolved against a
                    // target on another file system. Resolving a Path from another provider would
                    // throw.
                    Files.createDirectories(to.resolve(from.relativize(dir).toString()));
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFile(Path f, BasicFileAttributes attrs) throws IOException {
                    Path dest = to.resolve(from.relativize(f).toString());
                    // Without overwrite, files already at the target are kept, never replaced.
                    if (overwrite) {
                        Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
                    } else if (!Files.exists(dest)) {
                        Files.copy(f, dest);
                    }
                    return FileVisitResult.CONTINUE;
                }
            });
            return true;
        } catch (IOException e) {
            Log.LOGGER.error(Log.stackTrace(e));
            return false;
        }
    }

    /** The file of the page (which becomes the page handled): the locator itself for page 0 (or without a namer), else the page named beside it. */
    public File select(int page) {
        // The page number is kept as a short and is set even when there is no file.
        pageNumber = (short) page;
        if (file == null) {
            return null;
        }
        if (page == 0 || namer == null) {
            return file;
        }
        // Pages after page 0 lie in the locator's folder, under the names the namer gives.
        return file.getAbsoluteFile().toPath().getParent().resolve(namer.nameAt(page)).toFile();
    }

    @Override
    public File getPageFile(int index) {
        return select(index);
    }

    /** True if the locator may be written: it is open, has a file, and its source (if any) is valid. */
    public boolean isReady() {
        return isOpen() && file != null && (source == null || source.isValid());
    }

    /** The image cache the locator takes its data from, or null. */
    public CacheConfig getSource() {
        return source;
    }

    /** The cache folder the locator describes. */
    public Path getCachePath() {
        return cachePath;
    }

    /**
     * Ends the writing of a page: the stream is flushed when flush is set; when done is set, the
     * page's checksum is written into it and the locator is marked written if that succeeded.
     */
    public void finish(boolean flush, boolean done) {
        if (flush && dataStream != null) {
            try {
                dataStream.flush();
            } catch (IOException e) {
                Log.LOGGER.error(Log.stackTrace(e));
            }
        }
        if (done) {
            // pageFile must be the page just exported before saveFile, so the checksum goes into
            // that page. finished reflects only the last such call.
            pageFile = current;
            finished = saveFile(true, true);
        }
    }

    /** The root of the locator's node tree: its root chunk, the table of contents and the tags of the page last read or written. */
    public NodeHandle getRoot() {
        return getTree();
    }

    /**
     * Writes the locator: its main file (the cache folder), then one page for each item of the list
     * (a cache directory; none when the list is null). False when it may not be written or a write fails.
     */
    public boolean write(List<?> pages) {
        if (!isReady()) return false;
        pageItems = pages == null ? List.of() : pages;
        // One main page plus one per item. For example, three items give four pages, numbered 0 to
        // 3.
        pageCount = 1 + pageItems.size();
        resetOffsets();
        startTimer();
        try (FileExporter exporter = new FileExporter(this)) {
            for (int page = 0; page < pageCount; page++) {
                // pendingSize and pendingTag must be set before commitPage. A page counts only if
                // finish(…, true) has marked the locator written and the commit succeeds. The
                // first failure stops the write and leaves earlier pages as they are.
                pendingSize = exporter.export(page);
                pendingTag = NodeType2.ALLNODE_INDEX_CHECKSUM.code();
                if (!finished || !commitPage()) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            Log.LOGGER.error(Log.stackTrace(e));
            return false;
        }
    }

    /** True once the locator was written. */
    public boolean isFinished() {
        return finished;
    }

    /** The cache directories of a page: the cache folder for page 0, the list's item for the others. */
    private List<CacheDirectory> pageEntries(int page) {
        List<CacheDirectory> entries = new ArrayList<>();
        if (page == 0 && cachePath != null) {
            entries.add(new CacheDirectory(cachePath));
        } else if (page > 0 && page <= pageItems.size() && pageItems.get(page - 1) instanceof CacheDirectory d) {
            entries.add(d);
        }
        return entries;
    }

    @Override
    public boolean addEntries(List<CacheDirectory> entries, boolean reset) {
        if (!super.addEntries(entries, reset)) {
            return false;
        }
        for (CacheDirectory entry : entries) {
            new NodeHandle(getView().handle(), new EntryNode(entry));
        }
        return true;
    }

    @Override
    public boolean accepts(CacheConfig model) {
        return model != null && model.isValid();
    }

    /** Writes the page handled: the header and its tags; returns the bytes written. */
    @Override
    public long writeTo(DataOutputStream out, Consumer<Float> progressListener) throws IOException {
        if (progressListener != null) {
            setProgressListener(progressListener);
        }
        // reset replaces the previous page's entries, so each page describes only its own
        // directories.
        if (!addEntries(pageEntries(pageNumber), true)) {
            throw new IOException(getEntries().toString());
        }
        // The heavy data, the entry ranges and the modified date must exist before the tags are
        // written. The table of contents writes the ranges.
        layoutEntries();
        measureElapsed();
        long start = out.size();
        // Counting from the stream's current size makes the result the bytes of this page only.
        filePosition = start;
        writeHeader(out, PAGE_TAGS.length);
        writeTags(out, PAGE_TAGS);
        out.flush();
        return filePosition - start;
    }

    /** Lays out the heavy data: each entry's file records, its range set on its locator chunk. */
    private void layoutEntries() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        List<NodeHandle> locators = new ArrayList<>();
        getView().handle().forEach(h -> {
            if (h.getNode() instanceof EntryNode) locators.add(h);
        });
        long latest = 0;
        for (int i = 0; i < locators.size(); i++) {
            EntryNode entry = (EntryNode) locators.get(i).getNode();
            Path folder = entry.directory().getPath();
            List<Path> files = new ArrayList<>();
            try (Stream<Path> walk = Files.walk(folder)) {
                // Sorting fixes the order of the records whatever order the walk yields. The walk
                // includes the folder itself, so only regular files are kept.
                walk.filter(Files::isRegularFile).sorted().forEach(files::add);
            }
            long begin = out.size();
            // Records of an entry are: file count (int), then for each file its UTF name, size
            // (long) and modification time (long). For example, one file named "a" gives 4 + (2+1)
            // + 8 + 8 = 23 bytes. writeUTF fails on a name longer than 65535 encoded bytes.
            out.writeInt(files.size());
            for (Path f : files) {
                long modified = Files.getLastModifiedTime(f).toMillis();
                latest = Math.max(latest, modified);
                out.writeUTF(folder.relativize(f).toString());
                out.writeLong(Files.size(f));
                out.writeLong(modified);
            }
            // The range is begin and end offsets within the heavy data.
            entry.setRange(begin, out.size());
            // With no entries the loop does not run, so there is no division by zero.
            setProgress((i + 1f) / locators.size());
        }
        out.flush();
        heavyData = bytes.toByteArray();
        // With no files, latest stays 0 and the date is the epoch.
        setModifiedDate(new Date(latest));
    }

    /** The table of contents: each entry's folder name and the range of its records in the heavy data. */
    @Override
    protected long writePage(DataOutputStream out, boolean tocOnly) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream toc = new DataOutputStream(bytes);
        List<EntryNode> entries = new ArrayList<>();
        getView().handle().forEach(h -> {
            if (h.getNode() instanceof EntryNode e) entries.add(e);
        });
        toc.writeInt(entries.size());
        for (EntryNode entry : entries) {
            Path name = entry.directory().getPath().getFileName();
            // A path without a file name is written as an empty name. Read back, it resolves to
            // the locator's own folder.
            toc.writeUTF(name == null ? "" : name.toString());
            toc.writeLong(entry.getStart());
            toc.writeLong(entry.getCount());
        }
        toc.flush();
        // The length prefix comes first. The count returned excludes it.
        NodeType2.writeLength(out, bytes.size());
        bytes.writeTo(out);
        return bytes.size();
    }

    @Override
    protected long writeData(DataOutputStream out) throws IOException {
        NodeType2.writeLength(out, heavyData.length);
        out.write(heavyData);
        return heavyData.length;
    }

    /** Reads the table of contents back: an entry for each cache folder it names, beside the locator, with its records' range. */
    @Override
    protected boolean readFieldValue(BufferedInput in, NodeType2 tag, int tlen) throws IOException {
        if (tag != NodeType2.ALLNODE_INDEX_CHECKSUM && tag != NodeType2.ALLNODE_INDEX) {
            return false;
        }
        // Both the checksummed and the plain index tag are read. The tag met decides whether a
        // checksum is needed.
        checksumNeeded = tag == NodeType2.ALLNODE_INDEX_CHECKSUM;
        // Earlier locator entries are removed so that reading again does not add duplicates.
        getView().handle().removeChildren(NodeType2.LOCATOR);
        Path folder = file == null ? null : file.getAbsoluteFile().toPath().getParent();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String name = in.readUTF();
            long offset = in.readLong();
            long length = in.readLong();
            // Names resolve beside the locator file. Without a file they stay relative paths.
            EntryNode entry = new EntryNode(new CacheDirectory(folder == null ? Path.of(name) : folder.resolve(name)));
            // The stored value is a length, so the end is offset + length.
            entry.setRange(offset, offset + length);
            new NodeHandle(getView().handle(), entry);
        }
        return true;
    }

    /** Reads a page: its header, then its tags' values (the heavy data is skipped). */
    @Override
    protected void readBody(BufferedInput in) throws IOException {
        readHeader(in);
        seekTag(in, NodeType2.FILE_IND_COUNT, NodeType2.NAME, NodeType2.DATE_CREATED, NodeType2.DATE_SURVEY,
                NodeType2.ELAPSED_CREATED, NodeType2.TRANSFORMATION, NodeType2.CHECKSUM_BEGIN,
                NodeType2.ALLNODE_INDEX_CHECKSUM, NodeType2.ALLNODE_INDEX, NodeType2.CHECKSUM_END);
        closeInput();
    }

    /** Reads a whole page from the stream: its tags, then their values. */
    @Override
    public boolean readFrom(DataInputStream source) throws IOException {
        // The whole stream is read into memory because the bytes are parsed twice: first by
        // readPages, then by read.
        byte[] bytes = source.readAllBytes();
        if (!readPages(bytes)) {
            return false;
        }
        read(new BufferedInput(new ByteArrayInputStream(bytes)));
        return true;
    }

    /**
     * Checks the table of contents against the page: the position of the first entry whose records
     * lie outside the heavy data, or -1 when all lie inside.
     */
    @Override
    protected long readOffset(boolean writeMode, RandomAccessFile raf) throws IOException {
        TagStats heavy = getTagStats(NodeType2.ALLNODE_HEAVY_DATA);
        long toc = getTagPosition(NodeType2.ALLNODE_INDEX_CHECKSUM);
        // Without heavy data or a table of contents, or when the heavy data runs past the end of
        // the file, the entries are not checked. The TOC position is returned instead, 0 when it
        // is absent.
        if (heavy == null || toc < 0 || heavy.getEnd() > raf.length()) {
            return Math.max(toc, 0);
        }
        long pointer = raf.getFilePointer();
        try {
            raf.seek(toc);
            int count = raf.readInt();
            for (int i = 0; i < count; i++) {
                long at = raf.getFilePointer();
                raf.readUTF();
                long offset = raf.readLong();
                long length = raf.readLong();
                // Offsets are relative to the heavy data. For example, offset 10 with length 20
                // against a count of 25 ends at 30 > 25, so this entry's position is returned.
                if (offset < 0 || length < 0 || offset + length > heavy.getCount()) {
                    return at;
                }
            }
            return -1;
        } finally {
            // The caller's file position is restored on every path out.
            raf.seek(pointer);
        }
    }

    /** True if the locator's file starts with the container's magic. */
    @Override
    public boolean isFormatValid() {
        if (!isValid(file)) {
            return false;
        }
        try (DataInputStream in = CollectionUtil.openInput(file)) {
            // Only the magic is compared, not the version or the checksum.
            return in.readInt() == getMagic();
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected int getVersion() {
        return VERSION;
    }

    @Override
    public CacheConfig getData() {
        return source;
    }

    @Override
    public void setData(CacheConfig volume) {
        source = volume;
    }

    @Override
    protected Matrix2 getRawValue() {
        return rawValue;
    }

    @Override
    protected void setRawValue(Matrix2 raw) {
        rawValue = raw;
    }

    @Override
    public Date getModifiedDate() {
        return modifiedDate;
    }

    @Override
    public boolean setModifiedDate(Date date) {
        if (date == null) {
            return false;
        }
        modifiedDate = date;
        return true;
    }

    /** A locator holds no point pages, so it has no page format. */
    @Override
    public <C extends DataPage> Class<C> getElementType() {
        return null;
    }
}
