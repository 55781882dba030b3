package unnamed;

import annotations.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.Date;

import java.util.Locale;

import org.apache.commons.lang3.time.DurationFormatUtils;

/**
 * Useful minimal-dependencies utility class for handling datetime information.
 */
public class DateTimeUtil
{
    private static final String[] texts;
    
    static
    {
        // Decodes the two packed string tables; each entry is preceded by its length
        String[] decoded = new String[25];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 19;
        int position = -1;
        int key = 35;
        boolean secondTable = false;
        
        while (true)
        {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength)
            {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondTable) break;
            
            packed = "";
            packedLength = packed.length();
            partLength = 16;
            position = -1;
            key = 60;
            secondTable = true;
        }
        
        texts = decoded;
    }
    
    public static final String DATE_PATTERN = texts[11];
    public static final String DATE_TIME_PATTERN = texts[23];
    public static final String SHORT_DATE_PATTERN = texts[4];
    public static final String DATE_HOUR_PATTERN = texts[14];
    public static final String TIMESTAMP_PATTERN = texts[22];
    public static final String MONTH_PATTERN = texts[9];
    public static final String YEAR_PATTERN = texts[10];
    public static final String FULL_PATTERN = texts[24];
    public static final String[] DATE_PATTERNS = new String[] { texts[4], texts[0], texts[8], texts[11], texts[6] };
    
    protected static String defaultPattern = texts[14];
    
    public static String getDefaultPattern()
    {
        return defaultPattern;
    }
    
    /**
     * Formats the current date with the specified pattern.
     * 
     * @param pattern the pattern to format with
     * @return the formatted string
     */
    public static String formatWithPattern(String pattern)
    {
        Date date = new Date();
        return createFormat(pattern).format(date);
    }
    
    /**
     * Converts an object into a date object.
     * 
     * Supported types: {@link String}, {@link Long}, {@link Date}
     * 
     * @param object the object to convert
     * @return <code>null</code> if it couldn't be converted
     */
    @Nullable
    public static Date toDate(@Nullable final Object object)
    {
        if (object instanceof String)
        {
            String s = "";
            if (((String)object).isEmpty())
                return null;
            for (String pattern : DATE_PATTERNS)
            {
                DateFormat format = new SimpleDateFormat(pattern);
                try
                {
                    return format.parse((String)object);
                }
                catch (ParseException e)
                {
                    s = e.getMessage();
                }
            }
            
            Log.logger.error(s);
        }
        else if (object instanceof Date) return (Date)object;
        else if (object instanceof Long) return new Date((Long)object);
        
        return null;
    }
    
    public static SimpleDateFormat createFormat(String pattern)
    {
        return new SimpleDateFormat(pattern);
    }
    
    public static SimpleDateFormat getDateTimeFormat()
    {
        return new SimpleDateFormat(texts[14]);
    }
    
    public static SimpleDateFormat getShortDateFormat()
    {
        return new SimpleDateFormat(texts[4]);
    }
    
    public static SimpleDateFormat getMonthFormat()
    {
        return new SimpleDateFormat(texts[11]);
    }
    
    public static SimpleDateFormat getTimeFormat()
    {
        return new SimpleDateFormat(texts[13]);
    }
    
    /**
     * Returns a formatted string of the current date time.
     * 
     * @return the formatted string
     */
    public static String formatNow()
    {
        return formatDate(new Date());
    }
    
    /**
     * Returns a formatted string of the current day.
     * 
     * @return the formatted date time
     */
    public static String formatToday()
    {
        return formatWithPattern(texts[19]);
    }
    
    /**
     * Returns a formatted string of the current date and time.
     * 
     * @return the formatted date time
     */
    public static String formatDateTime()
    {
        return formatWithPattern(texts[14]);
    }
    
    /**
     * Returns a formatted timestamp string.
     * 
     * @return the formatted string
     */
    public static String formatTimestamp()
    {
        return formatWithPattern(texts[22]);
    }
    
    /**
     * Returns a formatted date string.
     * 
     * @return the formatted string
     */
    public static String formatShortDate()
    {
        return formatWithPattern(texts[1]);
    }
    
    /**
     * Creates a formatter with the default date pattern.
     * 
     * @return the standard {@link SimpleDateFormat}
     */
    public static SimpleDateFormat createDefaultFormat()
    {
        return new SimpleDateFormat(getDefaultPattern());
    }
    
    /**
     * Formats a standard date.
     * 
     * @param date the date to format
     * @return the formatted date as string
     */
    public static String formatDate(Date date)
    {
        SimpleDateFormat format = createDefaultFormat();
        return format.format(date);
    }
    
    private DateTimeUtil()
    {
        super();
    }
    
    /**
     * Formats the current time as string.
     * 
     * @return the formatted string
     */
    public static String formatCurrentDate()
    {
        return formatCurrentWithPattern(getDefaultPattern());
    }
    
    /**
     * Formats the current date and uses the specified pattern.
     * 
     * @param pattern the pattern to use
     * @return the formatted string
     */
    public static String formatCurrentWithPattern(String pattern)
    {
        return formatDateWith(now(), pattern);
    }
    
    /**
     * @return the current datetime.
     */
    public static Date now()
    {
        return Calendar.getInstance().getTime();
    }
    
    /**
     * @return the current datetime in milliseconds.
     */
    public static long currentMillis()
    {
        return System.currentTimeMillis();
    }
    
    /**
     * @param date The date to format.
     * @param pattern The pattern to format with.
     * @return the formatted date as string.
     */
    public static String formatDateWith(Date date, String pattern)
    {
        if (date == null) return "";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }
    
    /**
     * Parses a string to a Date with the specified datePattern.
     * 
     * @param dateString the text to parse
     * @param datePattern the pattern to parse with
     * @return the parsed date, or <code>null</code> if parsing failed
     */
    public static Date parseDate(String dateString, String datePattern)
    {
        SimpleDateFormat format = new SimpleDateFormat(datePattern, Locale.getDefault());
        Date date = null;
        
        try
        {
            date = format.parse(dateString);
        }
        catch (ParseException e)
        {
            Log.logger.error(texts[2] + dateString + texts[3] + datePattern + "");
        }
        
        return date;
    }
    
    /**
     * Returns the whole days between two dates.
     * @param d1 the start date
     * @param d2 the end date
     * @return the number of whole days from d1 to d2
     */
    public static double daysBetween(Date d1, Date d2)
    {
        return (d2.getTime() - d1.getTime()) / (3600 * 24 * 1000);
    }
    
    /**
     * Formats a duration given in seconds to a string. The pattern is chosen depending on whether the duration
     * is shorter than one day, shorter than two days, or longer. Uses {@link DurationFormatUtils#formatDuration(long, String, boolean)}.
     * 
     * @param seconds the duration in seconds
     * @return the string representation
     */
    public static String formatDuration(long seconds)
    {
        String patternShort = texts[15];
        String patternNormal = texts[17];
        String patternLong = texts[21];
        
        if (seconds < 0) seconds = 0;
        long milliseconds = seconds * 1000;
        String durationString = "";
        
        if (seconds < 86400L) durationString = DurationFormatUtils.formatDuration(milliseconds, patternShort, true);
        else if (seconds < 86400L * 2) durationString = DurationFormatUtils.formatDuration(milliseconds, patternNormal, true);
        else durationString = DurationFormatUtils.formatDuration(milliseconds, patternLong, true);
        
        return durationString;
    }
    
    /**
     * Formats an elapsed duration after rounding it to seconds.
     * 
     * @param millis the elapsed duration
     * @return the formatted string
     */
    public static String formatElapsed(long millis)
    {
        return formatDuration(toRoundedSeconds(millis));
    }
    
    /**
     * @param diff the duration or elapsed time
     * @return array containing value for day at index 0, hour at 1, minute at 2 and seconds at 3
     */
    public static long[] splitDuration(long diff)
    {
        // Four values to hold the split data
        long[] splitted = new long[4];
        
        // Compute the seconds
        splitted[3] = diff >= 60 ? diff % 60 : diff;
        diff /= 60;
        
        // Now compute the minutes
        splitted[2] = diff >= 60 ? diff % 60 : diff;
        diff /= 60;
        
        // Now compute hours
        splitted[1] = diff >= 24 ? diff % 24 : diff;
        diff /= 24;
        
        // days
        splitted[0] = diff;
        
        return splitted;
    }
    
    public static String pluralSuffix(long value)
    {
        return value != 1L ? "" : "";
    }
    
    public static String joinDurationParts(long diff[])
    {
        final String[] elements = new String[] { texts[7], texts[5], texts[20], texts[12] };
        StringBuilder builder = new StringBuilder(100);
        
        for (int i = 0; i < elements.length; ++i)
        {
            if (diff[i] > 0)
            {
                builder.append(" " + diff[i] + elements[i] + pluralSuffix(diff[i]));
            }
        }
        if (builder.length() == 0) builder.append(texts[18]);
        
        return builder.toString();
    }
    
    /**
     * Formats a duration, rounded to seconds, as string.
     * 
     * @param seconds the duration
     * @return the formatted string
     */
    public static String formatSecondsDuration(long seconds)
    {
        long[] data = splitRoundedSeconds(seconds);
        return joinDurationParts(data);
    }
    
    /**
     * Formats duration <b>milliseconds</b> as string.
     * 
     * @param milliseconds the duration in milliseconds
     * @return the formatted string
     */
    public static String formatMilliseconds(long milliseconds)
    {
        long secs = (long)(milliseconds / 1000.0F);
        long[] data = splitDuration(secs);
        return joinDurationParts(data);
    }
    
    /**
     * Converts a duration to seconds and rounds it.
     * 
     * @param nanos the duration
     * @return the rounded seconds
     */
    public static long toRoundedSeconds(long nanos)
    {
        return Math.round(Log.toSeconds(nanos));
    }
    
    /**
     * Computes the rounded duration to seconds from nanoseconds.
     * 
     * @param nanos the duration timespan in nanoseconds
     * @return array containing value for day at index 0, hour at 1, minute at 2 and seconds at 3
     */
    public static long[] splitRoundedSeconds(long nanos)
    {
        long secs = toRoundedSeconds(nanos);
        return splitDuration(secs + 0);
    }
    
    /**
     * Retrieves a formatted {@link String} that displays the difference between to points in time.
     * Both input values need to have the same time unit.
     * 
     * @param firstTimestamp time value in long
     * @param secondTimestamp time value in long
     * @return the whole millions of the difference followed by the remainder
     */
    public static String formatDurationBetween(long firstTimestamp, long secondTimestamp)
    {
        String timeElapsed = "";
        // splits the difference into whole millions and the remainder
        final double oneSix = 1000000.0;
        
        long elapsed = secondTimestamp - firstTimestamp;
        int before = (int)(elapsed * 0.000001);
        double after = elapsed - (oneSix * before);
        
        timeElapsed = before + "" + after;
        
        return timeElapsed;
    }
    
    /**
     * @param duration the duration in milliseconds
     * @return the formatted time
     */
    public static String formatTimeAgo(long duration)
    {
        Date date = new Date(currentMillis() - duration - 3600000);
        return DateFormat.getTimeInstance().format(date);
    }
    
    /**
     * Converts a given date formatted in pattern A into another date formatted in pattern B using the {@link DateTimeFormatter} class.
     *
     * If parsing the date fails, an empty string is returned.
     * 
     * @param date the date to format
     * @param fromPattern the origin format
     * @param toPattern the target format
     * @return the converted date
     */
    public static String convertDatePattern(String date, String fromPattern, String toPattern)
    {
        DateTimeFormatter parser = DateTimeFormatter.ofPattern(fromPattern);
        DateTimeFormatter toFormatter = DateTimeFormatter.ofPattern(toPattern);
        
        try
        {
            return toFormatter.format(parser.parse(date));
        }
        catch (DateTimeParseException e)
        {
            Log.logger.error(texts[16], fromPattern, date);
        }
        
        return "";
    }
}
