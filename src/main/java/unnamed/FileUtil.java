package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.filechooser.FileSystemView;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/** File and folder helpers: names and extensions, checks, making, cleaning and deleting folders, reading text. */
public class FileUtil {
    /** The empty path (no path chosen). */
    public static final Path EMPTY = Paths.get("");
    public static final Path EMPTY_PATH = EMPTY;
    /** The folder the program runs in. */
    public static final Path DEFAULT_PATH = EMPTY.toAbsolutePath();
    public static final Path defaultPath = DEFAULT_PATH;
    /** The user's documents folder, where choosers start. */
    public static final Path DEFAULT_DIRECTORY = FileSystemView.getFileSystemView().getDefaultDirectory().toPath();

    private static Marker[] markers;

    // ---- names ----

    /** The file name without its extension. */
    public static String baseName(String name) {
        return FilenameUtils.getBaseName(name);
    }

    /** The path or name without its extension. */
    public static String removeExtension(String name) {
        return FilenameUtils.removeExtension(name);
    }

    public static String stripExtension(String name) {
        return FilenameUtils.removeExtension(name);
    }

    /** The name with the characters files may not have in their names made underscores. */
    public static String cleanName(String name) {
        return name == null ? null : name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
    }

    public static String toFileName(String name) {
        return cleanName(name);
    }

    /** The file kind of the path, told by its extension. */
    public static PathResolver resolveExtension(Path path) {
        return PathResolver.fromName(path.getFileName().toString());
    }

    /** True if the path's name has one of the kinds' extensions. */
    public static boolean matchesExtension(Path path, KeyProvider[] kinds) {
        if (path == null || kinds == null) {
            return false;
        }
        for (KeyProvider k : kinds) {
            if (k != null && k.accepts(path.toFile())) {
                return true;
            }
        }
        return false;
    }

    /** The path with the kind's extension: added if missing, or put in place of another one if replace. */
    public static Path withExtension(Path path, KeyProvider kind, boolean replace) {
        String ext = KeyProvider.bare(kind.getExtension());
        String name = path.getFileName().toString();
        if (ext.isEmpty() || kind.accepts(path.toFile())) {
            return path;
        }
        String base = replace ? FilenameUtils.removeExtension(name) : name;
        return path.resolveSibling(base + "." + ext);
    }

    /** The path shortened to at most max characters, its middle left out. */
    public static String abbreviate(Path path, int max) {
        String s = path == null ? "" : path.toString();
        if (s.length() <= max || max < 5) {
            return s;
        }
        int keep = max - 3;
        return s.substring(0, keep / 2) + "..." + s.substring(s.length() - (keep - keep / 2));
    }

    public static String shorten(Path path, int max) {
        return abbreviate(path, max);
    }

    /** The path as a resource path: its parts joined with '/'. */
    public static String toPathString(Path path) {
        return FilenameUtils.separatorsToUnix(path.toString());
    }

    public static Path fromPath(String path) {
        return Paths.get(path);
    }

    public static Path path(String path) {
        return Paths.get(path);
    }

    /** The other path taken from the base (unchanged if absolute). */
    public static Path resolvePath(Path base, Path other) {
        return base == null ? other : other == null ? base : base.resolve(other);
    }

    /** The folder part of the file, or null for a bare name. */
    public static File getDirectory(File file) {
        return file == null ? null : file.getParentFile();
    }

    /** The file's bare name. */
    public static File withoutDirectory(File file) {
        return new File(file.getName());
    }

    /** The option with {0}, {1}... replaced by the arguments. */
    public static String expandArgs(String option, String[] args) {
        if (option == null || args == null || args.length == 0) {
            return option;
        }
        try {
            return MessageFormat.format(option, (Object[]) args);
        } catch (IllegalArgumentException e) {
            return option;
        }
    }

    // ---- checks ----

    public static boolean exists(Path path) {
        return path != null && Files.exists(path);
    }

    /** True when no file is given (none, or an empty name), as a chooser the user cancelled answers. */
    public static boolean isMissing(File file) {
        return file == null || file.getPath().isEmpty();
    }

    public static boolean isSet(Path path) {
        return path != null && !path.toString().isEmpty();
    }

    public static boolean isEmpty(List<String> list) {
        return list == null || list.isEmpty();
    }

    /** True if the file can be written: it is writable, or it is missing and its folder is. */
    public static boolean isWritable(File file) {
        if (file.exists()) {
            return file.canWrite();
        }
        File parent = file.getAbsoluteFile().getParentFile();
        return parent != null && parent.canWrite();
    }

    /** True for an existing folder. */
    public static boolean isValidDirectory(Path dir) {
        return dir != null && Files.isDirectory(dir);
    }

