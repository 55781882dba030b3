/*
 * Collects text messages grouped under section titles and renders them. Titles live in a
 * synchronized hash map, so they come out in hash order, while each title's messages stay in the
 * order they were added. Callers add entries through addEntry or addEntryLogged. They read entries
 * back as joined text, flat lists, counts or a stream of title/message pairs, or render them with
 * dump, format or the file writers. Separators and headings come from the strings table built by
 * the static initializer, which also derives the two public section names, so every formatting
 * path depends on that block having run.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.util.Pair;

/**
 * A class that keeps a map from section titles to entries, per title in the order they were
 * added, and outputs them in several formats.
 */
@SuppressWarnings("all")
public class MultiValueLog {

    /**
     * Both names are assigned only at the end of the static block, after strings is filled,
     * because they are built from entries of that table.
     */
    public static final String StringDecoder;
    public static final String debugSection;
    /**
     * Shared fallback for unknown titles; List.of makes it immutable, so callers must not add to
     * what getValues returns for a missing title.
     */
    private static final List<String> EMPTY_LIST = List.of();

    @NonNull
    private final Map<String, List<String>> entries;

    public int size2() {
        return entries.size();
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    private boolean enabled = false;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public MultiValueLog() {
        // Single calls are atomic through the wrapper; entryPairs holds the map's monitor while
        // copying the entry set, as iteration over a Collections.synchronizedMap requires.
        entries = Collections.synchronizedMap(new HashMap<>());
    }

    public synchronized void addEntryLogged(String key, String message, boolean writeToLog) {
        // A null title or message is dropped, so it reaches neither the map nor the debug log.
        if (key == null || message == null) return;

        addEntry(key, message);

        if (writeToLog)
            Log.logger.debug(key + strings[8] + message);
    }

    public synchronized void addEntry(String key, String message) {
        // The first message for a title creates its copy-on-write list, so readers can iterate a
        // section while another thread appends to it.
        entries.computeIfAbsent(key, this::createList).add(message);
    }

    private List<String> createList(String key) {
        return new CopyOnWriteArrayList<>();
    }

    public String getJoined(String key) {
        // For example, messages "a" and "b" under one title give "a\nb", and an unknown title
        // yields the empty fallback.
        return String.join("\n", entries.getOrDefault(key, EMPTY_LIST));
    }

    public String dump() {
        var stringBuilder = new StringBuilder();

        entries.forEach((k, v) -> {
            // addEntry does not reject a null title, so the HashMap may hold one; that section is
            // left out here.
            if (k == null) return;

            var value = String.join("\n", v);

            // The separator goes only between sections, never before the first.
            if (stringBuilder.length() != 0)
                stringBuilder.append(strings[2]);

            stringBuilder.append(k + strings[1]);
            stringBuilder.append(value);
        });

        return stringBuilder.toString();
    }

    @NonNull
    public List<String> allEntries() {
        var list = new ArrayList<String>();
        // Messages stay grouped by title; the order across titles follows map iteration.
        entries.forEach((key, subList) -> {
            list.addAll(subList);
        });
        return list;
    }

    @NonNull
    public List<String> getValues(@Nullable String key) {
        // For a known title, this returns the stored list itself, so later additions show up in
        // it.
        return entries.getOrDefault(key, EMPTY_LIST);
    }

    @NonNull
    public int countValues(@Nullable String key) {
        return getValues(key).size();
    }

    public boolean hasValues(@Nullable String key) {
        return countValues(key) > 0;
    }

    public String format(String indentation, boolean indent) {

        if (entries.isEmpty())
            return "";

        final var indenting = CollectionUtil.defaultIfNull(indentation, "");

        final var structureIndentT = indent ? strings[10] + indenting : indenting;
        final var structureIndentE = indent ? strings[11] : "";

        final var lineSeparator = (indent ? strings[12] : "\n") + indenting;

        final var beforeHeading = indent ? strings[6] : strings[0];

        @NonNull final var result = new StringBuilder();

        entries.forEach((s, values) -> {
            // The index is read again for each section; in indent mode a null value makes the
            // title appear a second time after the heading wrapper.
            var logIndex = Config.getLogIndex();

            if (!result.isEmpty()) result.append(beforeHeading);

            if (indent) {
                result.append(strings[9]).append(indenting).append(s).append(strings[4]);
                if (logIndex == null)
                    result.append(indenting).append(s);
            } else
                result.append(indenting).append(s);

            // The prefix and suffix wrap the whole section, and lineSeparator goes between
            // messages. In plain mode with indentation "  " and values x, y, this appends "  x\n
            // y" directly after the title.
            result.append(values.stream().collect(
                    Collectors.joining(lineSeparator, structureIndentT, structureIndentE)));
        });

        return result.toString();
    }

    public void clear() {
        entries.clear();
    }

    public boolean writeToFile(String filename) {
        try (var fileWriter = new FileWriter(filename);
             var printWriter = new PrintWriter(fileWriter)) {
            return writeAll(printWriter);
        } catch (IOException x) {
            // A failure to open, write or close the file is logged and reported as false.
            Log.logger.error(Log.describe(x));
            return false;
        }
    }

    public boolean writeLevelsToFile(String filename) {
        boolean passed = false;

        try (var fileWriter = new FileWriter(filename);
             var w = new PrintWriter(fileWriter)) {
            // Sections are written in a fixed order: info, error, debug, then the StringDecoder
            // title. The chain stops at the first false.
            passed = writeSection(w, LogLevel.INFO.getName());

            if (passed) passed = writeSection(w, LogLevel.ERROR.getName());
            if (passed) passed = writeSection(w, debugSection);
            if (passed) passed = writeSection(w, StringDecoder);

        } catch (IOException x) {
            Log.logger.error(Log.describe(x));
        }

        // passed stays false if opening the file throws.
        return passed;
    }

    private boolean writeSection(PrintWriter writer, @NonNull String section) {
        writeSectionLines(writer, section, getValues(section));
        return true;
    }

    public boolean writeAll(PrintWriter writer) {
        entries.forEach((section, lines) -> writeSectionLines(writer, section, lines));
        return true;
    }

    private void writeSectionLines(PrintWriter writer, String section, List<String> lines) {
        // An empty section writes no heading and no blank line.
        if (!lines.isEmpty()) {
            writer.println(section + strings[7]);
            lines.forEach(writer::println);
            writer.println("");
        }
    }

    public Stream<Pair<String, String>> entryPairs() {
        List<Map.Entry<String, List<String>>> sections;
        // The snapshot is taken under the map's lock; each copy-on-write value list is streamed
        // from its own snapshot when its stream starts.
        synchronized (entries) {
            sections = new ArrayList<>(entries.entrySet());
        }
        return sections.stream()
                .flatMap(e -> {
                    var key = e.getKey();
                    return e.getValue().stream()
                            .map(v -> new Pair<>(key, v));
                });
    }

    /**
     * Table of 13 texts used as separators, heading wrappers and section-name sources.
     */
    private static final String[] strings;

    static {
        // The strings are stored XOR-encoded in two blobs of length-prefixed chunks
        String[] decoded = new String[13];
        // count is the next free slot; position points at the length character before each chunk.
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int chunkLength = 2;
        int position = -1;
        int key = 78;
        boolean lastBlob = false;
        while (true) {
            // Once no blob text remains, the unfilled slots get "" and decoding stops.
            if (blob.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            // Incrementing position first skips the length character, so the chunk starts just
            // after it.
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                // The mask cycles through seven values by index within the chunk and is combined
                // with the current blob's key.
                switch (i % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            // For example, from position 0 with length 2, characters 0–1 are decoded. Position
            // then becomes 2, and the character there sets the next chunk length, read from index
            // 3.
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            // After the second blob ends, the loop exits; otherwise the state is reset for that
            // blob with its own first length and key.
            if (lastBlob) break;
            // Switch over to the second blob
            blob = "";
            blobLength = "".length();
            chunkLength = 4;
            position = -1;
            key = 34;
            lastBlob = true;
        }
        strings = decoded;
        // The two section names are derived from table entries 5 and 3 only after the table is
        // assigned.
        StringDecoder = new Messages(strings[5]).toString();
        debugSection = new Messages(strings[3]).toString();
    }
}
