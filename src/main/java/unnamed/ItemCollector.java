package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Collects the pictures to export: the picture folders in a folder (and in its subfolders). */
public final class ItemCollector {

    private ItemCollector() {
    }

    /**
     * The pictures (folders holding a picture's image) in the folder of the resource file, in the
     * order of their paths, each named by its folder's name and its image's extension; with
     * recursive, those of the subfolders too.
     */
    public static List<ExportEntry> collect(Path resourceFile, boolean recursive, Path folder) throws IOException {
        try (Stream<Path> paths = Files.walk(folder, recursive ? Integer.MAX_VALUE : 1)) {
            return paths.filter(p -> !p.equals(folder) && !p.equals(resourceFile) && Files.isDirectory(p)).sorted()
                    .map(CacheDirectory::new).filter(d -> d.getConfig().findFile(false) != null)
                    .map(d -> new ExportEntry(d.getFormat().toFileName(d.getName(), false), d))
                    .collect(Collectors.toList());
        }
    }
}
