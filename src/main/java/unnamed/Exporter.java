package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Exports a data set as a table: one line for each of its pictures. */
public final class Exporter {

    private Exporter() {
    }

    /**
     * Writes the data set's report in the format into the output folder of its project (else its own
     * folder), named after the data set: per picture its name, its folder and its date. Answers the
     * file written, or null when nothing could be written.
     */
    public static Path export(ExportFormat format, Dataset dataset, Messages title) {
        if (dataset == null || format == null || !format.isWritable()) {
            return null;
        }
        Path folder = dataset.getCampaign() != null ? dataset.getCampaign().getFolder(true) : dataset.getLocation();
        if (folder == null) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        for (CacheDirectory item : dataset.getItems()) {
            lines.add(String.join(",", item.getName(), item.getPath().toString(),
                    String.valueOf(item.getModifiedDate() == null ? "" : item.getModifiedDate().getTime())));
        }
        Path file = folder.resolve(dataset.getFileName() + format.getExtension());
        try {
            Files.createDirectories(folder);
            Files.write(file, lines);
            return file;
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }
}
