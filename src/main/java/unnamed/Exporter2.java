package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Matrix2;
import geometry.Point33;
import geometry.Point34;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/** Writes models and reads the headers of model files; writes and reads the points of the shapes' text forms. */
public final class Exporter2 {
    private Exporter2() {
    }

    /** Writes the archive, with its entries and sub-archives, into the file (read back by Archive#load). */
    public static void write(@NonNull Archive archive, @NonNull File file) throws IOException {
        try {
            archive.saveTo(file.toPath());
        } catch (java.io.UncheckedIOException e) {
            throw e.getCause();
        }
    }

    /**
     * Exports an item (an archive with its entries and sub-archives, or an entry) into the package
     * folder: its content goes to the file named after the output name in the entry format, unless
     * this is a dry run; the progress listener hears when it is done.
     *
     * @return the content written, or null when the item cannot be exported
     */
    @Nullable
    public static byte[] export(@Nullable Event2 source, boolean recursive, boolean isEntry, String localPath,
                                @NonNull java.nio.file.Path folder, @NonNull String outputName, @NonNull PathResolver entryFormat,
                                String sessionId, String domain, @Nullable Workspace workspace, boolean strict,
                                @Nullable java.util.function.BiConsumer<Float, String> progress, boolean dryRun,
                                boolean allowFallback, boolean notify) {
        byte[] content = contentOf(source);
        if (content == null) return null;
        if (!dryRun) {
            try {
                java.nio.file.Files.createDirectories(folder);
                java.nio.file.Files.write(folder.resolve(entryFormat.fileName(outputName, false)), content);
            } catch (IOException e) {
                Log.logger.error(Log.stackTrace(e));
                return null;
            }
        }
        if (progress != null) progress.accept(100f, source.getName());
        return content;
    }

    /**
     * The bytes of a model archive with its sections (the archive's state keeps them while it is
     * written), as {@link Archive#saveTo} writes it; null when it cannot be written.
     */
    @Nullable
    public static byte[] export(@NonNull Archive archive, boolean recursive, boolean embedded, boolean notify,
                                @Nullable Object sectionA, @Nullable Object sectionB) {
        return contentOf(archive);
    }

    /** Writes the archive into the package folder, in the file named after it (Archive#saveTo). */
    public static void export(@NonNull Archive archive, @NonNull File folder) throws IOException {
        java.nio.file.Files.createDirectories(folder.toPath());
        write(archive, new File(folder, archive.getName()));
    }

    /** The bytes of an archive (as Archive#saveTo writes it) or of an entry (as Entry#write writes it); null for anything else. */
    @Nullable
    private static byte[] contentOf(@Nullable Event2 source) {
        try {
            if (source instanceof Archive) {
                File temp = File.createTempFile("export", null);
                try {
                    ((Archive) source).saveTo(temp.toPath());
                    return java.nio.file.Files.readAllBytes(temp.toPath());
                } finally {
                    temp.delete();
                }
            }
            if (source instanceof Entry) {
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
                ((Entry) source).write(new PackSerializer(out, ""));
                out.flush();
                return bytes.toByteArray();
            }
        } catch (IOException | java.io.UncheckedIOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
        return null;
    }

    /** Copies the files the item's entries refer to into the package folder, under their paths there. */
    public static void exportResources(@Nullable Event2 source, @NonNull File folder) {
        java.util.Map<java.nio.file.Path, java.nio.file.Path> files = new java.util.HashMap<>();
        for (Entry entry : Archive.entriesOf(source)) {
            entry.collectPaths(files, folder, folder.toPath(), SourceExporter.stampPath, false);
        }
        for (java.util.Map.Entry<java.nio.file.Path, java.nio.file.Path> f : files.entrySet()) {
            SourceExporter.copyFileWithParent(f.getKey(), folder.toPath(), f.getValue().getParent());
        }
    }

    /**
     * Reads the header of a model tree file: the number of its properties, then each property's
     * name and value as text.
     *
     * @return the properties, or null (reported) when the header cannot be read
     */
    @Nullable
    public static Config readConfig(@NonNull BufferedInput in, @NonNull MessageSink reporter) {
        try {
            Config config = new Config();
            int n = in.readInt();
            if (n < 0) throw new IOException(String.valueOf(n));
            for (int i = 0; i < n; i++) {
                String key = in.readUTF();
                config.set(key, in.readUTF());
            }
            return config;
        } catch (IOException e) {
            reporter.error(e);
            return null;
        }
    }

    /** The point as text ({@link #formatPoint}). */
    public static String format(Point34 point) {
        return formatPoint(point);
    }

    /** The point of the text ({@link #parsePoint}). */
    public static Point33 parse(String text, Matrix2 frame) {
        return parsePoint(text, frame);
    }

    /** Writes the point's coordinates, moved by the frame when one is given (read back by {@link #read}). */
    public static void write(@NonNull Point34 point, @Nullable Matrix2 frame, @NonNull java.io.DataOutputStream out) throws IOException {
        Point33 p = new Point33(point);
        if (frame != null) {
            frame.transform(p);
        }
        out.writeFloat((float) p.x);
        out.writeFloat((float) p.y);
        out.writeFloat((float) p.z);
    }

    /**
     * Reads a point written by {@link #write} into the point given, taken back from the frame when one
     * is given.
     *
     * @param fileName the file read (named when it is cut short)
     */
    public static void read(@NonNull java.io.DataInputStream in, String fileName, @Nullable Matrix2 frame, @NonNull Point34 into) throws IOException {
        Point33 p = new Point33(in.readFloat(), in.readFloat(), in.readFloat());
        if (frame != null) {
            Matrix2 inverse = new Matrix2(frame);
            inverse.invert();
            inverse.transform(p);
        }
        into.set(p);
    }

    /** The point as text: its coordinates, separated by spaces. */
    public static String formatPoint(Point34 point) {
        return String.format(Locale.ROOT, "%s %s %s", point.x, point.y, point.z);
    }

    /**
     * The point of the text (three numbers, separated by spaces or commas), taken from the frame
     * into the shape's options when a frame is given; null when the text holds no point.
     */
    public static Point33 parsePoint(String text, Matrix2 frame) {
        if (text == null) {
            return null;
        }
        String[] words = text.trim().split("[\\s,]+");
        if (words.length < 3) {
            return null;
        }
        try {
            Point33 p = new Point33(Double.parseDouble(words[0]), Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            if (frame != null) {
                frame.transform(p);
            }
            return p;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
