package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A line of a tag file: the catalog element it names, the tag it gives it and its line number. A tag
 * file is a text table: a header line naming its columns (ParamType2), then one element a line, the
 * cells split at semicolons.
 */
public class FileEntry {
    static final String SEPARATOR = ";";

    private final String name;
    private final String tag;
    private final int line;

    public FileEntry(String name, String tag, int line) {
        this.name = name;
        this.tag = tag;
        this.line = line;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public int getLine() {
        return line;
    }

    /** The column names of the file's header line; none for an empty or unreadable file. */
    public static String[] readHeader(Path file) {
        List<String> lines = lines(file);
        return lines.isEmpty() ? new String[0] : cells(lines.get(0));
    }

    /**
     * The elements of the file's lines after the header, in order; null in the place of a line that
     * lacks the name or the tag. Empty for a file without a valid header.
     */
    public static List<FileEntry> readAll(Path file) {
        List<String> lines = lines(file);
        if (lines.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> header = Arrays.asList(cells(lines.get(0)));
        int nameAt = header.indexOf(ParamType2.NAME.name());
        int tagAt = header.indexOf(ParamType2.TAG.name());
        List<FileEntry> entries = new ArrayList<>();
        if (nameAt < 0 || tagAt < 0) {
            return entries;
        }
        for (int i = 1; i < lines.size(); i++) {
            String[] cells = cells(lines.get(i));
            boolean complete = cells.length > Math.max(nameAt, tagAt) && !cells[nameAt].isEmpty();
            entries.add(complete ? new FileEntry(cells[nameAt], cells[tagAt], i + 1) : null);
        }
        return entries;
    }

    private static String[] cells(String line) {
        String[] cells = line.split(SEPARATOR, -1);
        for (int i = 0; i < cells.length; i++) {
            cells[i] = cells[i].trim();
        }
        return cells;
    }

    private static List<String> lines(Path file) {
        try {
            return Files.readAllLines(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return Collections.emptyList();
        }
    }
}
