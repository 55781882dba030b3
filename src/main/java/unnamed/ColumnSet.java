package unnamed;

import java.util.List;

/** The columns a list shows its entries by. */
public interface ColumnSet {

    List<Column> getColumns();
}
