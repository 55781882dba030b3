package unnamed;

import java.awt.Polygon;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * The packed form of a planar polygon (GeoShape): its frame (the polygon's plane), its vertices in
 * the frame as (x, y, value) triples, as floats or as their bytes when compressed, their bounds, and
 * optionally an integer outline (coordinates times 10000) for fast inside tests.
 * offsets holds the vertex count, then the places of x, y and value in a triple.
 */
public final class ShapeMath {

    private static final int STRIDE = 3;
    private static final double CLIP_SCALE = 10000.0;

    private ShapeMath() {
    }

    /** The packed polygon under the keys bytes, floats, bounds, clip, header and offsets; null without a plane. */
    public static Map<Object, Object> parse(List<?> points, boolean compressed, boolean withClip) {
        Bounds2 frame = Bounds2.compute(points, false);
        if (frame == null) return null;
        int n = points.size();
        float[] floats = new float[STRIDE * n];
        Entity header = new Entity();
        Polygon clip = withClip ? new Polygon() : null;
        for (int i = 0; i < n; i++) {
            Object o = points.get(i);
            double px, py, pz;
            if (o instanceof Tuple3d t) {
                px = t.x; py = t.y; pz = t.z;
            } else {
                Tuple3f t = (Tuple3f) o;
                px = t.x; py = t.y; pz = t.z;
            }
            floats[STRIDE * i] = (float) frame.localX(px, py, pz);
            floats[STRIDE * i + 1] = (float) frame.localY(px, py, pz);
            floats[STRIDE * i + 2] = (float) frame.localZ(px, py, pz);
            header.include(floats[STRIDE * i], floats[STRIDE * i + 1], floats[STRIDE * i + 2]);
            if (clip != null) clip.addPoint((int) Math.round(CLIP_SCALE * floats[STRIDE * i]), (int) Math.round(CLIP_SCALE * floats[STRIDE * i + 1]));
        }
        Map<Object, Object> map = new HashMap<>();
        map.put("bounds", frame);
        map.put("header", header);
        map.put("offsets", new int[] {n, 0, 1, 2});
        map.put("floats", floats);
        if (compressed) {
            ByteBuffer bytes = ByteBuffer.allocate(4 * floats.length);
            for (float f : floats) bytes.putFloat(f);
            map.put("bytes", bytes.array());
        }
        if (clip != null) map.put("clip", clip);
        return map;
    }

    private static float at(Object data, boolean compressed, int index) {
        return compressed ? ByteBuffer.wrap((byte[]) data).getFloat(4 * index) : ((float[]) data)[index];
    }

    private static int count(Object data, boolean compressed) {
        return (compressed ? ((byte[]) data).length / 4 : ((float[]) data).length) / STRIDE;
    }

    public static int countPoints(Object data, boolean compressed) {
        return count(data, compressed);
    }

    private static float component(int index, int which, Object data, int[] offsets, boolean compressed) {
        int n = offsets[0];
        return at(data, compressed, STRIDE * (((index % n) + n) % n) + offsets[1 + which]);
    }

    /** The x of vertex index in the frame (from the integer outline when there is one). */
    public static float xAt(int index, Object data, int[] offsets, boolean compressed, Polygon clip) {
        return clip != null ? (float) (clip.xpoints[index] / CLIP_SCALE) : component(index, 0, data, offsets, compressed);
    }

    public static float yAt(int index, Object data, int[] offsets, boolean compressed, Polygon clip) {
        return clip != null ? (float) (clip.ypoints[index] / CLIP_SCALE) : component(index, 1, data, offsets, compressed);
    }

    /** The lower value along edge index (vertex index to the next). */
    public static float minValueAt(int index, Object data, int[] offsets, boolean compressed) {
        return Math.min(component(index, 2, data, offsets, compressed), component(index + 1, 2, data, offsets, compressed));
    }

    public static float maxValueAt(int index, Object data, int[] offsets, boolean compressed) {
        return Math.max(component(index, 2, data, offsets, compressed), component(index + 1, 2, data, offsets, compressed));
    }

    /** The rise of the value along edge index per unit of its length in the frame (0 for a zero-length edge). */
    public static float slopeAt(int index, Object data, int[] offsets, boolean compressed) {
        double dx = component(index + 1, 0, data, offsets, compressed) - component(index, 0, data, offsets, compressed);
        double dy = component(index + 1, 1, data, offsets, compressed) - component(index, 1, data, offsets, compressed);
        double len = Math.hypot(dx, dy);
        double dv = component(index + 1, 2, data, offsets, compressed) - component(index, 2, data, offsets, compressed);
        return len == 0.0 ? 0f : (float) (dv / len);
    }

    private static float extreme(Object data, int[] offsets, boolean compressed, int which, boolean max) {
        float best = max ? Float.NEGATIVE_INFINITY : Float.POSITIVE_INFINITY;
        for (int i = 0; i < offsets[0]; i++) {
            float v = component(i, which, data, offsets, compressed);
            best = max ? Math.max(best, v) : Math.min(best, v);
        }
        return best;
    }

    public static float minX(Object data, int[] offsets, boolean compressed) {
        return extreme(data, offsets, compressed, 0, false);
    }

    public static float minY(Object data, int[] offsets, boolean compressed) {
        return extreme(data, offsets, compressed, 1, false);
    }

    public static float maxX(Object data, int[] offsets, boolean compressed) {
        return extreme(data, offsets, compressed, 0, true);
    }

    public static float maxY(Object data, int[] offsets, boolean compressed) {
        return extreme(data, offsets, compressed, 1, true);
    }

    /** The indices of the vertices that make the outline: each vertex but those repeating the one before. */
    public static List<Integer> indices(Object data, int[] offsets, boolean compressed) {
        List<Integer> list = new ArrayList<>();
        int n = offsets[0];
        for (int i = 0; i < n; i++) {
            int prev = (i + n - 1) % n;
            boolean repeat = n > 1 && component(i, 0, data, offsets, compressed) == component(prev, 0, data, offsets, compressed)
                    && component(i, 1, data, offsets, compressed) == component(prev, 1, data, offsets, compressed)
                    && component(i, 2, data, offsets, compressed) == component(prev, 2, data, offsets, compressed);
            if (!repeat) list.add(i);
        }
        return list;
    }
}
