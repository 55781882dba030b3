package unnamed;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Writes shapes of the catalog as tables (the shape-catalog window's export): one line a shape,
 * one tab-separated column a value of the shape, after a line naming the columns.
 */
public final class ExportUtil {

    private ExportUtil() {
    }

    /**
     * Writes the shapes, with every value any of them has, to the file.
     *
     * @param items    the shapes
     * @param chosen   the file the user chose (its name gives the table's title)
     * @param fileName the file written
     * @return null when written, else what went wrong
     */
    public static String export(List<BaseShape> items, String chosen, String fileName) {
        // A LinkedHashSet keeps each value name once, in the order it is first met across the
        // shapes. A shape that lacks a name still gets a cell for it from getText.
        Set<String> columns = new LinkedHashSet<>();
        for (BaseShape item : items) {
            columns.addAll(item.getAttributeKeys());
        }
        try {
            // The table's title is the last name in the chosen path. The file actually written is
            // fileName.
            write(items, columns.toArray(new String[0]), fileName, Paths.get(chosen).getFileName().toString());
            return null;
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return e.getMessage();
        }
    }

    /**
     * Writes the shapes' values of the columns to the file.
     *
     * @param columns the names of the values written (none: the name of each shape only)
     * @param label   the heading of the first column, which holds the shape's name
     * @return whether the file was written
     */
    public static boolean export(List<BaseShape> items, String[] columns, String fileName, String label) {
        try {
            // A null column list gives a table with only the name column.
            write(items, columns == null ? new String[0] : columns, fileName, label);
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    private static void write(List<BaseShape> items, String[] columns, String fileName, String label) throws IOException {
        PrintWriter out = new PrintWriter(Files.newBufferedWriter(Paths.get(fileName), StandardCharsets.UTF_8));
        // PrintWriter never throws on write errors, it only sets a flag. checkError after the
        // writer is closed turns that flag into an IOException whose message is the file name.
        try (out) {
            List<String> cells = new ArrayList<>();
            cells.add(label);
            cells.addAll(List.of(columns));
            out.println(String.join("\t", cells));
            for (BaseShape item : items) {
                // The same list is reused for every row, so it is cleared first.
                cells.clear();
                cells.add(item.getName());
                for (String column : columns) {
                    cells.add(item.getText(column));
                }
                out.println(String.join("\t", cells));
            }
        }
        if (out.checkError()) {
            throw new IOException(fileName);
        }
    }
}
