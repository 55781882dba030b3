/*
 * Locates the application log and shows it read-only in a modal dialog that keeps reopening until
 * the user reports it. findLogFile resolves a directory from the static logFile path, either as is
 * or under the configured log directory, and returns the first entry whose name contains the log
 * prefix; otherwise it shows a notice and returns null. showFile hands a path to showContents,
 * whose report button records the log's date in the AppConfig and whose quit button asks before
 * exiting the process. Labels, fonts and the log path come from a string table built in the static
 * initializer.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * A utility class to read a log file and display its contents in a dialog.
 */
public class LogViewer
{
    /**
     * Relative log location taken from strings[3]; used directly while Busy is active, otherwise
     * appended to the configured log directory.
     */
    private static final Path logFile;
    /**
     * Shared session id, set to an empty string in the static initializer before anything else
     * runs there.
     */
    private static String sessionId;
    private static final String[] strings;

    /**
     * A null file is accepted: showContents logs an error and returns without showing a dialog.
     */
    public static void showFile(Path file, AppConfig config)
    {
        String initialSessionId = getSessionId();
        LogViewer viewer = new LogViewer();
        viewer.showContents(file, config);
        if (Config3.getConfig() == null)
            setSessionId("");
    }

    /**
     * showOptionDialog returns the index of the chosen option, so only the first option matches
     * YES_OPTION and ends the JVM with status -2. The second option, or closing the window,
     * returns to the viewer loop.
     */
    private void confirmExit(JDialog dialog)
    {
        Object[] options = {
            Messages.get(strings[4], new Object[0]),
            Messages.get(strings[16], new Object[0])};
        int n = JOptionPane.showOptionDialog(dialog,
            Messages.get(strings[7], new Object[0]), Messages.get(strings[14], new Object[0]),
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
            null, options, null);
        if (n == JOptionPane.YES_OPTION)
            System.exit(-2);
    }

    private void reportDate(Date date, AppConfig config)
    {
        // A null config drops the date without any message.
        if (config != null)
        {
            config.addReport(AppContext.getDateFormat().format(date));
        }
    }

    /**
     * Find the application log file.
     * @return The log file, or null if none was found
     */
    public static Path findLogFile(AppConfig config)
    {
        String initialSessionId = getSessionId();
        // The configured directory and logFile are joined by plain string concatenation, so any
        // separator must already be part of one of them.
        File logPath = Busy.isActive() ? logFile.toFile() :
            new File(config.getLogDir() + logFile.toString());
        Log.LOGGER.info(strings[9] + logPath.toString());
        if (logPath.isDirectory())
        {
            File[] logFiles = logPath.listFiles();
            if (initialSessionId == null) Config3.check(new Config3[5]);
            // Returns the first match in listFiles order, which the File API does not define; a
            // null config makes every entry fail the test.
            for (File file : logFiles)
            {
                if (config != null && file.getName().contains(AppConfig.getLogPrefix()))
                    return file.toPath();
            }
        }
        // Reached both when the path is not a directory and when no entry matches; the modal
        // notice blocks until closed, then null is returned.
        Log.LOGGER.error(logFile + strings[6]);
        JDialog dialog = new JOptionPane(Messages.get(strings[5], new Object[0]),
            JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, null,
            new String[] {strings[11]}, null)
                .createDialog(Messages.get(strings[2], new Object[0]));
        dialog.setModal(true);
        dialog.setVisible(true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        return null;
    }

    /**
     * @param logPath The path to the current log file
     * @param config The application configuration
     */
    private void showContents(Path logPath, AppConfig config)
    {
        String initialSessionId = getSessionId();
        if (logPath == null)
        {
            Log.LOGGER.error(strings[17]);
            return;
        }
        // The pane holds the whole file text read at once by FileText.read, is not editable, uses
        // a 15-point font and sits in a 400x300 scroll pane with horizontal scrolling turned off.
        JTextPane textPane = new JTextPane();
        textPane.setContentType(strings[18]);
        textPane.setFont(new Font(strings[12], Font.PLAIN, 15));
        textPane.setEditable(false);
        textPane.setText(FileText.read(logPath));
        JScrollPane scrollPane = new JScrollPane(textPane);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setPreferredSize(new Dimension(400, 300));
        final String icons = strings[8];
        int messageType = JOptionPane.QUESTION_MESSAGE;
        // Set by the report button's handler and read by the display loop; an AtomicBoolean is
        // used because locals captured by a lambda must be effectively final.
        final AtomicBoolean reported = new AtomicBoolean(false);
        JButton quitButton = new JButton(Messages.get(strings[1], new Object[0]));
        quitButton.setIcon(IconLoader.getIcon(icons, strings[15], 16));
        JButton reportButton = new JButton(Messages.get(strings[0], new Object[0]));
        reportButton.setIcon(IconLoader.getIcon(icons, strings[10], 16));
        Object[] buttons = new Object[] { reportButton, quitButton };
        JOptionPane optionPane = new JOptionPane(scrollPane, messageType,
            JOptionPane.OK_CANCEL_OPTION, null, buttons, null);
        JDialog dialog = optionPane.createDialog(null, Messages.get(strings[13], new Object[0]));
        quitButton.addActionListener(e -> confirmExit(dialog));
        // Reporting reads the date from the log, records it in config when one is found, marks the
        // log reported and hides the dialog, which releases the blocked setVisible call in the
        // loop below.
        reportButton.addActionListener(e ->
        {
            Date date = AppContext.readDate(logPath);
            if (date != null)
                reportDate(date, config);
            reported.set(true);
            dialog.setVisible(false);
        });
        dialog.setAutoRequestFocus(false);
        // Show the dialog again until the log has been reported
        boolean skipCheck = initialSessionId == null;
        while (true)
        {
            if (!skipCheck && reported.get()) return;
            skipCheck = false;
            // createDialog returns a modal dialog, so this call blocks until the dialog is hidden
            // or closed; closing it without reporting just shows it again.
            dialog.setVisible(true);
            dialog.toFront();
            dialog.setPreferredSize(new Dimension(400, 400));
            Object result = optionPane.getValue();
            if (result == null)
                continue;
        }
    }

    /**
     * @param initialSessionId the session ID
     */
    public static void setSessionId(String initialSessionId)
    {
        sessionId = initialSessionId;
    }

    /**
     * @return the session ID
     */
    public static String getSessionId()
    {
        return sessionId;
    }

    /**
     * Sets the session id first, then builds 19 strings in up to two passes, as ConsoleReporter's
     * table does but with its own seeds and masks. Empty encoded text fills the remaining slots
     * with empty strings.
     */
    static
    {
        setSessionId("");
        // Decode the string table
        String[] decoded = new String[19];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '%';
        int position = -1;
        int seed = 27;
        boolean secondPart = false;
        while (true)
        {
            if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 63;
                    break;
                }
                chars[index] = (char)(chars[index] ^ (seed ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < length)
            {
                partLength = encoded.charAt(position);
                continue;
            }
            if (secondPart)
                break;
            secondPart = true;
            encoded = "";
            length = encoded.length();
            partLength = ';';
            position = -1;
            seed = 106;
        }
        strings = decoded;
        // Must follow the decoding because logFile is built from strings[3]; as a static final
        // field it is assigned exactly once, here.
        logFile = Paths.get(strings[3]);
    }
}
