package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Turns a package folder into its package file. */
public final class Converter {
    private Converter() {
    }

    /**
     * Packs the folder's files into the file named after the folder with the format's extension (a
     * zip, the files under their paths in the folder), the header as its comment.
     *
     * @param report whether a failure is logged
     * @return whether the package was written
     */
    public static boolean convert(Path folder, String header, PathResolver format, boolean report) {
        Path target = folder.resolveSibling(folder.getFileName() + format.getExtension());
        List<Path> files;
        try (Stream<Path> walk = Files.walk(folder)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        } catch (IOException e) {
            if (report) Log.logger.error(Log.stackTrace(e));
            return false;
        }
        try (OutputStream out = Files.newOutputStream(target); ZipOutputStream zip = new ZipOutputStream(out, StandardCharsets.UTF_8)) {
            zip.setComment(header == null ? "" : header);
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace('\\', '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
            return true;
        } catch (IOException e) {
            if (report) Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    /** Whether files of the kind are converted before import: folders (an unpacked model), which are packed. */
    public static boolean isConvertible(PathResolver kind) {
        return kind == PathResolver.DIRECTORY;
    }

    /** Packs the folder into the program's model pack beside it (see {@link #convert(Path, String, PathResolver, boolean)}). */
    public static boolean convert(String folder) throws IOException {
        Path path = Path.of(folder);
        if (!Files.isDirectory(path)) {
            throw new IOException(folder);
        }
        return convert(path, "", ExportFormat.MSZ.getFormats()[0], true);
    }
}