    /** True for an existing folder the program may write into. */
    public static boolean isUsableDirectory(Path dir) {
        return isValidDirectory(dir) && Files.isWritable(dir);
    }

    /** True if the path is a valid name of a file that can be written. */
    public static boolean check(String path) {
        try {
            return path != null && !path.trim().isEmpty() && isWritable(Paths.get(path).toFile());
        } catch (InvalidPathException e) {
            return false;
        }
    }

    // ---- folders ----

    /** Makes the folder and its parents; false if it could not. */
    public static boolean createDirectories(Path dir) {
        try {
            Files.createDirectories(dir);
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    public static boolean ensureDirectory(Path dir) {
        return Files.isDirectory(dir) || createDirectories(dir);
    }

    /** Makes sure the folder exists, emptying it first if clean. */
    public static boolean ensureDirectory(Path dir, boolean clean) {
        if (clean) {
            clean(dir, false);
        }
        return ensureDirectory(dir);
    }

    public static boolean ensureDir(Path dir) {
        return ensureDirectory(dir);
    }

    public static boolean ensureDir(File dir) {
        return ensureDirectory(dir.toPath());
    }

    public static boolean prepare(Path dir) {
        return dir != null && ensureDirectory(dir);
    }

    /** Makes sure the folder exists, emptying it first if clean. */
    public static boolean prepare(File dir, boolean clean) {
        return dir != null && ensureDirectory(dir.toPath(), clean);
    }

    public static boolean prepareDirectory(Path dir, boolean clean) {
        return dir != null && ensureDirectory(dir, clean);
    }

    /** The folder, made if missing; null if it cannot be made or its disk has less than the megabytes free. A file in its place is refused. */
    public static Path prepareDirectory(Path dir, float minFreeMegabytes) throws java.nio.file.FileAlreadyExistsException {
        if (dir != null && Files.exists(dir) && !Files.isDirectory(dir)) {
            throw new java.nio.file.FileAlreadyExistsException(dir.toString());
        }
        if (dir == null || !ensureDirectory(dir)) {
            return null;
        }
        return dir.toFile().getUsableSpace() / (1024.0 * 1024.0) < minFreeMegabytes ? null : dir;
    }

    /** Deletes what the folder holds, and the folder too if asked. */
    public static boolean clean(Path dir, boolean removeDir) {
        if (dir == null || !Files.isDirectory(dir)) {
            return false;
        }
        try {
            if (removeDir) {
                FileUtils.deleteDirectory(dir.toFile());
            } else {
                FileUtils.cleanDirectory(dir.toFile());
            }
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    // ---- deleting ----

    /** Deletes the file or empty folder; true if it is gone. */
    public static boolean delete(File file) {
        return file == null || !file.exists() || file.delete();
    }

    /** Deletes the file, or the folder with its content. */
    public static boolean delete(Path path) {
        return delete(path, true);
    }

    /** Deletes the file or folder, with its content if recursive. */
    public static boolean delete(Path path, boolean recursive) {
        if (path == null) {
            return true;
        }
        if (recursive && Files.isDirectory(path)) {
            return FileUtils.deleteQuietly(path.toFile());
        }
        return delete(path.toFile());
    }

    public static boolean deleteFile(Path path) {
        return delete(path);
    }

    // ---- reading and listing ----

    public static String readText(Path path) throws IOException {
        return Files.readString(path, StandardCharsets.UTF_8);
    }

    /** The files of the folder of the given kind, in its sub-folders too if recursive. */
    public static List<File> listFiles(File dir, KeyProvider kind, boolean recursive) {
        List<File> result = new ArrayList<>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return result;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                if (recursive) {
                    result.addAll(listFiles(f, kind, true));
                }
            } else if (kind == null || kind.accepts(f)) {
                result.add(f);
            }
        }
        return result;
    }

    /** The zip file, or null if it cannot be opened as one. */
    public static ZipFile openZip(File file) {
        try {
            return new ZipFile(file);
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }

    /** Shows the file in the system's file manager (or opens its folder). */
    public static void reveal(File file) {
        if (file == null || !Desktop.isDesktopSupported()) {
            return;
        }
        Desktop desktop = Desktop.getDesktop();
        try {
            if (desktop.isSupported(Desktop.Action.BROWSE_FILE_DIR)) {
                desktop.browseFileDirectory(file);
            } else if (desktop.isSupported(Desktop.Action.OPEN)) {
                desktop.open(file.isDirectory() ? file : file.getAbsoluteFile().getParentFile());
            }
        } catch (IOException | RuntimeException e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    // ---- obfuscator residue: holders that stay null ----

    public static Marker[] getMarkers() {
        return markers;
    }

    public static Config3[] loadConfigs() {
        return null;
    }
}
