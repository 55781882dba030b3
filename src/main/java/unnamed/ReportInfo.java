package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The tag-file import of the main window (MainFrame) and its report. It reads tag files (FileEntry),
 * checks each file's header (ArgumentsIssue) and each element against the target folder (SingleIssue),
 * files the lines by the category of the catalog element they name, gives each element's copy in the
 * target folder its tag, and counts the elements added, changed (already in the folder) and failed.
 * The issues go to the report (ImportReport), written to the report file.
 */
public class ReportInfo {
    static final String REPORT_FILE = "import-report.txt";

    private final AppContext3 host;
    private final Options options;
    private ImportReport report;
    private int added;
    private int changed;
    private int failed;

    public ReportInfo(AppContext3 host, Options options) {
        this.host = host;
        this.options = options;
    }

    /** The report of the last import; null before the first. */
    public ImportReport getReport() {
        return report;
    }

    /** The report file, in the workspace's settings folder. */
    public Path getPath() {
        return host.getConfigDir().resolve(REPORT_FILE);
    }

    /** The number of issues of the last import that did not pass. */
    public int getIssueCount() {
        int count = 0;
        if (report != null) {
            for (IssueType type : IssueType.values()) {
                count += (int) report.getIssues(type).stream().filter(issue -> !issue.isValid()).count();
            }
        }
        return count;
    }

    public int getAdded() {
        return added;
    }

    public int getChanged() {
        return changed;
    }

    public int getFailed() {
        return failed;
    }

    /** Files the line under the category of the catalog element it names; false when none has its name. */
    public boolean collect(FileEntry entry, Options storage, Map<Category, List<FileEntry>> byCategory) {
        for (Category category : Category.values()) {
            if (find(storage, category, entry.getName()) != null) {
                byCategory.computeIfAbsent(category, c -> new ArrayList<>()).add(entry);
                return true;
            }
        }
        return false;
    }

    /** Tags the folder's copies of the category's elements named by the lines (none when null). */
    public void apply(Category category, Directory directory, List<FileEntry> additions) {
        if (additions == null) {
            return;
        }
        Archive target = directory.getArchive();
        for (FileEntry line : additions) {
            if (report != null) {
                report.addIssue(new SingleIssue(line.getName(), line.getLine(), "", line.getName(), target));
            }
            Entry present = find(target, line.getName());
            Entry element = present != null ? present : find(options, category, line.getName());
            Entry tagged = present != null || element == null ? element : Catalog.copyAs(element, line.getName());
            if (tagged == null) {
                failed++;
                continue;
            }
            tagged.setTag(line.getTag(), true);
            if (present != null) {
                changed++;
            } else {
                Catalog.moveEntry(tagged, directory);
                added++;
            }
        }
    }

    /**
     * Imports the tag files into the folder, reporting the progress in percent; a new report is
     * started, its file emptied first when clearLog is set. The folder's structure changed: its tree
     * tells the model's listeners.
     */
    public void importFiles(List<File> files, Directory group, boolean clearLog, Consumer<Float> progress) {
        if (clearLog) {
            try {
                Files.deleteIfExists(getPath());
            } catch (IOException e) {
                Log.logger.error(Log.stackTrace(e));
            }
        }
        report = new ImportReport(getPath());
        added = 0;
        changed = 0;
        failed = 0;
        for (int i = 0; i < files.size(); i++) {
            Path file = files.get(i).toPath();
            if (report.addIssue(new ArgumentsIssue(file.getFileName().toString(), 1, FileEntry.readHeader(file))).isValid()) {
                Map<Category, List<FileEntry>> byCategory = new EnumMap<>(Category.class);
                for (FileEntry line : FileEntry.readAll(file)) {
                    if (line == null || !collect(line, options, byCategory)) {
                        failed++;
                    }
                }
                byCategory.forEach((category, lines) -> apply(category, group, lines));
            }
            progress.accept(100f * (i + 1) / files.size());
        }
        group.getEvents().fire(ChangeKind.STRUCTURE_MODIFIED, group, false, null);
    }

    private static Entry find(Options storage, Category category, String name) {
        Archive archive = storage.getCatalog().getArchive(category);
        return archive == null ? null : find(archive, name);
    }

    private static Entry find(Archive archive, String name) {
        Entry[] found = new Entry[1];
        archive.forEachEntry(entry -> {
            if (found[0] == null && name.equals(entry.getName())) {
                found[0] = entry;
            }
        });
        return found[0];
    }
}
