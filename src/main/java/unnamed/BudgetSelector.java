package unnamed;

import geometry.Point3;

import annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Sorts entries into level buckets and picks a subset, starting with the
 * first bucket, whose total weight stays within a capacity.
 */
public class BudgetSelector
{
    public final static int MAX_LEVELS = 32;
    private static final int HEAVY_WEIGHT = 1000;
    private static final double DEFAULT_SCALE = 100.0;
    private static final int SLOT_COUNT = 32;
    private static final double WEIGHT_STEP = 3.125;
    private static final int MIN_WEIGHT = 5;
    private static final int MAX_WEIGHT = 10000;

    private static final int SMALL_LIMIT = 100;
    private final static double[] LEVEL_WEIGHTS;
    private final Set<Entry> selected = new HashSet<>();
    private final Set<Entry> candidates = new HashSet<>();
    private final LimitConfig context;
    private final BucketIndex[] buckets;
    private int capacity;
    private int totalCost;
    private int selectedCount;
    private int candidateWeight;

    static {
        // Log messages are stored XOR-encoded in length-prefixed chunks, split over two blocks with different keys
        String[] decoded = new String[15];
        int decodedCount = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '*';
        int pos = -1;
        int key = 96;
        boolean secondBlock = false;
        while (true) {
            if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, decodedCount, decoded.length, ""); break; }
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[decodedCount++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0002';
            pos = -1;
            key = 19;
            secondBlock = true;
        }
        LOG_MESSAGES = decoded;

        LEVEL_WEIGHTS = new double[MAX_LEVELS];

        Map<Integer, Double> anchors = new HashMap<>();
        anchors.put(2, 0.1);
        anchors.put(5, 0.5);
        anchors.put(10, 1.0);
        anchors.put(50, 2.0);
        anchors.put(SMALL_LIMIT, 3.0);

        for (int i = 0; i < MAX_LEVELS; i++) {
            LEVEL_WEIGHTS[i] = Double.NEGATIVE_INFINITY;
        }

        for (Map.Entry<Integer, Double> entry : anchors.entrySet()) {
            int count = entry.getKey();
            double value = entry.getValue();
            int level = (int) (count / WEIGHT_STEP);

            if (level >= 0 && level < LEVEL_WEIGHTS.length) {
                LEVEL_WEIGHTS[level] = value;
            }
        }

