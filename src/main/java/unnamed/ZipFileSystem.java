package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.ProviderNotFoundException;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** A zip file opened as a file system (the JDK's zip file system), its paths rooted at "/". */
public class ZipFileSystem implements AutoCloseable {
    private final Path file;
    private final boolean create;
    private FileSystem fileSystem;

    public ZipFileSystem(Path file, ZipOpenOption... options) throws IOException {
        this.file = file.toAbsolutePath();
        List<ZipOpenOption> list = Arrays.asList(options);
        this.create = list.contains(ZipOpenOption.CREATE);
        if (list.contains(ZipOpenOption.AUTO_MOUNT)) {
            mount();
        }
    }

    private FileSystem mount() throws IOException {
        if (fileSystem == null) {
            Map<String, Object> env = new HashMap<>();
            if (create) env.put("create", "true");
            try {
                fileSystem = FileSystems.newFileSystem(file, env);
            } catch (ProviderNotFoundException e) {
                throw new IOException(file + " is no zip file", e);
            }
        }
        return fileSystem;
    }

    /** The path made of the parts, from the root of the zip (the root itself for none). */
    public Path getPath(String... parts) throws IOException {
        return mount().getPath("/", parts);
    }

    public OutputStream newOutputStream(ZipCopyOption option, Path path) throws IOException {
        mount();
        if (path.getParent() != null) Files.createDirectories(path.getParent());
        return Files.newOutputStream(path, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING,
                StandardOpenOption.WRITE);
    }

    public InputStream newInputStream(Path path) throws IOException {
        mount();
        return Files.newInputStream(path);
    }

    /**
     * The paths of the zip of that type, folder by folder from the root: a folder's files come
     * before the files of the folders under it.
     */
    public Stream<Path> walk(FileType type) throws IOException {
        List<Path> paths;
        try (Stream<Path> all = Files.walk(getPath())) {
            paths = all.filter(Files::isRegularFile)
                    .sorted(Comparator.comparingInt(Path::getNameCount).thenComparing(Path::toString))
                    .collect(Collectors.toList());
        }
        return paths.stream();
    }

    @Override
    public void close() throws IOException {
        if (fileSystem != null) {
            fileSystem.close();
            fileSystem = null;
        }
    }
}
