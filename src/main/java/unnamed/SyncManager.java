package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;

/**
 * Keeps the workspace's project in step with the program's data: imports the files of a data
 * folder into the folder of the project record it targets.
 */
public class SyncManager {

    private final ProjectInfo target;
    private Path source;

    public SyncManager(ProjectInfo target) {
        this.target = target;
    }

    /** The record of the project synced to; its location is the folder files go to. */
    public ProjectInfo getTarget() {
        return target;
    }

    /**
     * Copies the files of the folder (with its sub-folders) into the target's folder, replacing
     * older copies: SKIP when the folder does not exist, FAIL when a file cannot be copied.
     */
    public ImportResult importFrom(File folder) {
        if (folder == null || !folder.isDirectory()) {
            return ImportResult.SKIP;
        }
        Path from = folder.toPath();
        Path to = target.getLocation();
        try (Stream<Path> walk = Files.walk(from)) {
            List<Path> paths = walk.toList();
            for (Path path : paths) {
                Path copy = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.logger.error(Log.stackTrace(e));
            return ImportResult.FAIL;
        }
        source = from;
        return ImportResult.SUCCESS;
    }

    /** Ends an import from the data folder: once files were imported, the record is dated now. */
    public void completeImport(Path dataPath) {
        if (source != null) {
            target.updateDate();
        }
    }
}
