package unnamed;

import java.io.PrintWriter;

/** Where a report's key/value entries are written, in the sink's own layout. */
@FunctionalInterface
public interface ReportSink {
    void writeEntry(PrintWriter writer, String key, String value);
}
