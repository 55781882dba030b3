/*
 * Reports progress and messages to the application log and standard output instead of a window.
 * Construction optionally creates a MultiValueLog recorder, logs a label and header, and starts
 * the elapsed-time clock. addEntry then stores entries in that recorder, printStats prints its
 * dump and flushRecorder clears it. setProgress caps a percentage and draws a fixed-width text bar
 * through printProgressBar. Operations tied to views, buttons, lines and panels do nothing or
 * return null, 0 or an empty title, and message templates come from a string table built once in
 * the static initializer.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

public class ConsoleReporter implements MessageSink
{
    /**
     * Holds the recorded label/message entries; null unless the constructor was asked to record,
     * which is why addEntry and flushRecorder check hasRecorder first.
     */
    @Nullable protected final MultiValueLog recorder;
    /**
     * Milliseconds since the epoch at the last resetTimer call; getElapsedTime subtracts it from
     * the current time.
     */
    protected long startTime;
    /**
     * Last value accepted by setProgress, already capped at 100; stays 0 until the first accepted
     * call.
     */
    float percent;
    protected StringBuilder buffer = new StringBuilder();

    /**
     * The shorter constructors chain downward, defaulting to no recording, no label and no header.
     */
    public ConsoleReporter()
    {
        this(false);
    }

    public ConsoleReporter(boolean recording)
    {
        this(recording, null);
    }

    public ConsoleReporter(boolean recording, @Nullable String label)
    {
        this(recording, label, null);
    }

    /**
     * The label is logged through the strings[0] template, and the header only when it is not
     * empty; afterwards, if Config3.getConfig() returns null, the session id in ActionHandler is
     * set to an empty string.
     */
    public ConsoleReporter(boolean recording, @Nullable String label, @Nullable String header)
    {
        String initialSessionId = ActionHandler.getSessionId();
        recorder = recording ? new MultiValueLog() : null;
        if (label != null)
            Log.LOGGER.info(strings[0], label);
        if (!CollectionUtil.isEmpty(header))
            Log.LOGGER.info(header);
        // resetTimer is final, so calling it from the constructor cannot dispatch to a subclass
        // override that would run before the subclass is initialized.
        resetTimer();
        if (Config3.getConfig() == null)
            ActionHandler.setSessionId("");
    }

    /**
     * @param message The message to log
     */
    @Override
    public void logMessage(@Nullable String message)
    {
        // Suppressed while Busy reports quiet mode, whereas logInfo logs unconditionally.
        if (!Busy.isQuiet())
            Log.LOGGER.info(message);
    }

    @Override
    public void addEntry(String label, String message)
    {
        String initialSessionId = ActionHandler.getSessionId();
        // With a recorder, the entry is stored and the method returns without logging unless the
        // session id read on entry is null. Without a recorder, the entry is logged through the
        // strings[4] template.
        if (hasRecorder())
        {
            recorder.addEntry(label, message);
            if (initialSessionId != null) return;
        }
        Log.LOGGER.info(strings[4], label, message);
    }

    /**
     * Document-style operations have no console counterpart here: setters ignore their input and
     * getters return 0, null or an empty title.
     */
    @Override
    public void setLimit(int documentLimit)
    {
    }

    @Override
    public int getCount()
    {
        return 0;
    }

    @Override
    public MessageKind getItemType()
    {
        return null;
    }

    @Override
    public String getTitle()
    {
        return "";
    }

    @Override
    public void logInfo(String string)
    {
        Log.LOGGER.info(string);
    }

    @Override
    public List<String> getLines()
    {
        return null;
    }

    @Override
    public void setFooter(String message)
    {
    }

    @Override
    public void appendLines(String[] lines)
    {
    }

    @Override
    public void setHeader(String header)
    {
    }

    @Override
    public void setLines(String[] lines)
    {
    }

    @Override
    public Component createView(DisplayMode mode)
    {
        return null;
    }

    @Override
    public void refresh()
    {
    }

    @Override
    public AbstractButton getButton()
    {
        return null;
    }

    /* (non-Javadoc)
     * @see unnamed.MessageSink#printStats()
     */
    @Override
    public void printStats()
    {
        // Uses System.out.print, so no newline is added after the dump.
        if (isStatsEnabled())
            System.out.print(strings[3] + getRecorder().dump());
    }

    @Override
    public void flushRecorder()
    {
        if (hasRecorder())
            recorder.clear();
    }

    private boolean hasRecorder()
    {
        return recorder != null;
    }

    @Override
    public boolean setProgress(Float percent)
    {
        // A negative value returns false and leaves percent unchanged; percent must not be null,
        // since the comparison unboxes it. For example, 130 is stored as 100 and drawn as a full
        // bar, while -5 is rejected.
        if (percent >= 0)
        {
            this.percent = Math.min(100, percent); // ensure the value never exceeds 100%
            printProgressBar(this.percent, 100);
            return true;
        }
        return false;
    }

    /**
     * @param percent the current value
     * @param max The maximum of percent
     */
    public static void printProgressBar(float percent, int max)
    {
        String initialSessionId = ActionHandler.getSessionId();
        int progressBarWidth = 50;

        // Filled cells scale percent against max: with percent 40 and max 100, 40 / 100 * 50 gives
        // 20 of the 50 cells. Dividing in double keeps the fraction until the final truncation to
        // int.
        int filledSpace = (int)((double) percent / max * progressBarWidth);

        StringBuilder progressBar = new StringBuilder().append(strings[1]);
        if (initialSessionId == null) Config3.check(new Config3[3]);
        for (int i = 0; i < progressBarWidth; i++)
            if (i < filledSpace)
                progressBar.append("").append(initialSessionId == null ? " " : "");
            else
                progressBar.append(" ");
        progressBar.append(strings[2]);
        // The same ratio scaled to 100 and truncated, so 33.7 of 100 prints 33.
        progressBar.append((int)((double) percent / max * 100.0)).append("");

        System.out.print(progressBar.toString());

        // Ends the line only when the bar is complete; exact float equality means a value such as
        // 99.99 never does.
        if (percent == max) System.out.println();
    }

    @Override
    public float getPercent()
    {
        return percent;
    }

    @Override
    @Nullable
    public MultiValueLog getRecorder()
    {
        return recorder;
    }

    @Override
    public final void resetTimer()
    {
        startTime = System.currentTimeMillis();
    }

    @Override
    public long getStartTime()
    {
        return startTime;
    }

    @Override
    public long getElapsedTime()
    {
        return System.currentTimeMillis() - startTime;
    }

    @Override
    public ProgressPanel getProgressPanel()
    {
        return null;
    }

    /**
     * Message templates used by the constructor, addEntry, printProgressBar and printStats,
     * indexed by position and filled once by the static initializer.
     */
    private static final String[] strings;

    /**
     * Builds the table from encoded text in up to two passes, each with its own seed and first
     * segment length. Each char of a segment is XORed with seed ^ a mask picked by the char's
     * index mod 7. The char right after a segment gives the next segment's length. Empty encoded
     * text fills the remaining slots with empty strings and stops the loop.
     */
    static
    {
        // Decode the string table
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u0015';
        int position = -1;
        int seed = 3;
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
                    mask = 123;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 93;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 21;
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
            partLength = '\u0011';
            position = -1;
            seed = 32;
        }
        strings = decoded;
    }
}
