package unnamed;

import java.io.File;
import java.util.Arrays;

import geometry.Matrix2;

/**
 * A file format the program can import or export: its name, its file kinds (extensions), what it can
 * read and write, and how it opens a file into the scene.
 */
public interface FilterType {
    /** The messages a format without messages of its own reports with. */
    Messages DEFAULT_MESSAGES = new Messages("");

    /** The program's own model format. */
    FilterType DEFAULT = ExportFormat.MSZ;

    default String getName() {
        return toString();
    }

    default String getDescription() {
        return getName();
    }

    /** The file kinds of this format. */
    default PathResolver[] getFormats() {
        return new PathResolver[0];
    }

    /** The file kinds a file chooser filter of this format accepts. */
    default KeyProvider[] getFilters() {
        return getFormats();
    }

    default Messages getMessages() {
        return DEFAULT_MESSAGES;
    }

    default boolean isReadable() {
        return false;
    }

    default boolean isWritable() {
        return false;
    }

    default boolean isEditable() {
        return false;
    }

    /** Whether this format reads, writes, both or neither. */
    default FilterMode getFilterMode() {
        return isReadable() ? (isWritable() ? FilterMode.READ_WRITE : FilterMode.READ)
                : (isWritable() ? FilterMode.WRITE : FilterMode.NONE);
    }

    /**
     * Opens a file of this format into the given nodes, placed by the transform; reports problems
     * to the log. False when the file was not opened (a format without a reader opens nothing).
     */
    default boolean open(File file, Event2 nodes, MultiValueLog log, Matrix2 transform) {
        return false;
    }

    /**
     * Runs the import job through this format's reader: the job's file into its target folder's
     * archive, placed by its transform, reported to its log. False when nothing was read.
     */
    default boolean open(ExportSettings job) {
        Directory target = job.getRootDirectory();
        return target != null && target.getArchive() != null
                && open(job.getFile(), target.getArchive(), job.getLog(), job.getAligner());
    }

    /** True if the program has a reader or a writer for this format. */
    default boolean isAvailable() {
        return isReadable() || isWritable();
    }

    /** True if this format writes files of the given kind. */
    default boolean canExport(KeyProvider kind) {
        return isWritable() && Arrays.asList(getFormats()).contains(kind);
    }

    /** True if this format reads files of the given kind. */
    default boolean canImport(KeyProvider kind) {
        return isReadable() && Arrays.asList(getFormats()).contains(kind);
    }

    /** A new archive to export into, or null when this format does not export. */
    default Archive createArchive(ExportSettings settings) {
        return null;
    }
}
