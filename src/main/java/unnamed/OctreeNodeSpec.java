/*
 * Holds an octree node together with optional distances, the color ramp that colors them, and a
 * flag for whether any distance is positive. The canonical constructor requires a node, but
 * requires a ramp only when distances are present. The other constructors either leave distances
 * and ramp null or derive the flag through hasPositiveValue.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.IntStream;

/**
 * Pairs a point cloud octree node with a list of distances and the
 * {@link ColorRamp} used to color them.
 * */
public record OctreeNodeSpec(
    Event4 node,
    float[] distances,
    ColorRamp ramp,
    boolean hasPositiveDistance) {

    public OctreeNodeSpec {
        Objects.requireNonNull(node);
        // When distances count as empty, the ramp may be null; the single-argument constructor
        // passes null for both.
        if (!CollectionUtil.isEmpty(distances)) {
            Objects.requireNonNull(ramp);
        }
    }

    public OctreeNodeSpec(
            FrameStats rvPointCloudOctreeNode) {
        this(rvPointCloudOctreeNode, null, null, false);
    }

    public OctreeNodeSpec(
            Event4 node,
            float[] distances01,
            ColorRamp config) {
        // Derives the flag from the array itself, so {0, -1, 0.5} gives true and {0, 0} gives
        // false.
        this(node, distances01, config, hasPositiveValue(distances01));
    }

    @Override
    public int hashCode() {
        return Objects.hash(Arrays.hashCode(distances), node, ramp);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof OctreeNodeSpec nodeSpec)) {
            return false;
        }
        // Uses reference comparison, so two specs holding equal but distinct node objects are
        // unequal.
        if (nodeSpec.node != node) {
            return false;
        } else if (!Arrays.equals(nodeSpec.distances, distances)) {
            return false;
        } else return CollectionUtil.equalsNullSafe(nodeSpec.ramp, ramp);
    }

    @Override
    public String toString() {
        return PREFIX + node.toString();
    }

    public boolean isEmpty() {
        return CollectionUtil.isEmpty(distances);
    }

    public static boolean hasPositiveValue(
            float[] distances) {
        return !CollectionUtil.isEmpty(distances)
            && IntStream.range(0, distances.length).anyMatch((int i) -> distances[i] > 0f);
    }

    public int size() {
        // Returns 0 whenever isEmpty holds, so distances.length is read only for a non-empty
        // array.
        return isEmpty() ? 0 : distances.length;
    }

    private static int keyAt(int index) {
        return switch (index % 7) {
            case 0 -> 107;
            case 1 -> 88;
            case 2 -> 50;
            case 3 -> 22;
            case 4 -> 8;
            case 5 -> 62;
            default -> 105;
        };
    }

    private static final String PREFIX;

    static {
        // each character is XOR-ed with a fixed seed and a 7-step key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= 47 ^ keyAt(i);
        }
        PREFIX = new String(chars).intern();
    }


}
