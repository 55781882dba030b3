package unnamed;

import annotations.Nullable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A block of points of a cloud being split into its cache, with the page format its records are
 * written in. Saving a block adds its records to the end of a chunk file; reading a chunk file gives
 * back all the records of the blocks saved into it.
 */
public class PointSource {

    private final DataPage format;
    private final List<ColorSample> samples = new ArrayList<>();

    public PointSource(DataPage format) {
        this.format = format;
    }

    /** An empty block in the default layout of the vertex attributes. */
    public static PointSource defaultSource() {
        return new PointSource(new PageFormat(VertexAttributes.defaultAttributes(), 0));
    }

    public DataPage getFormat() {
        return format;
    }

    public synchronized void add(ColorSample sample) {
        samples.add(sample);
    }

    public synchronized int size() {
        return samples.size();
    }

    public synchronized List<ColorSample> getSamples() {
        return new ArrayList<>(samples);
    }

    /** Takes out of the block the points inside the cell (all when it is null), as a block of their own. */
    public synchronized PointSource take(@Nullable Entity cell) {
        PointSource taken = new PointSource(format);
        for (Iterator<ColorSample> it = samples.iterator(); it.hasNext();) {
            ColorSample s = it.next();
            if (cell == null || cell.contains(s.getX(), s.getY(), s.getZ())) {
                taken.samples.add(s);
                it.remove();
            }
        }
        return taken;
    }

    /** Adds the block's records to the end of the file (made when missing). */
    public synchronized void save(Path path) {
        try {
            if (path.getParent() != null) Files.createDirectories(path.getParent());
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(path,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND)))) {
                for (ColorSample s : samples) format.writeNode(out, s);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The records of the chunk file, read in the format. */
    public static PointSource read(Path path, DataPage format) throws IOException {
        PointSource source = new PointSource(format);
        OctreeNode node = new OctreeNode();
        long records = Files.size(path) / Math.max(1, format.recordSize());
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(path)))) {
            for (long i = 0; i < records; i++) format.readNode(in, node);
        } catch (EOFException truncated) {
            Log.logger.error(path + " " + truncated);
        }
        source.samples.addAll(node.getSamples());
        return source;
    }
}
