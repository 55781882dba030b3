/*
 * Mutable closed numeric interval whose constructors and setters all go through setRange, which
 * keeps min no greater than max by swapping reversed bounds. Queries for containment, overlap,
 * ordering, centre and length read the two fields directly. The no-argument constructor gives a
 * default range that toString reports with a fixed text. toString builds its output from the texts
 * array, which is decoded once at class load.
 */
package unnamed;

import java.util.Objects;

/**
 * Class representing a numeric interval.
 */
public class Interval
{
    private double min,max;

    /**
     * Holds the default range rather than a zero-length one, and the instance is mutable, so
     * calling a setter on it changes it for every user.
     */
    public static final Interval EMPTY;
    static
    {
        EMPTY = new Interval();
    }

    public Interval()
    {
        // Double.MIN_VALUE is the smallest positive double, so this default range excludes zero
        // and all negative values.
        min = Double.MIN_VALUE;
        max = Double.MAX_VALUE;
    }

    public Interval(double min, double max)
    {
        setRange(min,max);
    }

    public Interval(Interval o)
    {
        min = o.min;
        max = o.max;
    }

    private static final String[] texts = decodeTexts("", 2, 12);

    /**
     * XORs each char with 20 XOR a key that cycles through seven values by position, then interns
     * the result; the do-while reads chars[0] before any length check.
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
                case 0: mask = 103; break;
                case 1: mask = 32; break;
                case 2: mask = 5; break;
                case 3: mask = 28; break;
                case 4: mask = 10; break;
                case 5: mask = 86; break;
                default: mask = 125; break;
            }
            chars[i] = (char)(chars[i] ^ (20 ^ mask));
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

    public void setRange(double min,double max)
    {
        // Reversed bounds are swapped, so setRange(5,2) stores [2,5]; comparisons with NaN are
        // false, so NaN is stored as given.
        if(min > max)
        {
            this.min = max;
            this.max = min;
            return;
        }
        this.min = min;
        this.max = max;
    }

    public void setFrom(Interval o)
    {
        min = o.getMin();
        max = o.getMax();
    }

    @Override
    public String toString()
    {
        // Exact equality with the default bounds selects texts[0]; any other range prints min,
        // max, texts[1] and the length in that order.
        if(min == Double.MIN_VALUE && max == Double.MAX_VALUE)
        {
            return texts[0];
        }
        return min + "" + max + texts[1] +  getLength() + "";
    }

    public static boolean isWithin(double value, double min, double max)
    {
        // Both ends are inclusive.
        return value >= min && value <= max;
    }

    public boolean contains(double value)
    {
        return isWithin(value, this.min,this.max);
    }

    public boolean containsRange(Interval i)
    {
        // Inclusive on both sides, so equal intervals contain each other.
        return this.min <= i.min && this.max >= i.max;
    }

    public double getMin()
    {
        return min;
    }

    public double getMax()
    {
        return max;
    }

    public boolean overlaps(Interval range)
    {
        // Closed test: touching endpoints count, so [0,1] overlaps [1,2].
        return min <= range.max && range.min <= max;
    }

    public void setMin(double min)
    {
        // A new min above max drags max up with it, so [0,5].setMin(7) gives [7,7].
        setRange(min,Math.max(min,max));
    }

    public void setMax(double max)
    {
        // A new max below min drags min down with it, so [3,5].setMax(1) gives [1,1].
        setRange(Math.min(min,max),max);
    }

    public double getCenter()
    {
        return (getMin()+getMax())*.5;
    }

    public double getLength()
    {
        return getMax()-getMin();
    }

    public int compareRange(Interval targetRange)
    {
        // Returns 0 for any overlap, -1 when this interval lies wholly below the target, and 1
        // when it lies wholly above.
        if(overlaps(targetRange)) return 0;
        else return getMax() < targetRange.getMin() ?  -1 : 1;
    }

    @Override
    public boolean equals(Object other)
    {
        if(!(other instanceof Interval)) return false;
        Interval o = (Interval)other;
        return min == o.min && max == o.max;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(min,max);
    }

    public void reset()
    {
        // Resets to the single point [0,0], not to the default range.
        setRange(0,0);
    }
}
