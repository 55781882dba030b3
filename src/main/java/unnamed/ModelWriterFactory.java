package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Writes what the project's items produced: the summary of a project (AppInstall.postLoad) lists each
 * item's file and its output, one item a line, encrypted with the given key (AesCipherUtil).
 */
public class ModelWriterFactory {

    private ModelWriterFactory() {
    }

    /** The state of an item written to the file, of that category, in the project of the options. */
    public static ItemState create(java.nio.file.Path path, Category category, DirectoryOptions options) {
        return new ItemState(path, category);
    }

    /** Writes the summary of the items into the file; answers whether it was written. */
    public static boolean write(List<ItemState> items, File file, String key) {
        StringBuilder text = new StringBuilder();
        for (ItemState item : items) {
            text.append(item.getPath()).append(Document2.SEPARATOR).append(item.getOutput()).append('\n');
        }
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            AesCipherUtil.encryptStream(key, new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8)), out);
            return true;
        } catch (IOException | CryptoException e) {
            Log.logger.error(file + " " + Log.stackTrace(e));
            return false;
        }
    }
}
