package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.io.IOException;

/** Writes models and reads the headers of model files. */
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
}
