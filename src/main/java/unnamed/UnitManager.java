package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** Finds the unit icons of the current project: the files in the folders of its unit directory. */
public class UnitManager {

    /** The units, by folder and file name in name order (none without a unit directory). */
    public List<Unit> getUnits() {
        List<Unit> units = new ArrayList<>();
        Path dir = AppConfig.getInstance().getUnitDirectory(Workspace.getCurrentProject());
        if (dir == null || !Files.isDirectory(dir)) {
            return units;
        }
        try (Stream<Path> folders = Files.list(dir)) {
            for (Path folder : folders.filter(Files::isDirectory).sorted().toList()) {
                try (Stream<Path> files = Files.list(folder)) {
                    files.filter(Files::isRegularFile).sorted().forEach(
                            f -> units.add(new Unit(folder.getFileName().toString(), f.getFileName().toString())));
                }
            }
        } catch (IOException e) {
            Log.logger.error(e.getLocalizedMessage());
        }
        return units;
    }
}
