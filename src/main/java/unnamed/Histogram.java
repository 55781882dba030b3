/*
 * Builds and works with one-dimensional count histograms: equal-width bins starting at minValue,
 * filled from double arrays (optionally masked), from image pixels or from ready-made counts.
 * Values go in through addValue, which picks a bin by floor((value - minValue) / binWidth) and
 * updates total, weightedSum and maxCount as it counts. After splicing, recomputeStats rebuilds
 * those derived fields. pickPeaks sums counts over a sliding window, keeps local maxima that pass
 * a threshold and a distance test, and returns them as a new Histogram over the same range. Static
 * helpers return raw 256-bin arrays from images, byte buffers and lists. A histogram can be drawn
 * as a chart image, listed as labelled text lines with describe, or filled from text with
 * loadText, whose labels come from a keys table decoded when the class loads.
 */
package unnamed;

import annotations.Nullable;
import app.image.ImageFrame;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the bin array together with the range and summary fields derived from it; most
 * constructors fill counts through addValue, so binWidth, minValue and counts must be set before
 * the first addValue call.
 */
public class Histogram
{
    private int counts[]; // bin counts
    private double minValue, maxValue, binWidth; // min, max and width of the bins
    /**
     * Number of values counted, which is the sum of all bins for histograms built from counts.
     */
    private long total;
    /**
     * Sum of the counted values, or of count times bin low edge when built from counts; getMean
     * divides it by total.
     */
    private double weightedSum;
    /**
     * Largest single bin count; several constructors start it at Integer.MIN_VALUE so the first
     * counted bin replaces it, while reset sets it to 0.
     */
    private int maxCount;
    /**
     * Opaque object the caller can attach; the class only stores it and hands it back.
     */
    private Object tag;

    private static final boolean debugFlag = false;

    private static final Color foregroundColor = Color.black;
    private static final Stroke strokeStyle = new BasicStroke(1);
    private static final Color greenColor = Color.green;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int[] getCounts()
    {
        return counts;
    }

    public double getMin()
    {
        return minValue;
    }

    public double getMax()
    {
        return maxValue;
    }

    public double getBinWidth()
    {
        return binWidth;
    }

    public int getMaxCount()
    {
        return maxCount;
    }

    public long getTotal()
    {
        return total;
    }

    public int getBinCount()
    {
        // Zero for a histogram that has been reset or has never been given bins.
        return counts != null ? counts.length : 0;
    }

    public int getCount(int i)
    {
        // Indexes outside the bins, or a missing bin array, read as 0 instead of throwing.
        return (counts != null && i >= 0 && i < counts.length) ? counts[i] : 0;
    }

    public double getMean()
    {
        // Guarded so an empty histogram reports a mean of 0 rather than NaN.
        return total == 0 ? 0 : (weightedSum / total);
    }

    public Histogram()
    {
        reset();
    }

    public void reset()
    {
        // Leaves weightedSum and tag untouched, so callers that need a clean mean must clear
        // weightedSum themselves, as loadText does.
        counts = null;
        minValue = maxValue = binWidth = 0;
        total = 0;
        maxCount = 0;
    }

    public Histogram(int numBins, double binWidth, double minValue)
    {
        this.binWidth = binWidth;
        this.minValue = minValue;
        // The upper bound is derived from the bin layout rather than from data; for example 10
        // bins of width 0.5 from 2.0 give maxValue 7.0.
        this.maxValue = minValue + binWidth * numBins;
        this.total = 0;
        counts = new int[numBins];
        // Starting at Integer.MIN_VALUE lets the first addValue set maxCount; until a value is
        // counted, getMaxCount returns that sentinel.
        maxCount = Integer.MIN_VALUE;
    }

    /**
     * Copies c, so later changes to the caller's array do not reach this histogram.
     */
    public Histogram(int[] c, double binWidth, double minValue)
    {
        reset();
        this.binWidth = binWidth;
        this.minValue = minValue;
        if(c != null)
        {
            int numBins = c.length;
            this.maxValue = minValue + binWidth * numBins;
            this.maxCount = Integer.MIN_VALUE;
            counts = new int[numBins];
            this.total = 0;
            for(int i = 0; i < numBins; i++)
            {
                counts[i] = c[i];
                if(counts[i] > maxCount)
                    maxCount = counts[i];
                total += c[i];
                // Each bin contributes its count times its low edge; for c = [2, 3], width 0.5 and
                // min 1.0 this gives 2*1.0 + 3*1.5 = 6.5, so the mean is 6.5 / 5 = 1.3.
                weightedSum += c[i] * (minValue + binWidth * i);
            }
        }
    }

