package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The object WebViewPane hands to its page's scripts: the page uploads the texts it collects
 * (feedback, reports) through it into a folder of their own.
 */
public class UploadBridge {
    private final Path folder;

    public UploadBridge() throws IOException {
        folder = Files.createTempDirectory(UploadBridge.class.getSimpleName());
    }

    /** Called by the page: stores a text under the file name (its folder part ignored); answers its path. */
    public String upload(String fileName, String content) throws IOException {
        Path file = folder.resolve(Path.of(fileName).getFileName().toString());
        Files.writeString(file, content, StandardCharsets.UTF_8);
        return file.toString();
    }
}
