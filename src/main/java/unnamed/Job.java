package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CompletableFuture;

/** One chunk file of a split cloud, to be indexed: its samples, read in the page format. */
public class Job {

    private final Path chunk;
    private final DataPage format;
    private List<ColorSample> samples;
    private IOException failure;

    public Job(Path chunk, DataPage format) {
        this.chunk = chunk;
        this.format = format;
    }

    /** Reads the chunk's samples (once); a failure is kept and thrown by the samples' iterator. */
    public synchronized void prepare() {
        if (samples != null || failure != null) return;
        try {
            samples = PointSource.read(chunk, format).getSamples();
        } catch (IOException e) {
            failure = e;
            samples = Collections.emptyList();
        }
    }

    public String getName() {
        return chunk.getFileName().toString();
    }

    /** Answers true once the chunk is read. */
    public CompletableFuture<Boolean> whenReady() {
        return CompletableFuture.supplyAsync(() -> {
            prepare();
            return true;
        });
    }

    /** The number of samples in the chunk. */
    public synchronized int size() {
        prepare();
        return samples.size();
    }

    /** Every stride-th sample of the chunk. */
    public synchronized Iterator<ColorSample> samples(int stride) {
        prepare();
        List<ColorSample> all = samples;
        IOException error = failure;
        return new Iterator<>() {
            private int next = 0;

            @Override
            public boolean hasNext() {
                if (error != null) throw new UncheckedIOException(error);
                return next < all.size();
            }

            @Override
            public ColorSample next() {
                if (!hasNext()) throw new NoSuchElementException();
                ColorSample sample = all.get(next);
                next += Math.max(1, stride);
                return sample;
            }
        };
    }
}