    public Histogram(int c[], double minValue, double maxValue, double binWidth, long total, int maxCount)
    {
        // Stores c itself rather than a copy, so the caller and this histogram share one array and
        // total and maxCount are trusted as given.
        this.counts = c;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.binWidth = binWidth;
        this.total = total;
        this.maxCount = maxCount;
        weightedSum = 0;
        if(c != null)
        {
            for(int i = 0; i < c.length; i++)
                weightedSum += c[i] * (minValue + binWidth * i);
        }
    }

    /**
     * Counts, for each nonzero-level pixel of frame, the colour index of the matching image pixel
     * into 256 bins of width 1; a null frame leaves every bin at zero.
     */
    public Histogram(@Nullable ImageFrame frame, BufferedImage image, int imageZoom) {
        counts = new int[256];
        this.minValue = 0;
        this.maxValue = 255;
        this.binWidth = 1;
        this.total = 0;
        this.maxCount = Integer.MIN_VALUE;
        if(frame == null) {
            return;
        }

        int W = frame.getWidth();
        int H = frame.getHeight();
        int Wi = image.getWidth(), Hi = image.getHeight();
        for(int x = 0; x < W; x++) {
            for(int y = 0; y < H; y++) {
                double level = frame.getLevel(x, y);
                if(level != 0) {
                    // Frame coordinates are mapped through CoordinateMapper with the zoom and
                    // image width before sampling, so the image may be larger than the frame.
                    Point2 p = CoordinateMapper.toImagePoint(x, y, 0, W, imageZoom, Wi);
                    int rgbImage = image.getRGB(p.x, p.y);
                    Color colorImage = new Color(rgbImage);
                    int rgbIndex = ImageWriter.colorIndex(colorImage.getRed(), colorImage.getGreen(), colorImage.getBlue());
                    // Any index of 256 or more is folded into the top bin so it stays inside the
                    // 256-entry array.
                    if(rgbIndex >= 256) rgbIndex = 255;
                    counts[rgbIndex]++;
                    if(counts[rgbIndex] > maxCount) maxCount = counts[rgbIndex];
                    total++;
                }
            }
        }
    }

    // Constructor for a fixed number of bins
    public Histogram(double[] values, short[] mask, int nBins)
    {
        minValue = Double.POSITIVE_INFINITY;
        maxValue = Double.NEGATIVE_INFINITY;
        maxCount = Integer.MIN_VALUE;
        total = 0;
        counts = new int[nBins];
        // Find Min and Max
        if(mask == null) {
            for(int i = 0; i < values.length; i++) {
                if(values[i] < minValue) {
                    minValue = values[i];
                }
                if(values[i] > maxValue) {
                    maxValue = values[i];
                }
            }
        } else {
            for(int i = 0; i < values.length; i++) {
                // Only entries whose mask is exactly 1 take part, both here and when values are
                // added below; mask must be at least as long as values.
                if(mask[i] == 1) {
                    if(values[i] < minValue) {
                        minValue = values[i];
                    }
                    if (values[i] > maxValue) {
                        maxValue = values[i];
                    }
                }
            }
        }

        // Dividing by nBins - 1 makes the largest value land in the last bin instead of just past
        // it; for values from 0 to 10 and nBins 11 the width is 1, and 10 falls in bin 10.
        binWidth = (maxValue - minValue) / (nBins - 1);

        // Add values to histogram
        if(mask == null) {
            for (int i = 0; i < values.length; i++) {
                addValue(values[i]);
            }
        } else {
            for(int i = 0; i < values.length; i++) {
                if(mask[i] == 1) {
                    addValue(values[i]);
                }
            }
        }
    }

