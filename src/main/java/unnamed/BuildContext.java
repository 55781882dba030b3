package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The second step of splitting a cloud: the chunk files its first step wrote into a folder, and the
 * data node (of the given kind) the octree is made into from them.
 */
public class BuildContext<T extends DataNode> {

    private final Class<T> kind;
    private final Path folder;
    private final List<Path> chunks = new ArrayList<>();
    private T target;

    public BuildContext(Class<T> kind, Path folder) {
        this.kind = kind;
        this.folder = folder;
    }

    /** Adds to the layout a generic 4-byte flag entry for each sample a vertex carries. */
    public static void apply(EntryList layout, int samplesPerVertex) {
        for (int i = 0; i < samplesPerVertex; i++) {
            layout.add(new ValueCodec((byte) i, 4, ValueType.GENERIC, PageRange.FULL, "", null));
        }
    }

    /** Lists the folder's chunk files, in the order they were written, and makes the target node. */
    public void prepare() {
        chunks.clear();
        try (Stream<Path> files = Files.list(folder)) {
            files.filter(Files::isRegularFile).sorted((a, b) -> Long.compare(number(a), number(b))).forEach(chunks::add);
            target = kind.getConstructor().newInstance();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(kind.getName(), e);
        }
    }

    private static long number(Path chunk) {
        String digits = chunk.getFileName().toString().replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    public List<Path> getChunks() {
        return chunks;
    }

    /** The node the octree is made into. */
    public T target() {
        return target;
    }
}
