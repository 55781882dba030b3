package unnamed;

import java.util.EventListener;
import java.util.Map;

/**
 * A check made on a line of an imported file: its type, the name and line it concerns and whether
 * the check passed. An issue that passed is valid and left out of reports.
 */
public interface Issue {

    IssueType getType();

    /** True when the check passed. */
    boolean isValid();

    Map<String, EventListener> getProperties();

    String getName();

    int getLine();

    /** A valid issue is not listed in the report window. */
    default boolean isSuppressed() {
        return isValid();
    }

    /** The name the report window groups the issue's lines under. */
    default String getPrefix() {
        return getName();
    }
}