    // Constructor for bin width
    public Histogram(double[] values, short[] mask, double binWidth)
    {
        this.binWidth = binWidth;
        minValue = Double.POSITIVE_INFINITY;
        maxValue = Double.NEGATIVE_INFINITY;
        maxCount = Integer.MIN_VALUE;
        total = 0;
        // Find Min and Max
        if(mask == null) {
            for(int i = 0; i < values.length; i++) {
                if(values[i] < minValue) {
                    minValue = values[i];
                }
                if(values[i] > maxValue) {
                    maxValue = values[i];
                }
            }
        } else {
            for(int i = 0; i < values.length; i++) {
                if(mask[i] == 1) {
                    if(values[i] < minValue) {
                        minValue = values[i];
                    }
                    if (values[i] > maxValue) {
                        maxValue = values[i];
                    }
                }
            }
        }
        // The bin count is one more than the number of whole widths in the range; for min 2, max 7
        // and width 2 this gives 1 + 2 = 3 bins, and 7 falls in bin floor(5 / 2) = 2.
        int nBins = 1 + (int) ((maxValue - minValue)/binWidth);
        counts = new int[nBins];
        // Add values to histogram
        if(mask == null) {
            for (int i = 0; i < values.length; i++) {
                addValue(values[i]);
            }
        } else {
            for(int i = 0; i < values.length; i++) {
                if(mask[i] == 1) {
                    addValue(values[i]);
                }
            }
        }
    }

    /**
     * Uses a fixed layout supplied by the caller; values below minValue or at or above minValue +
     * binWidth * nBins are dropped by addValue.
     */
    public Histogram(double[] values, short[] mask, int nBins, double binWidth, double minValue) {
        this.binWidth = binWidth;
        this.minValue = minValue;
        this.maxValue = minValue + binWidth * nBins;
        this.total = 0;
        counts = new int[nBins];
        maxCount = Integer.MIN_VALUE;
        // Add values to histogram
        if(mask == null) {
            for (int i = 0; i < values.length; i++) {
                addValue(values[i]);
            }
        } else {
            for(int i = 0; i < values.length; i++) {
                if(mask[i] == 1) {
                    addValue(values[i]);
                }
            }
        }
    }

    /**
     * Add a value to the current histogram, incrementing the appropriate bin and updating the min/max range when necessary.
     * Returns the bin that was incremented.
     */
    public int addValue(double value) {
        // Calculate the appropriate bin
        int bin = (int) Math.floor((value - minValue) / binWidth);
        // Out-of-range values are not counted, but their bin index is still returned, so callers
        // can get a negative index or one past the end; with min 0 and width 2, the value 5
        // returns bin 2 and -1 returns -1.
        if(bin >= 0 && bin < counts.length) {
            counts[bin]++;
            if(counts[bin] > maxCount) maxCount = counts[bin];
            // Min and max only move for values that were counted.
            if(value < minValue) minValue = value;
            if(value > maxValue) maxValue = value;
            this.weightedSum += value;
            total++;
        }
        return bin;
    }

    /**
     * Inserts len bins of map2, starting at start2, into this histogram's bins at index, clamped
     * to 0..current length, then rebuilds the stats; start2 + len must not exceed map2's bin
     * count.
     */
    public void spliceFrom(int index, Histogram map2, int start2, int len) {
        if(len == 0 || map2 == null || map2.counts == null || map2.counts.length == 0) return;
        int[] a1 = this.counts;
        int[] a2 = map2.counts;
        int m = a1 != null ? a1.length : 0;
        int n = len;
        if (index < 0) index = 0;
        if (index > m) index = m;
        int end1 = index;
        int end2 = m - end1;
        // Example: with bins [a, b, c], index 1 and map2 bins [x, y, z] with start2 1 and len 2,
        // the loops below produce [a, y, z, b, c]: head copied first, tail copied from the back,
        // inserted block last.
        this.counts = new int[m + n];
        for (int i = 0; i < end1; i++) {
            this.counts[i] = a1[i];
        }
        for (int i = 0; i < end2; i++) {
            this.counts[m + n - 1 - i] = a1[a1.length - 1 - i];
        }
        for(int i = 0; i < n; i++) {
            this.counts[index + i] = a2[start2 + i];
        }
        recomputeStats();
    }

    public void appendAll(Histogram map2) {
        if(this.counts == null || map2 == null || map2.counts == null) {
            // With no bins of its own, map2's bins are spliced in at position 0; a null map2
            // yields len 0, so spliceFrom returns at once.
            this.spliceFrom(0, map2, 0, map2 != null && map2.counts != null ? map2.counts.length : 0);
            return;
        }
        this.spliceFrom(this.counts.length, map2, 0, map2 != null && map2.counts != null ? map2.counts.length : 0);
    }

