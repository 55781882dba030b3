/*
 * Supplies a MessageSink that accepts every call and does nothing, for callers that need a sink
 * but want no output. One shared INSTANCE is created in the static initializer after the name
 * returned by getName has been decoded. Setters ignore their input, getters return 0, false or
 * null, and getName is the only method returning stored state.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * The null object pattern is used with {@link MessageSink} to implement do-nothing behavior
 */
public class NullReporter implements MessageSink
{
    /**
     * Shared instance; the class has no per-instance state, so one object can serve every caller.
     */
    public static final NullReporter INSTANCE;
    private static final String name;

    /**
     * Each char of the encoded name is XORed with 31 ^ a mask picked by its index mod 7; the break
     * at the top stops an empty input before any char is read.
     */
    static
    {
        // Decode the name
        char[] chars = "".toCharArray();
        int index = 0;
        do
        {
            if (index >= chars.length) break;
            int mask;
            switch (index % 7)
            {
            case 0:
                mask = 86;
                break;
            case 1:
                mask = 25;
                break;
            case 2:
                mask = 36;
                break;
            case 3:
                mask = 46;
                break;
            case 4:
                mask = 84;
                break;
            case 5:
                mask = 38;
                break;
            default:
                mask = 89;
                break;
            }
            chars[index] = (char)(chars[index] ^ (31 ^ mask));
            index++;
        }
        while (index < chars.length);
        name = new String(chars).intern();
        // Created last, once name has been assigned.
        INSTANCE = new NullReporter();
    }

    @Override
    public void logMessage(@Nullable String message)
    {
    }

    @Override
    public void addEntry(String label, String value)
    {
    }

    @Override
    public void setTitle(String text)
    {
    }

    @Override
    public void setSubtitle(String text)
    {
    }

    @Override
    public void setPrefix(String text)
    {
    }

    @Override
    public void setSuffix(String text)
    {
    }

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
        // Returns null here, where ConsoleReporter returns an empty title, so callers that may
        // receive either sink must handle null.
        return null;
    }

    @Override
    public void logInfo(String string)
    {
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

    @Override
    public void printStats()
    {
    }

    /**
     * Always false, so every progress value appears rejected, unlike ConsoleReporter, which
     * returns true for any non-negative value.
     */
    @Override
    public boolean setProgress(@Nullable Float percent)
    {
        return false;
    }

    @Override
    public float getPercent()
    {
        return 0;
    }

    @Override
    @Nullable
    public MultiValueLog getRecorder()
    {
        // No recorder exists, so callers reading it must handle null.
        return null;
    }

    @Override
    public void flushRecorder()
    {
    }

    @Override
    public void resetTimer()
    {
    }

    @Override
    public long getStartTime()
    {
        // Start and elapsed times are both 0 because resetTimer records nothing.
        return 0;
    }

    @Override
    public long getElapsedTime()
    {
        return 0;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public ProgressPanel getProgressPanel()
    {
        return null;
    }
}
