package unnamed;

import java.util.Objects;

/**
 * Key of a cached panorama patch geometry: its column (of 2 x steps round the sphere), its row
 * index (of steps down), the steps and the strips it is divided into.
 */
public final class GeometryKey {
    final int column;
    final int index;
    final int steps;
    final int slices;

    public GeometryKey(int column, int index, int steps, int slices) {
        this.column = column;
        this.index = index;
        this.steps = steps;
        this.slices = slices;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GeometryKey k && column == k.column && index == k.index && steps == k.steps && slices == k.slices;
    }

    @Override
    public int hashCode() {
        return Objects.hash(column, index, steps, slices);
    }
}