    // Helper function to regenerate stats for updated histogram
    private void recomputeStats() {
        this.total = 0;
        this.weightedSum = 0;
        if(this.counts == null) return;
        this.maxValue = this.minValue + this.binWidth * counts.length;
        this.maxCount = Integer.MIN_VALUE;
        for(int i = 0; i < counts.length; i++) {
            if(counts[i] > maxCount) maxCount = counts[i];
            total += counts[i];
            // Uses each bin's low edge, matching the counts-based constructors rather than
            // addValue's sum of raw values.
            weightedSum += counts[i] * (this.minValue + this.binWidth * i);
        }
    }

    // Finds the bin range left after trimming, from each end, the bins whose running count stays below
    //    proportion of the total; the range spans at least minSize bins
    public static int[] findCentralRange(int[] counts, double proportion, int minSize)
    {
        // end starts at the last bin and start at 0, so if no tail is trimmed the range is the
        // whole array.
        int start = 0, end = counts.length - 1, totalCount = 0;
        for(int i = 0; i < counts.length; i++)
            totalCount += counts[i];
        double threshold = proportion * totalCount;
        int lowerCount = 0;
        for(int i = 0; i < counts.length; i++)
        {
            // start ends on the last bin absorbed into the lower tail; for [1, 0, 5, 0, 1] and
            // proportion 0.2 the threshold is 1.4, bins 0 and 1 fit, and start becomes 1.
            if(lowerCount + counts[i] < threshold)
            {
                lowerCount += counts[i];
                start = i;
            }
            else
                break;
        }
        int upperCount = 0;
        for(int i = counts.length - 1; i >= 0; i--)
        {
            if(upperCount + counts[i] < threshold)
            {
                upperCount += counts[i];
                end = i;
            }
            else
                break;
        }
        // If the range is too narrow, start is pulled back from end; for start 1, end 3 and
        // minSize 3 this gives {0, 3}, and with minSize 4 start clamps to 0 and end becomes 4.
        if(end - start < minSize)
        {
            start = end - minSize;
            if(start < 0)
            {
                start = 0;
                end = minSize;
            }
        }
        return new int[] {start, end};
    }

    /**
     * Scans every pixel and bins its colour index into 256 bins, with indexes of 256 or more
     * folded into bin 255.
     */
    public static int[] colorHistogram(BufferedImage image) {
        int[] hist = new int[256];
        for(int x = 0; x < image.getWidth(); x++) {
            for(int y = 0; y < image.getHeight(); y++) {
                int rgbIndex = image.getRGB(x, y);
                Color colorIndex = new Color(rgbIndex);
                int irgb = ImageWriter.colorIndex(colorIndex.getRed(), colorIndex.getGreen(), colorIndex.getBlue());
                if(irgb >= 256) irgb = 255;
                hist[irgb]++;
            }
        }
        return hist;
    }

    /**
     * Counts only pixels in the window from (xs, ys) spanning xmax columns and ymax rows; pixels
     * outside the image are skipped, so a window partly off the image counts just its visible
     * part.
     */
    public static int[] regionHistogram(BufferedImage image, int xs, int ys, int xmax, int ymax) {
        int[] hist = new int[256];
        for(int x = xs; x < xs + xmax; x++) {
            if (x < 0 || x >= image.getWidth()) continue;
            for (int y = ys; y < ys + ymax; y++) {
                if (y < 0 || y >= image.getHeight()) continue;
                int rgbIndex = image.getRGB(x, y);
                Color colorIndex = new Color(rgbIndex);
                int irgb = ImageWriter.colorIndex(colorIndex.getRed(), colorIndex.getGreen(), colorIndex.getBlue());
                if (irgb >= 256) irgb = 255;
                hist[irgb]++;
            }
        }
        return hist;
    }

    /**
     * Reads nBins * width bytes, shifting each signed byte by 128 so -128..127 maps to 0..255;
     * zeroFlag decides whether bytes that map to 0 are counted.
     */
    public static int[] byteHistogram(byte[] pixels, int nBins, int width, boolean zeroFlag) {
        int[] hist = new int[256];
        for(int i = 0; i < nBins * width; i++) {
            int irgb = pixels[i] - (Byte.MIN_VALUE);
            if(irgb >= 256) irgb = 255;
            if(irgb != 0 || zeroFlag) hist[irgb]++;
        }
        return hist;
    }

