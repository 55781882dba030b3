package unnamed;

import java.nio.file.Path;
import java.util.List;

/** Writes one group of entries (all of one type) into both report section files of a folder. */
public final class SectionExporter {
    private SectionExporter() {
    }

    /** True when both section files of the group were written; a failure is reported to the sink. */
    public static boolean export(Path folder, String type, List<Entry> entries, MessageSink sink) {
        boolean ok = ReportExporter2.writeSectionA(folder, type, entries) && ReportExporter2.writeSectionB(folder, type, entries);
        if (!ok) {
            sink.setMessage(type);
        }
        return ok;
    }
}
