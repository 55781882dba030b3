package unnamed;

import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

/** Collects the paths of the files whose name matches a glob pattern (every file for an empty one). */
public class FileCollector extends SimpleFileVisitor<Path> {
    public final List<String> paths = new ArrayList<>();
    private final PathMatcher matcher;

    public FileCollector(String glob) {
        matcher = glob == null || glob.isEmpty() ? null : FileSystems.getDefault().getPathMatcher("glob:" + glob);
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
        if (attrs.isRegularFile() && (matcher == null || matcher.matches(file.getFileName()))) {
            paths.add(file.toString());
        }
        return FileVisitResult.CONTINUE;
    }
}
