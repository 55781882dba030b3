package unnamed;

import annotations.NonNull;

import geometry.Color3f2;

import java.awt.Color;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.jogamp.vecmath.Tuple3f;

public record ColorRamp(
        @NonNull Float[] stops,
        @NonNull Color3f2[] rampColors,
        boolean blend,
        int colorCount,
        float totalLength,
        float granularity) {

    // ── Constants ─────────────────────────────────────────────────────────────

    public static final int MAX_COLORS = 6;

    private static final double NEAR_ZERO_DOUBLE   = 0.0001d;
    private static final float  NEAR_ZERO_LENGTH   = 0.0001f;
    private static final Color3f2 BLACK_COLOR;

    /** Default stops — {@code MAX_COLORS - 1} entries, all {@code -1f}. */
    public static final Float[] DEFAULT_STOPS;

    /** Black color tuples, one for each of the {@link #MAX_COLORS} slots. */
    public static final Tuple3f[] PLACEHOLDER_TUPLES;

    // ── Compact constructor ───────────────────────────────────────────────────

    public ColorRamp {
        Objects.requireNonNull(stops);
        Objects.requireNonNull(rampColors);

        int stopCount  = stops.length;
        int colorCount2 = rampColors.length;

        if (colorCount2 != MAX_COLORS)     throw new IllegalArgumentException(MESSAGES[2]);
        if (stopCount != colorCount2)      throw new IllegalArgumentException(MESSAGES[6]);

        String errorTemplate = CollectionUtil.format(
                MESSAGES[5],
                new Object[]{java.util.stream.Stream.of(stops).map(String::valueOf).collect(Collectors.joining(MESSAGES[3])),
                MESSAGES[8], MESSAGES[7]});

        for (int i = 0; i < rampColors.length; i++) {
            Objects.requireNonNull(rampColors[i]);

            Float stop = stops[i];
            CollectionUtil.format(errorTemplate, new Object[]{i, stop});

            if (i < colorCount - 1) {
                if (stop <= 0) throw new IllegalArgumentException(MESSAGES[10] + errorTemplate);
                if (stop >= 1) throw new IllegalArgumentException(MESSAGES[12] + errorTemplate);
            } else if (i == colorCount - 1) {
                if (!CollectionUtil.approxEquals(stop, 1E0, NEAR_ZERO_DOUBLE))
                    throw new IllegalArgumentException(MESSAGES[1] + errorTemplate);
            } else {
                if (stop >= 0) throw new IllegalArgumentException(MESSAGES[11] + errorTemplate);
            }
        }
    }

    // ── Secondary constructors ────────────────────────────────────────────────

    /**
     * Constructs a {@link ColorRamp} from segment lengths and distinct colors.
     *
     * @param lengthsInMeters segment lengths, one per color
     * @param colors          distinct colors across the segments
     * @param blend           whether colors blend across the ramp
     * @param granularity     granularity of the ramp
     */
    public ColorRamp(@NonNull float[] lengthsInMeters, @NonNull Color[] colors,
                     boolean blend, float granularity) {
        this(computeStops(lengthsInMeters), padColors(colors), blend,
             colors.length, sumLengths(lengthsInMeters), granularity);
    }

    // ── Functional update ─────────────────────────────────────────────────────

    /** Returns a copy of this ramp with {@code granularity} replaced. */
    public ColorRamp withGranularity(float granularity) {
        return new ColorRamp(stops, rampColors, blend, colorCount, totalLength, granularity);
    }

    // ── Private construction helpers ──────────────────────────────────────────

    /**
     * Pads {@code colors} to {@link #MAX_COLORS} entries by repeating the first color.
     *
     * @param colors source colors (1–{@link #MAX_COLORS} entries)
     * @return padded array of length {@link #MAX_COLORS}
     * @throws IllegalArgumentException if {@code colors} is empty or exceeds {@link #MAX_COLORS}
     */
    private static Color3f2[] padColors(Color[] colors) {
        if (colors.length > MAX_COLORS) throw new IllegalArgumentException(MESSAGES[2]);
        if (colors.length == 0)         throw new IllegalArgumentException(MESSAGES[0]);

        Color3f2[] tuples = new Color3f2[MAX_COLORS];
        for (int i = 0; i < colors.length; i++) tuples[i] = new Color3f2(colors[i]);
        Color3f2 repeat = new Color3f2(colors[0]);
        for (int i = colors.length; i < tuples.length; i++) tuples[i] = repeat;
        return tuples;
    }

    // ── Value semantics ───────────────────────────────────────────────────────

    @Override
    public int hashCode() {
        return Objects.hash(Arrays.hashCode(stops), Arrays.hashCode(rampColors), blend);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ColorRamp other)) return false;
        if (other.blend != blend)                                             return false;
        if (!CollectionUtil.approxEquals(other.totalLength, totalLength,
                NEAR_ZERO_DOUBLE))                                            return false;
        if (!CollectionUtil.approxEquals(other.granularity, granularity,
                NEAR_ZERO_DOUBLE))                                            return false;
        if (!Arrays.equals(other.stops, stops))                               return false;
        return Arrays.equals(other.rampColors, rampColors);
    }

    @Override
    public String toString() {
        return MESSAGES[4];
    }

    // ── Static helpers ────────────────────────────────────────────────────────

    /**
     * Converts segment lengths to cumulative normalized {@code [0, 1]} stop positions.
     * Unused slots are filled with {@code -Float.MAX_VALUE}.
     *
     * @param lengths segment lengths in any linear unit
     * @return stops array of length {@link #MAX_COLORS}
     * @throws IllegalArgumentException if {@code lengths.length > MAX_COLORS}
     */
    public static Float[] computeStops(float[] lengths) {
        if (lengths.length > MAX_COLORS) throw new IllegalArgumentException(MESSAGES[9]);

        int colorCount = lengths.length;
        Float[] values = new Float[MAX_COLORS];
        float totalLength = sumLengths(lengths);
        float cumulative  = 0f;

        for (int i = 0; i < colorCount; i++) {
            float len = lengths[i];
            if (len <= 0f) len = NEAR_ZERO_LENGTH;
            cumulative += len;
            values[i] = cumulative / totalLength;
        }

        for (int i = colorCount; i < values.length; i++) values[i] = -Float.MAX_VALUE;
        return values;
    }

    /**
     * Sums all elements of {@code lengths}.
     * Falls back to {@code colorCount * NEAR_ZERO_LENGTH} if the total is non-positive.
     *
     * @param lengths segment lengths
     * @return total length
     */
    private static float sumLengths(float[] lengths) {
        int colorCount = lengths.length;
        double total   = java.util.stream.IntStream.range(0, colorCount)
                                                   .mapToDouble(i -> lengths[i])
                                                   .sum();
        if (total <= 0d) total = colorCount * NEAR_ZERO_LENGTH;
        return (float) total;
    }

    /**
     * Derives individual segment lengths from the stop positions.
     *
     * @return array of {@link #colorCount()} lengths summing to {@link #totalLength()}
     */
    public float[] getSegmentLengths() {
        float[] lengths  = new float[colorCount()];
        float pos        = 0f;
        for (int i = 0; i < lengths.length; i++) {
            float nextPos = stops[i];
            lengths[i]    = (nextPos - pos) * totalLength();
            pos           = nextPos;
        }
        return lengths;
    }

    /**
     * Converts {@link #rampColors()} back to a {@link Color} array.
     *
     * @return array of {@link #colorCount()} colors
     */
    public Color[] toColors() {
        Color[] colors = new Color[colorCount];
        for (int i = 0; i < colors.length; i++) colors[i] = rampColors[i].toColor();
        return colors;
    }

    /**
     * Decodes length-prefixed XOR-encoded strings from {@code blob} into {@code out},
     * starting at index {@code count}.
     *
     * @return the next free index in {@code out}
     */
    private static int decodeMessages(String blob, int firstLength, int seed, String[] out, int count) {
        if (blob.isEmpty()) { java.util.Arrays.fill(out, count, out.length, ""); return out.length; }
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = blob.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= seed ^ keyAt(j);
            }
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= blob.length()) {
                return count;
            }
            length = blob.charAt(pos++);
        }
    }

    private static int keyAt(int index) {
        return switch (index % 7) {
            case 0 -> 56;
            case 1 -> 37;
            case 2 -> 98;
            case 3 -> 78;
            case 4 -> 32;
            case 5 -> 85;
            default -> 105;
        };
    }

    // ── Static fields ─────────────────────────────────────────────────────────

    static {
        String[] m = new String[13];
        int count = decodeMessages("", 27, 54, m, 0);
        decodeMessages("", 54, 77, m, count);
        MESSAGES = m;
    }
    static {
        BLACK_COLOR = new Color3f2(Color.BLACK);
        DEFAULT_STOPS = IntStream.range(1, MAX_COLORS).mapToObj(i -> -1f)
                .toArray(Float[]::new);
        PLACEHOLDER_TUPLES = IntStream.range(0, MAX_COLORS).mapToObj(i -> BLACK_COLOR)
                .toArray(Tuple3f[]::new);
    }

    private static final String[] MESSAGES;

}
