/*
 * Keeps a weight for each entry, files the entry into one of 32 buckets by that weight, and adds
 * the entry's own integer weight to a running total.
 */
package unnamed;

import annotations.NonNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class BucketIndex {

    private final Map<Entry, Double> weights = new HashMap<>();

    public int getTotal() {
        return total;
    }

    private int total;

    public Map<Entry, Double> getWeights() {
        return weights;
    }

    public Set<Entry>[] getBuckets() {
        return buckets;
    }

    @SuppressWarnings("unchecked")
    private final Set<Entry>[] buckets = new HashSet[32];

    public BucketIndex() {
        for (int i = 0; i < 32; i++) {
            buckets[i] = new HashSet<Entry>();
        }
    }

    public int add(@NonNull Entry e, double weight) {
        weights.put(e, weight);
        // Buckets are 100/32 = 3.125 wide, so a weight of 50 goes to bucket 16. Weights of 100 or
        // more clamp to bucket 31, and negative weights clamp to bucket 0.
        int bucket = Math.max(0, Math.min((int) (weight / (100d / 32)), 31));
        buckets[bucket].add(e);
        // The total and the return value come from the entry itself, not from the weight argument.
        int fp = e.getWeight();
        total += fp;
        return fp;
    }
}
