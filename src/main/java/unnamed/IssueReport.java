package unnamed;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

/**
 * The class that does accounting on all instances of issues and writes reports. Issues are classified by type.
 **/
public class IssueReport
{
    /**
     * Mappings of issue type to list of issues of that type.
     */
    private Map<IssueType, List<Issue>> issuesByType;

    public static final String TITLE_KEY;

    public static final String HEADER_KEY;

    public static final String FOOTER_KEY;

    public static final String SEPARATOR_KEY;

    /**
     * Creates new issue report.
     */
    public IssueReport()
    {
        issuesByType = new EnumMap<IssueType, List<Issue>>(IssueType.class);

        for (IssueType issueType : IssueType.values())
        {
            issuesByType.put(issueType, new LinkedList<Issue>());
        }
    }

    /**
     * Adds issue to report.
     *
     * @param issue issue to add to report
     * @return given issue
     */
    public Issue addIssue(Issue issue)
    {
        issuesByType.get(issue.getType()).add(issue);
        return issue;
    }

    /**
     * Returns all issues of given type.
     *
     * @param type type of issues to get
     * @return list of issues of given type
     */
    public List<Issue> getIssues(IssueType type)
    {
        return issuesByType.get(type);
    }

    /**
     * Indicates if all issues in given list are valid.
     *
     * @param issues of issues to be checked
     * @return true if given list contains only valid issues, false otherwise
     */
    public static boolean allValid(List<Issue> issues)
    {
        boolean isValid = true;

        for (Issue issue : issues)
        {
            if (!issue.isValid())
            {
                isValid = false;
                break;
            }
        }

        return isValid;
    }

    /**
     * Writes this issue report to issue report file.
     *
     * @param reportPath path of file where report will be written
     * @param dateCreated creation date of the report
     * @param appsScanned number of apps scanned
     */
    public void writeReport(Path reportPath, Date dateCreated, int appsScanned)
    {
        FileUtil.prepare(reportPath.getParent());

        try
        {
            if (!reportPath.toFile().exists() && !reportPath.toFile().createNewFile())
            {
                throw new IOException(strings[4] + reportPath);
            }
        }
        catch (IOException exception)
        {
            Log.logger.error(strings[8] + exception.toString());
            Log.logger.error(Log.describe(exception));
            return;
        }

        try (PrintWriter writter = new PrintWriter(new FileOutputStream(reportPath.toFile(), true))) // true - append
        {
            writter.println(strings[2]);
            writter.println(dateCreated.toString());
            writter.println(strings[9] + appsScanned);
            writter.println();

            writeIssues(writter);
        }
        catch (FileNotFoundException exception)
        {
            Log.logger.error(strings[10] + reportPath);
            Log.logger.error(Log.describe(exception));
        }
        catch (IOException exception)
        {
            Log.logger.error(strings[3] + reportPath);
            Log.logger.error(Log.describe(exception));
        }
    }

    /**
     * Write all issues to report.
     *
     * @param printWriter file writer to write to
     * @throws IOException if unable to write issues to file
     */
    private void writeIssues(PrintWriter printWriter)
    throws IOException
    {
        for (IssueType issueType : IssueType.values()) // loop through all issue types, get list of issues
        {
            List<Issue> issues = getIssues(issueType);

            List<Integer> lines = new ArrayList<Integer>();
            int issueCount = 0;
            String issueName = "";
            List<Issue> invalidIssues = new ArrayList<Issue>();
            for (Issue issue : issues)
            {
                if (issue.isValid())
                {
                    continue;
                }

                issueCount++;
                invalidIssues.add(issue); // collect all invalid issues
            }

            if (issueCount != 0)
            {
                printWriter.println(strings[6] + issueType.getLabel());
                printWriter.println(); // empty line

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("\t" + Formatter.formatCount(issueCount));

                for (Issue issue : invalidIssues)
                {
                    if (!Strings.isEmpty(issueName) && !issueName.equals(issue.getName()))
                    {
                        if (Strings.isNotEmpty(issueName))
                        {
                            stringBuilder.append("\t" + Formatter.formatName(issueName));
                            stringBuilder.append("\t" + Formatter.formatLines(lines));
                        }
                        lines.clear();
                    }

                    lines.add(issue.getLine());
                    issueName = issue.getName();
                }

                stringBuilder.append("\t" + Formatter.formatName(issueName));
                stringBuilder.append("\t" + Formatter.formatLines(lines));

                printWriter.println(stringBuilder.toString());
                printWriter.println(); // empty line
            }
        }
    }

    private static final String[] strings;

    // Decodes the string table: two packed blocks of length-prefixed segments, each character XOR-masked
    static
    {
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 21;
        int offset = -1;
        int key = 123;
        boolean secondBlock = false;

        while (true)
        {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0: mask = 56; break;
                    case 1: mask = 85; break;
                    case 2: mask = 126; break;
                    case 3: mask = 78; break;
                    case 4: mask = 69; break;
                    case 5: mask = 9; break;
                    default: mask = 20; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            offset += segmentLength;
            if (offset < packedLength)
            {
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (secondBlock)
            {
                break;
            }

            packed = "";
            packedLength = packed.length();
            segmentLength = 42;
            offset = -1;
            key = 102;
            secondBlock = true;
        }

        strings = decoded;
        HEADER_KEY = strings[0];
        FOOTER_KEY = strings[5];
        TITLE_KEY = strings[7];
        SEPARATOR_KEY = strings[1];
    }
}
