package unnamed;

import java.nio.file.Path;
import java.util.zip.ZipEntry;

/** An entry of a model's zip file and its path under the folder of the item it belongs to. */
public record ZipEntryRef(ZipEntry entry, Path path) {
}
