package unnamed;

import geometry.Point33;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * What one slicing or transfer run works on (models, origin, options, where its output goes),
 * with the holder it reports into and a flag that stops it when the run is aborted.
 */
public class Context2 {

    public Object owner; // the ModelHolder it reports into (typed Object while ModelHolder is out of the build)
    /** The scan sources (Diagnostics) the run samples; raw, as its first-commit reader takes it as a list of ResultEntry. */
    @SuppressWarnings("rawtypes")
    public List items;
    public Point33 origin;
    public Options options;
    public boolean verbose;
    public int limit;
    public Path outputPath;
    public Path folder;
    public Object model;
    public Directory dir;
    public String nameFormat;
    /** The session whose files the run's output joins. */
    public Session session;

    private volatile boolean cancelled;

    /** Stops the run: it sees isCancelled() and ends at its next check. */
    public void abort() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Removes what the run wrote: its own folder and everything in it. */
    public void clean() {
        if (folder == null || !Files.isDirectory(folder)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(folder)) {
            for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
                Files.deleteIfExists(path);
            }
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }
}
