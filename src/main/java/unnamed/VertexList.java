package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/** A list of vertices as a vertex table shows it, with its selected row (-1 for none). */
public class VertexList<T> extends ArrayList<T> {
    private static final long serialVersionUID = 1L;

    private final int selectedIndex;

    public VertexList(Collection<? extends T> items, int selectedIndex) {
        super(items);
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
