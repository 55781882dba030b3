package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The log of an import or export job: its messages, each with its level, in the order they came; also a keyed MultiValueLog for the exporters. */
public class JobLog extends MultiValueLog {

    private final List<LogLevel> levels = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();

    /** Adds a message of the level. */
    public synchronized void add(LogLevel level, String message) {
        levels.add(level);
        messages.add(message);
    }

    /** The messages whose level's bit is in the mask of levels. */
    public synchronized List<String> getEntries(int mask) {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            if ((levels.get(i).getMask() & mask) != 0) {
                found.add(messages.get(i));
            }
        }
        return found;
    }

    /** Every message, one a line. */
    public synchronized String getText() {
        return String.join(System.lineSeparator(), messages);
    }
}
