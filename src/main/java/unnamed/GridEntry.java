package unnamed;

import java.util.ArrayList;
import java.util.List;

/** An occupied cell of a {@link Raster}: its column and row and the indices of the points in it. */
public class GridEntry {

    final int column;
    final int row;
    private final List<Integer> indices = new ArrayList<>();

    GridEntry(int column, int row) {
        this.column = column;
        this.row = row;
    }

    void add(int index) {
        indices.add(index);
    }

    public List<Integer> getIndices() {
        return indices;
    }
}
