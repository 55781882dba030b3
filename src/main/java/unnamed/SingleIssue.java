package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

/**
 * Issue that is invalid when the archive already holds an entry with the checked name.
 * Cannot store additional information.
 */
public class SingleIssue implements Issue
{
    private IssueType type;
    private String name;
    private int line;
    private int index;
    private String message;
    private boolean duplicate;

    /**
     * Creates new single issue.
     *
     * @param name     name identifier associated with this issue
     * @param line     line error happened at
     * @param message  message describing the issue
     * @param toCheck  name looked up among the archive's entries
     * @param archive  archive whose entries are searched
     */
    public SingleIssue(String name, int line, String message, String toCheck, Archive archive)
    {
        type = IssueType.RF_ALREADY_EXISTS_IN_DE;
        index = -1;
        this.message = "";

        this.name = name;
        this.line = line;

        final boolean[] flag = {false};
        archive.forEachEntry(each ->
        {
            if (flag[0]) return;

            if (each.getName().equals(toCheck))
            {
                flag[0] = true;
            }
        });
        duplicate = flag[0];
    }

    @Override
    public IssueType getType()
    {
        return type;
    }

    @Override
    public boolean isValid()
    {
        return !duplicate;
    }

    @Override
    public Map<String, EventListener> getProperties()
    {
        return new HashMap<>();
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public int getLine()
    {
        return line;
    }
}
