package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Packs rectangles into one bin by shelves: tallest first, each placed left to right on the lowest
 * shelf with room, a new shelf opened below when none has. Placed rectangles never overlap.
 */
public final class RectanglePacker {

    private RectanglePacker() {
    }

    /** Places what fits in a bin of at most maxWidth x maxHeight; the rest comes back as remaining. */
    public static PackResult pack(List<TileExporter.Item> items, int maxWidth, int maxHeight) {
        List<TileExporter.Item> sorted = new ArrayList<>(items);
        sorted.sort(Comparator.comparingInt((TileExporter.Item i) -> i.height)
                .thenComparingInt(i -> i.width).reversed());
        List<int[]> shelves = new ArrayList<>(); // {y, height, used width}
        int bottom = 0;
        List<TileExporter.Item> packed = new ArrayList<>();
        List<TileExporter.Item> remaining = new ArrayList<>();
        for (TileExporter.Item item : sorted) {
            int[] shelf = null;
            for (int[] s : shelves) {
                if (item.height <= s[1] && s[2] + item.width <= maxWidth) {
                    shelf = s;
                    break;
                }
            }
            if (shelf == null && item.width <= maxWidth && bottom + item.height <= maxHeight) {
                shelf = new int[] { bottom, item.height, 0 };
                shelves.add(shelf);
                bottom += item.height;
            }
            if (shelf == null) {
                remaining.add(item);
                continue;
            }
            packed.add(new TileExporter.Item(shelf[2], shelf[0], item.width, item.height, item.content));
            shelf[2] += item.width;
        }
        return new PackResult(packed, remaining);
    }
}
