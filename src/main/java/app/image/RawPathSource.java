package app.image;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/** Reads one file, given the folder it is in (an absolute file is read as it is). */
public record RawPathSource(Path file) implements Source<Path> {

    @Override
    public InputStream open(Path folder) throws IOException {
        return Files.newInputStream(folder.resolve(file));
    }
}
