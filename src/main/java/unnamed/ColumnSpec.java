package unnamed;

public class ColumnSpec {
}