    /**
     * Same colour-index binning as the image version, applied to the RGB value of each list
     * element.
     */
    public static int[] colorHistogram(List<Element2> list) {
        int[] hist = new int[256];
        for(Element2 vp : list) {
            Color color = new Color(vp.getRgb());
            int irgb = ImageWriter.colorIndex(color.getRed(), color.getGreen(), color.getBlue());
            if(irgb >= 256) irgb = 255;
            hist[irgb]++;
        }
        return hist;
    }

    /**
     * Treats each Integer as a packed RGB value and bins its colour index.
     */
    public static int[] rgbHistogram(List<Integer> list) {
        int[] hist = new int[256];
        for(int rgb : list) {
            Color color = new Color(rgb);
            int irgb = ImageWriter.colorIndex(color.getRed(), color.getGreen(), color.getBlue());
            if(irgb >= 256) irgb = 255;
            hist[irgb]++;
        }
        return hist;
    }

    /**
     * Uses the list values directly as bin indexes; values of 255 or more are skipped, so bin 255
     * stays empty.
     */
    public static int[] indexHistogram(List<Integer> list) {
        int[] hist = new int[256];
        for(int i : list) {
            if(i < 255) hist[i]++;
        }
        return hist;
    }

    // Renders the histogram as a chart image and saves it
    public void renderChart(double chartMin, double chartMax, int width, int height, String savePath, Color backColor, Color foreColor, boolean asPolygon, Stroke strokeStyle, @Nullable List<Integer> markers) {
        // Bar heights are scaled against the tallest bin, which is recomputed here rather than
        // read from maxCount.
        int maxHeightCount = 0;
        double binWidth = this.binWidth;
        // Find scaling factor
        for(int i = 0; i < counts.length; i++) {
            if(counts[i] > maxHeightCount) maxHeightCount = counts[i];
        }
        // Draw Graph
        int chartHeight = (int)(0.8f * height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(backColor);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        if(markers != null) {
            g.setStroke(strokeStyle);
            // Marker lines are drawn first, in the inverse of the foreground colour, so bars drawn
            // later cover them where they overlap.
            g.setColor(new Color(255 - foreColor.getRed(), 255 - foreColor.getGreen(), 255 - foreColor.getBlue()));
            for(Integer marker : markers) {
                g.drawLine(marker, 0, marker, height);
            }
        }
        //Calculate chart values
        int[] xValues = new int[counts.length + 2];
        int[] yValues = new int[counts.length + 2];
        //Normalize the range to the width of the chart
        double range = (chartMax - chartMin);
        double seg = (binWidth * width) / range;
        // Maps the histogram's minimum onto chart pixels; each bin then advances by width / range
        // pixels, so with chartMin = minValue, chartMax = minValue + n and width n each bin takes
        // exactly one pixel.
        double startValue = (minValue - chartMin) * width / range;
        xValues[0] = (int)startValue;
        // The first and last points sit on the bottom row, which closes the outline when it is
        // filled as a polygon.
        yValues[0] = height - 1;
        for(int i = 0; i < counts.length; i++) {
            startValue += width / range;
            xValues[i + 1] = (int)startValue;
            yValues[i + 1] = height - 1 - (int)((float) chartHeight * counts[i] / maxHeightCount);
        }
        xValues[counts.length + 1] = (int)startValue;
        yValues[counts.length + 1] = height - 1;
        g.setColor(foreColor);
        // Bar mode draws a vertical line at each point from the bottom edge up to its height;
        // polygon mode fills the outline instead.
        if(asPolygon == false) {
            g.setStroke(strokeStyle);
            for (int i = 0; i < xValues.length - 1; i++) {
                g.drawLine(xValues[i], height, xValues[i], yValues[i]);
            }
        } else {
            g.fillPolygon(new Polygon(xValues, yValues, xValues.length));
        }
        g.dispose();
        // The image is written as JPG through ImageWriter to savePath.
        ImageWriter.write(image, savePath, ImageFormat.JPG);
    }

    public void saveChartWithMarks(int pixelWidth, int pixelHeight, String savePath, @Nullable List<Integer> markers) {
        // Draws green bars on black at the requested size with the given markers, the x range
        // spanning one unit per bin from minValue.
        renderChart(minValue, minValue + counts.length, pixelWidth, pixelHeight, savePath, foregroundColor, greenColor, false, strokeStyle, markers);
    }
    public void saveDefaultChart(String savePath) {
        // Uses a square image with one pixel per bin on each axis and no markers.
        renderChart(minValue, minValue + counts.length, counts.length, counts.length, savePath, foregroundColor, greenColor, false, strokeStyle, null);
    }

    ///////////////////////////////////////
    // Smoothing and Peak Selection Code //
    ///////////////////////////////////////

    // Bins at the far edges get fewer neighbours, so they come out lower
    private Histogram smooth(int smoothFactor) {
        // Each smoothed bin is the plain sum, not the average, of up to smoothFactor bins in a
        // window starting smoothFactor / 2 bins to its left; with smoothFactor 3 bin i sums bins i
        // - 1 to i + 1, and with 4 it sums i - 2 to i + 1.
        int maxCount = Integer.MIN_VALUE, total = 0;
        int maxIndex = counts.length;
        int start = smoothFactor/2;
        int[] smoothedCounts = new int[maxIndex];
        for(int i = 0; i < maxIndex; i++) {
            int sum = 0;
            for(int j = 0; j < smoothFactor; j++) {
                int index = i - start + j;
                if(index < 0 || index >= maxIndex) continue;
                sum += counts[index];
            }
            smoothedCounts[i] = sum;
            if(sum > maxCount) maxCount = sum;
            total += sum;
        }
        // The smoothed histogram keeps the original range and bin width, so its bin indexes line
        // up with this one's.
        return new Histogram(smoothedCounts, minValue, maxValue, binWidth, total, maxCount);
    }

    public Histogram pickPeaks(int smoothWindow, boolean deleteMinimaFlag, double threshold) {
        // Candidates are local maxima of the windowed sums, but a bin only qualifies if its raw
        // count is positive.
        Histogram smoothedHistogram = smooth(smoothWindow);
        int[] smoothedValues = smoothedHistogram.getCounts();
        int maxCount = smoothedHistogram.getMaxCount();

        int halfSmooth = smoothWindow/2;
        int maxPeak = Integer.MIN_VALUE, totalPeak = 0, peakCount = 0;
        int length = counts.length;

        // Find Peak Candidates
        int[] peakValues = new int[length];
        boolean[] peaks = new boolean[length];

        for(int i = 0; i < length; i++) {
            // The first bin qualifies if its right neighbour is not larger; the last bin needs a
            // strictly smaller left neighbour; interior bins need both neighbours to be no larger,
            // so flat tops can produce several adjacent candidates.
            if ((counts[i] > 0) && (i == 0 ? (smoothedValues[1] <= smoothedValues[0]) : i == length - 1 ? (smoothedValues[i - 1] < smoothedValues[i]) : (smoothedValues[i - 1] <= smoothedValues[i] && smoothedValues[i + 1] <= smoothedValues[i]))) {
                peakValues[i] = smoothedValues[i];
                peaks[i] = true;
                if (peakValues[i] > maxPeak) maxPeak = peakValues[i];
                peakCount++;
            }
        }

        // Drop candidates at or below threshold times the largest smoothed count
        if(deleteMinimaFlag)
        {
            // The cutoff is truncated to an int; for threshold 0.1 and a largest smoothed count of
            // 57 it is 5, so candidates with a smoothed value of 5 or less are dropped.
            int minThresholdValue = (int) (threshold * maxCount);
            for(int i = 0; i < peakValues.length; i++)
            {
                if(peaks[i] && smoothedValues[i] <= minThresholdValue)
                {
                    peakValues[i] = 0;
                    peaks[i] = false;
                }
            }
        }

        // Remove peak candidates which are near larger candidates
        List<Integer> sortedPeakValues = new ArrayList<Integer>();
        List<Integer> sortedPeakIndexes = new ArrayList<Integer>();
        for(int i = 0; i < peakValues.length; i++)
        {
            if(peaks[i])
            {
                int pvalue = peakValues[i];
                int insertIndex = -1, index = 0;
                for(Integer pvalue2 : sortedPeakValues)
                {
                    // Each candidate goes before the first listed value it exceeds, so the list
                    // runs from largest to smallest and ties keep ascending bin order.
                    if(pvalue > pvalue2)
                        insertIndex = index;
                    if(insertIndex != -1)
                        break;
                    index++;
                }
                if(insertIndex == -1)
                {
                    sortedPeakValues.add(pvalue); // insert at end
                    sortedPeakIndexes.add(i);
                }
                else
                {
                    sortedPeakValues.add(insertIndex, pvalue);
                    sortedPeakIndexes.add(insertIndex, i);
                }
            }
        }

        // Suppression reaches halfSmooth bins to each side, tied to the smoothing window width.
        int peakDistance = halfSmooth;
        boolean peakKeep[] = new boolean[length];
        for(int i = 0; i < peakKeep.length; i++)
            peakKeep[i] = false;
        // Candidates are visited largest first; each one that is still marked is kept, then any
        // not-yet-kept candidates within peakDistance are cleared, whether or not the visited
        // candidate itself survived.
        for(int i = 0; i < sortedPeakValues.size(); i++)
        {
            int pvalue = sortedPeakValues.get(i);
            int index = sortedPeakIndexes.get(i);
            for(int j = -peakDistance; j <= peakDistance; j++)
            {
                if(j == 0)
                {
                    // Keep this peak if it has not been removed yet
                    if(peaks[index])
                    {
                        peakKeep[index] = true;
                    }
                }
                else
                {
                    // Check smaller peaks near this peak
                    int checkIndex = index + j;
                    if(checkIndex >= 0 && checkIndex < peakValues.length && !peakKeep[checkIndex])
                        peaks[checkIndex] = false;
                }
            }
        }

        maxPeak = Integer.MIN_VALUE; totalPeak = 0; peakCount = 0;
        // Kept peaks carry their smoothed values and every other bin is 0, giving a sparse
        // histogram with the original range and width.
        int[] peakHistogram = new int[length];
        for(int i = 0; i < peaks.length; i++) {
            int v = peaks[i] ? peakValues[i] : 0;
            peakHistogram[i] = v;
            totalPeak += v;
            if(v > maxPeak) maxPeak = v;
        }
        return new Histogram(peakHistogram, minValue, maxValue, binWidth, totalPeak, maxPeak);
    }

    public static Histogram fromString(String data) {
        Histogram hist = new Histogram();
        hist.loadText(data);
        return hist;
    }

    public void loadText(String text)
    {
        // Fields missing from the text keep the values reset gives them, and counts stays null
        // unless a positive bin count is read.
        reset();
        weightedSum = 0;

        int nBins = 0;
        String valuesText = "";
        String[] lines = text.split("\n");

        String line, key, value;

        for(int j = 0; j < lines.length; j++)
        {
            line = lines[j];
            // Each line is split on the separator key; the value is used only when the split
            // yields exactly two parts, otherwise it is empty and a numeric key then fails to
            // parse with NumberFormatException.
            String[] parts = line.split(keys[0]);
            key = parts[0];
            if(parts.length == 2)
                value = parts[1];
            else
                value = "";
            if(key.equals(keys[1])) minValue = Double.parseDouble(value.trim());
            else if(key.equals(keys[10])) maxValue = Double.parseDouble(value.trim());
            else if(key.equals(keys[14])) binWidth = Double.parseDouble(value.trim());
            else if(key.equals(keys[13])) total = Long.parseLong(value.trim());
            else if(key.equals(keys[3])) weightedSum = Double.parseDouble(value.trim());
            else if(key.equals(keys[11])) maxCount = Integer.parseInt(value.trim());
            else if(key.equals(keys[2])) nBins = Integer.parseInt(value.trim());
            else if(key.equals(keys[16])) valuesText = value.trim();
        }
        if (nBins > 0) {
            counts = new int[nBins];
            // The values text must hold no more entries than the bin count read earlier, or
            // filling counts runs past its end.
            if(!CollectionUtils.isEmpty(valuesText))
            {
                String[] values = valuesText.split("");
                for(int i2 = 0; i2 < values.length; i2++)
                    counts[i2] = Integer.parseInt(values[i2].trim());
            }
        }
    }

    /**
     * Builds one labelled line per field, then a final line holding the bin counts; counts must be
     * non-null.
     */
    public List<String> describe() {
        int nBins = counts.length;
        List<String> result = new ArrayList<String>();
        result.add(keys[8]+nBins);
        result.add(keys[5]+minValue);
        result.add(keys[9]+maxValue);
        result.add(keys[7]+binWidth);
        result.add(keys[15]+total);
        result.add(keys[4]+weightedSum);
        result.add(keys[12]+maxCount);
        StringBuilder hist = new StringBuilder();
        for(int i = 0; i < nBins; i++) {
            hist.append(counts[i]);
            if(i < nBins - 1) hist.append("");
        }
        String histString = hist.toString();
        result.add(keys[6]+histString);
        return result;
    }

    // Keys of the text format, stored encoded and decoded when the class loads
    private static final String[] keys;

    static {
        // Both blocks write into one 17-slot array; the second call starts at the slot count the
        // first returned.
        String[] decoded = new String[17];
        int count = unpackKeys("", 2, 58, decoded, 0);
        unpackKeys("", 12, 68, decoded, count);
        keys = decoded;
    }

    // Splits a packed block into length-prefixed parts and decodes each one
    private static int unpackKeys(String packed, int firstLength, int key, String[] out, int count) {
        // An empty block fills every remaining slot with an empty string and reports the array as
        // full.
        if (packed.isEmpty()) { java.util.Arrays.fill(out, count, out.length, ""); return out.length; }
        int packedLength = packed.length();
        // The first part's length is given by the caller; each later part is preceded by one
        // character whose code is that part's length.
        int partLength = firstLength;
        int pos = 0;
        while (true) {
            out[count++] = decodeKey(packed.substring(pos, pos + partLength), key);
            pos += partLength;
            if (pos >= packedLength) return count;
            partLength = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * Each character is XORed with key ^ mask, the mask cycling through seven constants by
     * position; applying the same key again restores the input.
     */
    private static String decodeKey(String part, int key) {
        char[] chars = part.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0: mask = 94; break;
                case 1: mask = 19; break;
                case 2: mask = 74; break;
                case 3: mask = 33; break;
                case 4: mask = 11; break;
                case 5: mask = 7; break;
                default: mask = 29; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        // Interning makes equal decoded keys share one String instance.
        return new String(chars).intern();
    }

    public int findNearestPeak(int z0)
    {
        // Search from the middle bin towards both ends and pick the result closest to the middle
        int nBins = getBinCount(), midPoint = nBins/2;

        // Both searches start at the middle bin and stop at the first bin above z0; this one scans
        // upward and the next scans down to bin 0, so a bin above z0 at the middle is found by
        // both.
        int endLeft = findBestPeak(this.getCounts(), midPoint, nBins - 1, nBins, midPoint, true, z0);

        int endRight = findBestPeak(this.getCounts(), midPoint, 0, nBins, midPoint, true, z0);

        // Pick closest from midpoint between left or right
        return Math.abs(endLeft - midPoint) < Math.abs(endRight - midPoint) ? endLeft : endRight;
    }

    /**
     * Scans from start - maxSearch to start + maxSearch, clipped to 0..nBins - 1, in ascending
     * order, so it returns the lowest qualifying index rather than the nearest to start; -1 means
     * none qualified.
     */
    public static int findPeakNear(int[] values, int start, int maxSearch, int nBins, int notBefore) {
        int startSearch = Math.max(start - maxSearch * 1, 0);
        int endSearch = Math.min(start + maxSearch * 1, nBins - 1);
        for (int i = startSearch; i <= endSearch; i++) {
            if (values[i] > 0 && values[i] > notBefore) {
                return i;
            }
        }
        return -1;
    }

    // Walks from start towards end; returns the first bin above notBefore when firstAboveNotBefore is set,
    //    otherwise the highest bin seen (starting from maxPeakIndex)
    public static int findBestPeak(int[] values, int start, int end, int nBins, int maxPeakIndex, boolean firstAboveNotBefore, int notBefore) {
        // With maxPeakIndex -1 the running maximum starts at Integer.MIN_VALUE, so -1 comes back
        // only when no positive bin is seen.
        int maxIndex = maxPeakIndex, maxValue = maxPeakIndex != -1 ? values[maxIndex] : Integer.MIN_VALUE;
        int step = end < start ? -1 : 1;
        // Visits |end - start| + 1 positions in order, skipping any outside 0..nBins - 1; only
        // positive bins count, and the strict comparison keeps the earliest of equal maxima.
        for(int i = 0; i <= Math.abs(end - start); i++) {
            int index = start + (step * i);
            if(index < 0 || index >= nBins) continue;
            int currentValue = values[index];
            if(currentValue > 0) {
                if (firstAboveNotBefore && currentValue > notBefore) {
                    return index;
                }
                if(currentValue > maxValue) {
                    maxValue = currentValue;
                    maxIndex = index;
                }
            }
        }
        return maxIndex;
    }
}
