package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

/**
 * The locator file of an image cache: where it is written, the cache folder it describes, the
 * image cache it takes its data from, and how its pages are named. An exporter selects the file
 * of a page and writes into the data stream the validator holds; the cache folder can be copied
 * next to the locator.
 */
public class FileValidator {

    /** The file of the page being written. */
    public File current;
    /** The stream the page is written into. */
    public DataOutputStream dataStream;
    /** The file output under {@link #dataStream}. */
    public FileOutput output;

    private Path file;
    private final Path cachePath;
    private final CacheConfig source;
    private final boolean open;
    private final FileNamer namer;
    private boolean finished;
    private NodeHandle root;

    /**
     * A locator written to the file, for the cache folder, taking its data from the source (or
     * none); open tells that it may be written; the namer names its pages.
     */
    public FileValidator(Path file, Path cachePath, CacheConfig source, boolean open, FileNamer namer) {
        this.file = file;
        this.cachePath = cachePath;
        this.source = source;
        this.open = open;
        this.namer = namer;
    }

    /** Points the locator at the file it is written to; returns it. */
    public static FileValidator open(FileValidator validator, Path file) {
        if (validator != null && file != null) {
            validator.file = file;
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
        if (to.toAbsolutePath().normalize().equals(from.toAbsolutePath().normalize())) {
            return true;
        }
        try {
            Files.walkFileTree(from, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                    Files.createDirectories(to.resolve(from.relativize(dir).toString()));
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFile(Path f, BasicFileAttributes attrs) throws IOException {
                    Path dest = to.resolve(from.relativize(f).toString());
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

    /** The file of the page: the locator itself for page 0 (or without a namer), else the page named beside it. */
    public File select(int page) {
        if (file == null) {
            return null;
        }
        if (page == 0 || namer == null) {
            return file.toFile();
        }
        Path dir = file.toAbsolutePath().getParent();
        return dir.resolve(namer.nameAt(page)).toFile();
    }

    /** True if the locator may be written: it is open, has a file, and its source (if any) is valid. */
    public boolean isReady() {
        return open && file != null && (source == null || source.isValid());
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
     * Ends the writing of a page: the stream is flushed when flush is set, and the locator is
     * marked written when done is set.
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
            finished = true;
        }
    }

    /** The root of the locator's node tree (made on first use with an empty root chunk; the pages' nodes go under it). */
    public synchronized NodeHandle getRoot() {
        if (root == null) root = new NodeHandle(null, new RootNode());
        return root;
    }

    /**
     * Writes the locator into the stream: the name of the cache folder, then the name and size of
     * each file in it. Returns the number of bytes written; the listener, if any, hears of each file
     * written (files done, files in all).
     */
    public long writeTo(DataOutputStream out, BiConsumer<Long, Long> progress) throws IOException {
        int start = out.size();
        List<Path> files = new ArrayList<>();
        if (cachePath != null && Files.isDirectory(cachePath)) {
            try (Stream<Path> walk = Files.walk(cachePath)) {
                walk.filter(Files::isRegularFile).sorted().forEach(files::add);
            }
        }
        Path folderName = cachePath == null ? null : cachePath.getFileName();
        out.writeUTF(folderName == null ? "" : folderName.toString());
        out.writeInt(files.size());
        long done = 0;
        for (Path f : files) {
            out.writeUTF(cachePath.relativize(f).toString());
            out.writeLong(Files.size(f));
            if (progress != null) progress.accept(++done, (long) files.size());
        }
        out.flush();
        return out.size() - start;
    }

    /**
     * Writes the locator: its main file, then one page for each item of the list (none when the
     * list is null). False when it may not be written or a write fails.
     */
    public boolean write(List<?> pages) {
        if (!isReady()) return false;
        int count = 1 + (pages == null ? 0 : pages.size());
        try (FileExporter exporter = new FileExporter(this)) {
            for (int page = 0; page < count; page++) {
                exporter.export(page);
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
}
