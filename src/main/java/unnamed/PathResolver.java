package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.Locale;

/**
 * A file kind known by its extension (kept in lower case, without the dot): tells whether a file is
 * of that kind and gives file names of that kind.
 */
public class PathResolver implements KeyProvider {
    /** The kind of a folder. */
    public static final PathResolver DIRECTORY = new PathResolver("", true);
    /** Files without an extension. */
    public static final PathResolver DEFAULT = new PathResolver("");
    /** Plain local folders: a file with no extension is taken as one. */
    public static final PathResolver LOCAL = new PathResolver("");

    private final String extension;
    private final boolean directory;

    public PathResolver(String extension) {
        this(extension, false);
    }

    /** The kind of the given file: its extension, or the folder kind. */
    public PathResolver(File file) {
        this(file.isDirectory() ? "" : extensionOf(file.getName()), file.isDirectory());
    }

    private PathResolver(String extension, boolean directory) {
        this.extension = KeyProvider.bare(extension);
        this.directory = directory;
    }

    private static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    /** The kind of a file name, told by its extension. */
    public static PathResolver fromName(String fileName) {
        return new PathResolver(extensionOf(fileName));
    }

    /** The kind of a file: the folder kind for a folder, else its extension. */
    public static PathResolver of(File file) {
        return file.isDirectory() ? DIRECTORY : fromName(file.getName());
    }

    /** The extension with its dot, or "" for a kind without one. */
    @Override
    public String getExtension() {
        return extension.isEmpty() ? "" : "." + extension;
    }

    public String getFileExtension() {
        return getExtension();
    }

    public String getSuffix() {
        return getExtension();
    }

    /** The extension with its dot (what this kind resolves names to). */
    public String resolve() {
        return getExtension();
    }

    /** The name of a native library file of this kind: the library extension. */
    public String getLibraryFileName() {
        return getExtension();
    }

    public boolean accepts(Path path) {
        return path != null && hasExtension(path.getFileName().toString());
    }

    @Override
    public boolean accepts(File file) {
        return file != null && hasExtension(file.getName());
    }

    private boolean hasExtension(String name) {
        return extension.isEmpty() ? extensionOf(name).isEmpty()
                : name.toLowerCase(Locale.ROOT).endsWith("." + extension);
    }

    /** True if the file can be read as this kind: its name carries this extension. */
    public boolean supportsConversion(File file) {
        return accepts(file);
    }

    /** True if the file is not of this kind. */
    public boolean isExternal(File file) {
        return !accepts(file);
    }

    /**
     * The name with this kind's extension: unchanged if it has it already; otherwise the extension
     * is added, when force is set or the name has no extension at all.
     */
    public String resolve(String name, boolean force) {
        if (name == null || extension.isEmpty() || hasExtension(name)) {
            return name;
        }
        return force || extensionOf(name).isEmpty() ? name + getExtension() : name;
    }

    public File resolve(File file, boolean force) {
        if (file == null) {
            return null;
        }
        String name = resolve(file.getName(), force);
        return name.equals(file.getName()) ? file : new File(file.getParentFile(), name);
    }

    public Path resolvePath(Path path, boolean force) {
        if (path == null) {
            return null;
        }
        String name = resolve(path.getFileName().toString(), force);
        return path.resolveSibling(name);
    }

    /** The name with this kind's extension (the same as {@link #resolve(String, boolean)}). */
    public String resolveName(String name, boolean force) {
        return resolve(name, force);
    }

    /** True if the file exists and is of this kind (a folder for the folder kind). */
    public boolean isValid(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        return directory ? file.isDirectory() : file.isFile() && accepts(file);
    }

    /** True if the file exists and is of this kind (the same as {@link #isValid(File)}). */
    public boolean isValid(Path path) {
        return path != null && isValid(path.toFile());
    }

        public String fileName(String name, boolean force) {
        return resolve(name, force);
    }

    public String format(String name, boolean force) {
        return resolve(name, force);
    }

    /** The name with this kind's extension added if it lacks it. */
    public String format(String name) {
        return resolve(name, true);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PathResolver) {
            PathResolver p = (PathResolver) o;
            return directory == p.directory && extension.equals(p.extension);
        }
        return !directory && o instanceof KeyProvider && extension.equals(KeyProvider.bare(((KeyProvider) o).getExtension()));
    }

    @Override
    public int hashCode() {
        return extension.hashCode() + (directory ? 1 : 0);
    }

    @Override
    public String toString() {
        return getExtension();
    }
}
