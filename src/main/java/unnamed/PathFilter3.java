package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A CSV file read whole: its first line holds the column headers, each further non-blank line a
 * row; cells are separated by commas. A file that cannot be read has no headers and no rows.
 */
public final class PathFilter3 {

    private static final String SEPARATOR = ",";

    private final List<String> headers;
    private final String[][] rows;

    private PathFilter3(List<String> headers, String[][] rows) {
        this.headers = headers;
        this.rows = rows;
    }

    public static PathFilter3 read(Path path) {
        List<String> lines;
        try {
            lines = Files.readAllLines(path, StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            Log.logger.error(Log.stackTrace(e));
            return new PathFilter3(new ArrayList<>(), new String[0][]);
        }
        if (lines.isEmpty()) {
            return new PathFilter3(new ArrayList<>(), new String[0][]);
        }
        List<String> headers = Arrays.asList(lines.get(0).split(SEPARATOR, -1));
        List<String[]> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (!line.isBlank()) {
                rows.add(line.split(SEPARATOR, -1));
            }
        }
        return new PathFilter3(headers, rows.toArray(new String[0][]));
    }

    public List<String> getHeaders() {
        return headers;
    }

    public String[][] getRows() {
        return rows;
    }
}
