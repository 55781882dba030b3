package unnamed;

public class SortableTreeTable {
}
