package app.image;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Where a path is read from: the file system (GENERIC) or the resources packaged with the
 * application (APP_PACKAGE, the path taken from the root of the class path).
 */
public enum OpenMode implements Source<Path> {
    GENERIC,
    APP_PACKAGE;

    /** Opens the file or packaged resource at the given path. */
    @Override
    public InputStream open(Path path) throws IOException {
        if (this == GENERIC) {
            return Files.newInputStream(path);
        }
        String name = resourceName(path);
        InputStream in = OpenMode.class.getResourceAsStream(name);
        if (in == null) {
            throw new FileNotFoundException(name);
        }
        return in;
    }

    /** Class-path resource name of a path: forward slashes, from the root. */
    private static String resourceName(Path path) {
        String name = path.toString().replace('\\', '/');
        return name.startsWith("/") ? name : "/" + name;
    }
}
