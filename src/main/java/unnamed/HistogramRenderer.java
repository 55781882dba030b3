package unnamed;

import java.util.List;

/**
 * How many samples a render pass will draw: a histogram, by octree level (the last bin takes the
 * deeper levels), of the samples of the layers' nodes that the pass's filter visits; limited to a
 * budget, it keeps the coarse levels that fit in it whole.
 */
public class HistogramRenderer {

    private final long[] counts;
    private final List<?> layers;
    private long totalSamples;
    private long sampleCount;

    /** A histogram of the given number of bins over the layers (RenderLayers). */
    public HistogramRenderer(int bins, List<?> layers) {
        this.counts = new long[Math.max(1, bins)];
        this.layers = layers;
    }

    /** Counts the samples of the nodes the filter visits. */
    public void estimate(SampleFilter filter) {
        java.util.Arrays.fill(counts, 0);
        totalSamples = 0;
        for (Object layer : layers) {
            for (Event4 node : ((RenderLayer) layer).getNodes()) {
                if (filter.test(node)) {
                    final int n = new SampleBatch(node).getSampleCount();
                    counts[Math.min(Math.max(0, node.getLevel()), counts.length - 1)] += n;
                    totalSamples += n;
                }
            }
        }
    }

    /** Takes the coarsest levels whose samples fit in the limit (at least the limit's worth of the first). */
    public void limit(long limit) {
        long taken = 0;
        for (long count : counts) {
            if (taken + count > limit) {
                if (taken == 0) {
                    taken = Math.min(count, Math.max(0, limit));
                }
                break;
            }
            taken += count;
        }
        sampleCount = taken;
    }

    /** The samples the pass draws (0 until limited). */
    public long getSampleCount() {
        return sampleCount;
    }

    public long getTotalSamples() {
        return totalSamples;
    }

    /** The share of the visited samples that are drawn. */
    public double getRatio() {
        return totalSamples == 0 ? 0.0 : (double) sampleCount / totalSamples;
    }
}
