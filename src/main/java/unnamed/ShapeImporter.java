package unnamed;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Imports the shapes of an archive file (as {@link Archive#saveTo} writes it) into a folder of the
 * catalog: each shape of the file, at any depth, joins the folder's archive, and the model's
 * listeners hear of it. What it did and what failed goes to the log it is given.
 */
public class ShapeImporter {

    private final Workspace workspace;
    private final MultiValueLog log;

    public ShapeImporter(Workspace workspace, MultiValueLog log) {
        this.workspace = workspace;
        this.log = log;
    }

    /**
     * Imports the shapes of the file into the folder.
     *
     * @param file   the archive file
     * @param folder the catalog folder they join
     * @param filter the kind of shape to take (its kind name), null for every kind
     * @return whether a shape was imported
     */
    public boolean importShape(String file, Directory folder, String filter) {
        Path path = Paths.get(file);
        Archive source;
        try {
            source = Archive.load(path);
        } catch (IOException | RuntimeException e) {
            log.addEntry(path.getFileName().toString(), String.valueOf(e.getMessage()));
            return false;
        }
        Archive target = folder.getArchive();
        int[] count = new int[1];
        source.forEach(entry -> {
            if (entry instanceof BaseShape shape && (filter == null || filter.equals(shape.getKind()))) {
                target.addEntry(shape);
                log.addEntry(path.getFileName().toString(), shape.getName());
                count[0]++;
            }
        });
        if (count[0] > 0) {
            folder.getEvents().fire(EventType.ITEM_ADDED, folder, false);
        }
        return count[0] > 0;
    }
}