        // Interpolating logic to fill gaps
        int anchorIdx = -1;
        for (int i = 0; i < LEVEL_WEIGHTS.length; i++) {
            if (LEVEL_WEIGHTS[i] != Double.NEGATIVE_INFINITY) {
                anchorIdx = i;
                continue;
            }

            int nextIdx = -1;
            double nextVal = 0;
            for (int j = i + 1; j < LEVEL_WEIGHTS.length; j++) {
                if (LEVEL_WEIGHTS[j] != Double.NEGATIVE_INFINITY) {
                    nextIdx = j;
                    nextVal = LEVEL_WEIGHTS[j];
                    break;
                }
            }

            if (nextIdx == -1) {
                LEVEL_WEIGHTS[i] = LEVEL_WEIGHTS[i - 1];
            } else if (anchorIdx == -1) {
                LEVEL_WEIGHTS[i] = nextVal;
            } else {
                double prev = LEVEL_WEIGHTS[anchorIdx];
                // Linear interpolation between anchor points
                LEVEL_WEIGHTS[i] = prev + (nextVal - prev) * (i - anchorIdx) / (nextIdx - anchorIdx);
            }
        }
    }

    public BudgetSelector(@NonNull LimitConfig context, int capacity) {
        this.context = context;
        this.capacity = capacity;
        this.totalCost = 0;
        this.buckets = new BucketIndex[SLOT_COUNT];
        for (int i = 0; i < SLOT_COUNT; i++) {
            this.buckets[i] = new BucketIndex();
        }
    }

    public BudgetSelector(
            @NonNull LimitConfig context, @NonNull CaptureSource source,
            List<Entry> items, Predicate<Element2> additionalFilter,
            boolean onlyMustHave, int capacity, boolean doCancel
    ) {
        this(context, capacity);

        if (source.getViewManager() == null) return;
        Event4 event = context.getEvent();
        if (event != null && event instanceof EventGroup signals) {
            Viewport view = source.getViewManager().viewportFor(context.getOptions());
            if (doCancel) view.setCancelled(true);
            addCandidates(view, items, additionalFilter, onlyMustHave);
        }
    }

    public BudgetSelector(
            @NonNull LimitConfig context, @NonNull Viewport viewport,
            List<Entry> items, Predicate<Element2> additionalFilter,
            boolean onlyMustHave, int capacity
    ) {
        this(context, capacity);
        addCandidates(viewport, items, additionalFilter, onlyMustHave);
    }

    private void addCandidates(
            @NonNull Viewport viewport, List<Entry> items, Predicate<Element2> additionalFilter,
            boolean onlyMustHave
    ) {
        Event4 event = context.getEvent();
        if (event != null && event instanceof EventGroup signals) {
            // Items matching the current options go into the first bucket before the scan.
            Options options = context.getOptions();
            if (!CollectionUtil.isEmpty(items)) {
                items.forEach((entry) -> {
                    if (entry.getOwnerOptions() == options) {
                        if (!isSelected(entry)) addItem(0, entry, 0.0);
                    }
                });
            }
            select(viewport, additionalFilter, onlyMustHave);
        }
    }

    public void select(@NonNull Viewport viewport, Predicate<Element2> additionalFilter, boolean onlyMustHave) {
        if (!viewport.isActive()) return;
        Event4 event = context.getEvent();
        Consumer<Element2> consumer = (node) -> {
            if (additionalFilter == null || additionalFilter.test(node)) {
                if (node instanceof Entry item) this.considerItem(item, viewport, onlyMustHave);
            }
        };
        if (event != null && event instanceof EventGroup signals) {
            signals.visit(node -> {
               if (onlyMustHave && !viewport.isWithin(node.bounds(true), LimitConfig.LEVEL_LIMIT)) {
                   return false;
               }
               if (node.elementCount() > HEAVY_WEIGHT) {
                   Log.LOGGER.debug (
                           viewport.getName() + LOG_MESSAGES[0] + node.elementCount()+ LOG_MESSAGES[6] + node.getLabel() +
                                   LOG_MESSAGES[5] + node.bounds(true)
                   );
               }
               node.forEachElement(consumer);
               return true;
            });
            selectWithinCapacity();
        }
    }

    private void considerItem(@NonNull Entry item, @NonNull Viewport viewport, boolean strictFilter) {
        if (!viewport.isActive()) return;
        if (isSelected(item)) {
            return;
        }
        double distance = Double.POSITIVE_INFINITY;
        int level = 0;
        Entity unit = item.getEntity();
        if (Entity.isPresent(unit)) {
            if (item.isForced() || item.isRequired()) {
                distance = 0;
                level = Integer.MAX_VALUE;
            } else {
                Point3 position = unit.getCenter();
                distance = VectorMath.distance(viewport.getOrigin(), position) - unit.getRadius();
                level = viewport.levelOf(unit);
                // Items nearer than the limit get the highest level in such a viewport
                if (viewport.hasNearLimit() && distance < LimitConfig.NEAR_DISTANCE) level = Integer.MAX_VALUE;
            }
        } else return;

        if (!strictFilter || level > LimitConfig.LEVEL_LIMIT) {
            int weight = weightToLevel(level);
            if (weight > -1) {
                addItem(weight, item, distance);
            }
        }
    }

    private void selectWithinCapacity() {
        boolean reachedCapacity = false;
        candidateWeight = 0;
        candidates.clear();
        for (BucketIndex BucketIndex : buckets) {
            Set<Entry>[] sortedItems = BucketIndex.getBuckets();
            if (CollectionUtil.isEmptyArray(sortedItems)) continue;
            for (Set<Entry> itemSet : sortedItems) {
                if (!CollectionUtil.isEmpty(itemSet)) {
                    for (Entry item : itemSet) {
                        int itemWeight = item.getWeight();
                        if (candidateWeight + itemWeight > capacity) {
                            reachedCapacity = true;
                            break;
                        }
                        candidateWeight += itemWeight;
                        candidates.add(item);
                    }
                }
                if (reachedCapacity) break;
            }
            if (reachedCapacity) break;
        }
    }

    public boolean isSelected(@NonNull Entry item) {
        return selected.contains(item);
    }

    public boolean isCandidate(@NonNull Entry item) {
        return candidates.contains(item);
    }

    public void forEachItem(@NonNull Consumer<Entry> consumer) {
        for (BucketIndex BucketIndex : buckets) {
            Set<Entry>[] items = BucketIndex.getBuckets();
            if (CollectionUtil.isEmptyArray(items)) continue;
            for (Set<Entry> itemSet : items) {
                if (!CollectionUtil.isEmpty(itemSet)) {
                    for (Entry item : itemSet) {
                        consumer.accept(item);
                    }
                }
            }
        }
    }

    private void addItem(int level, @NonNull Entry item, double distance) {
        if ((level >= 0) && (level < buckets.length)) {
            totalCost += buckets[level].add(item, distance);
            selectedCount++;
            selected.add(item);
        }
    }

    public String describe() {
        List<String> output = new ArrayList<>();
        output.add(
                LOG_MESSAGES[2] + totalCost +
                        LOG_MESSAGES[3] + selectedCount +
                        LOG_MESSAGES[4]
        );
        output.add(
                LOG_MESSAGES[8] + candidateWeight +
                        LOG_MESSAGES[9] + candidates.size() +
                        LOG_MESSAGES[10]
        );

        output.add(LOG_MESSAGES[11]);
        for (int i = 0; i < MAX_LEVELS; i++) {
            String line = LOG_MESSAGES[1] + i + LOG_MESSAGES[12];

            Set<Entry>[] bucketItems = buckets[i].getBuckets();
            if (bucketItems == null) {
                output.add(line); continue;
            }
            for (int slot = 0; slot < MAX_LEVELS; slot++) {
                Set<Entry> itemSet = bucketItems[slot];
                int bucketWeight = 0;
                if (itemSet != null) {
                    for (Entry item : itemSet) {
                        bucketWeight += item.getWeight();
                    }
                }

                String pool;
                if (bucketWeight >= HEAVY_WEIGHT) {
                    pool = bucketWeight / HEAVY_WEIGHT + "";
                } else if (bucketWeight > 0) {
                    pool = LOG_MESSAGES[7];
                } else {
                    pool = " ";
                }

                line += (bucketWeight > 0 ? (itemSet.size() + LOG_MESSAGES[14] + pool) : "") + LOG_MESSAGES[13];
            }
            output.add(line);
        }

        return String.join("\n", output);
    }

    private int adjustedLevel(int count, double distance, int contextIndex) {
        int level = weightToLevel(count);
        int pressureAdj = 0;

        if (contextIndex > capacity * 0.8) {
            pressureAdj = 1;
        }

        level += pressureAdj;
        return level;
    }

    private static int weightToLevel(int count) {
        if (count < MIN_WEIGHT) return SLOT_COUNT - 1;
        if (count >= HEAVY_WEIGHT) return 0;
        return (int) ((SLOT_COUNT - 1) * (HEAVY_WEIGHT - count) / (double) (HEAVY_WEIGHT - MIN_WEIGHT));
    }

    private static final String[] LOG_MESSAGES;
}
