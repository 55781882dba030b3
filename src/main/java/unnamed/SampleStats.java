/*
 * Statistics over arrays and lists, where an optional short mask restricts the work to entries
 * whose mask value is exactly 1. It offers masked mean and population standard deviation, the
 * normalized direction of summed vectors, and per-component averages of values taken from list
 * items. The per-item values come from a BiPredicate supplied by CollectionUtil, which both fills
 * a three-slot array and decides whether the item counts. computeStats wraps those averages in a
 * Point33.
 */
package unnamed;

import geometry.Point33;
import geometry.Vector3;

import java.util.Iterator;
import java.util.List;
import java.util.function.BiPredicate;

public class SampleStats
{
    private static final String errorMessage = decodeText("");

    private static String decodeText(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do
        {
            if (i >= chars.length) break;
            int mask;
            switch(i % 7)
            {
                case 0: mask = 1; break;
                case 1: mask = 2; break;
                case 2: mask = 74; break;
                case 3: mask = 3; break;
                case 4: mask = 18; break;
                case 5: mask = 72; break;
                default: mask = 107; break;
            }
            chars[i] = (char)(chars[i] ^ (8 ^ mask));
            i++;
        }
        while(i < chars.length);
        return new String(chars).intern();
    }

    /**
     * When the mask has no entry of 1, n is 0 and the result is NaN; for values {2,4,6} and mask
     * {1,0,1} the mean is 4.
     */
    private static double maskedMean(double[] values, short[] theMask)
    {
        double sum = 0;
        int n = 0;

        if(theMask == null)
        {
            for(int i = 0; i< values.length; i++)
            {
                sum+= values[i];
                n++;
            }

            return sum/n;
        }

        for(int i = 0; i< values.length; i++)
        {
            if(theMask[i] == 1)
            {
                sum+=values[i];
                n++;
            }
        }

        return sum/n;
    }

    public static Vector3 averageVectors(List<Vector3> vectors)
    {
        // Returns null for a list CollectionUtil.isEmpty reports empty. The sum is normalized, so
        // the result is a direction rather than an arithmetic mean.
        if(CollectionUtil.isEmpty(vectors)) return null;
        Vector3 average = new Vector3();
        for(Vector3 v : vectors)
        {
            average.x+=v.x;
            average.y+=v.y;
            average.z+=v.z;
        }

        average.normalize();
        return average;
    }

    public static boolean accumulateMatches(List<?> items, short[] theMask, double[] sums)
    {
        if(CollectionUtil.isEmpty(items)) return false;
        BiPredicate matchFunction = CollectionUtil.predicateOf(items);
        if(matchFunction == null) return false;

        // Clears the caller's array so that the averages below start from zero; when predicateOf
        // returns null, the array is left untouched.
        for(int c=0;c<sums.length;c++)
        {
            sums[c] = 0;
        }

        Iterator itr = items.iterator();
        double[] nextDoubles = new double[3];

        int matchCount = 0;
        for(int currentEl = 0; currentEl < items.size(); currentEl++)
        {
            try
            {
                // An index past the end of a short mask throws inside the try, so that item is
                // logged and skipped, and the loop continues.
                if(theMask == null || theMask[currentEl] == 1)
                {
                    if (matchFunction.test(items.get(currentEl), nextDoubles))
                    {
                        // Only the first min(sums.length, 3) components are accumulated.
                        for (int c = 0; c < sums.length && c < nextDoubles.length; c++)
                        {
                            sums[c] += nextDoubles[c];
                        }
                        matchCount++;
                    }
                }
            }
            catch(Exception ex)
            {
                Log.logger.error(errorMessage);
                Log.logger.error(Log.format(ex));
            }
        }

        // Returns false when no item matched, leaving sums zeroed. Otherwise each sum becomes a
        // mean, so matches with first components 2 and 4 give 3.
        if(matchCount == 0) return false;

        for(int c=0;c<sums.length;c++)
        {
            sums[c] = sums[c]/matchCount;
        }
        return true;
    }

    public static Point33 computeStats(List<?> items, short[] theMask)
    {
        double[] nextDoubles = new double[3];
        // The array has three slots, so the Point33 gets one average per component, or null when
        // nothing matched.
        if(!accumulateMatches(items, theMask, nextDoubles)) return null;
        return new Point33(nextDoubles);
    }

    public static Point33 computeStatsAll(List<?> items)
    {
        return computeStats(items, null);
    }

    public static double standardDeviation (double[] values)
    {
        return maskedStandardDeviation(values, null);
    }

    public static double standardDeviationOfList(List<Double> values)
    {
        double[] doubleList = new double[values.size()];
        for(int i=0;i<values.size();i++)
        {
            // Unboxing a null element throws NullPointerException.
            doubleList[i] = values.get(i);
        }
        return standardDeviation(doubleList);
    }

    public static double maskedStandardDeviation(double[] values, short[] theMask)
    {
        // Null or empty input gives 0, while a mask with no 1 entries reaches sum/0 and gives NaN.
        if(values == null || values.length == 0) return 0;
        double mean = maskedMean(values, theMask);
        double sum = 0;
        int n = 0;


        for(int i = 0; i< values.length; i++)
        {
            if(theMask == null || theMask[i] == 1)
            {
                sum += (values[i] - mean) * (values[i]-mean);
                n++;
            }
        }

        // Divides by n, not n-1, giving the population value: for {2,4,6} the squared deviations
        // sum to 8, and the square root of 8/3 is about 1.633.
        return  Math.sqrt(sum/n);
    }

}
