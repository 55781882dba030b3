/*
 * Measures wall-clock milliseconds since construction or the last restart. Once the elapsed time
 * reaches a cutoff, logSlow writes a warning with the label and the formatted duration. The
 * restart methods move the start to the very time that lap read, so no gap is lost between
 * measurement and restart. A static level shared by all instances makes defaultTimeout return 30
 * at level 0 and 0 otherwise.
 */
package unnamed;

import annotations.Nullable;

public class Stopwatch
{
    private static int level = 0;
    private static final String[] messages = decodeTexts("", 2, 14);

    /**
     * XORs each char with 76 XOR a seven-value positional key and interns the result; decodeTexts
     * never passes it an empty part.
     */
    private static String decodeText(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do
        {
            int mask;
            switch(i % 7)
            {
                case 0: mask = 6; break;
                case 1: mask = 84; break;
                case 2: mask = 42; break;
                case 3: mask = 8; break;
                case 4: mask = 36; break;
                case 5: mask = 21; break;
                default: mask = 101; break;
            }
            chars[i] = (char)(chars[i] ^ (76 ^ mask));
            i++;
        }
        while(i < chars.length);
        return new String(chars).intern();
    }

    // each part after the first is preceded by a char holding its length
    private static String[] decodeTexts(String packed, int count, int firstLength)
    {
        String[] result = new String[count];
        if (packed.isEmpty()) { java.util.Arrays.fill(result, ""); return result; }
        int n = 0;
        int partLength = firstLength;
        int pos = -1;
        while(true)
        {
            pos++;
            result[n++] = decodeText(packed.substring(pos, pos + partLength));
            pos += partLength;
            if(pos >= packed.length()) return result;
            partLength = packed.charAt(pos);
        }
    }

    public Stopwatch()
    {
        startTime = System.currentTimeMillis();
    }

    protected long startTime;

    public long elapsed(@Nullable String label)
    {
        // Returns the current timestamp from lap, not the elapsed duration that elapsed() returns.
        return lap(label,0);
    }

    public long lap(@Nullable String label, long cutoff)
    {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime-startTime;
        // With cutoff 0, any non-negative elapsed time logs, and a clock moved backwards gives a
        // negative difference that skips the log.
        if(diff >= cutoff)
        {
            logSlow(diff,label);
        }
        return currentTime;
    }

    public long elapsed()
    {
        return System.currentTimeMillis()-startTime;
    }

    public long restart(@Nullable String label)
    {
        return restartIfAtLeast(label, 0);
    }

    public long restartIfAtLeast(@Nullable String label, long cutoff)
    {
        // The restart happens whatever the cutoff, which only gates logging: with start 1000, now
        // 1050 and cutoff 100, nothing is logged and startTime becomes 1050.
        startTime = lap(label,cutoff);
        return startTime;
    }

    protected void logSlow(long duration, @Nullable String label)
    {
        // messages[0] stands in for a null label, and messages[1] separates the label from the
        // duration.
        String msg = label == null ? messages[0] : label;
        Log.logger.warn(msg + messages[1]+ Log.formatDuration(duration));
    }

    public static void setLevel(int l)
    {
        level = l;
    }

    public static int getLevel()
    {
        return level;
    }

    public static int defaultTimeout()
    {
        return getLevel() == 0 ? 30 : 0;
    }

}
