package unnamed;

/** A column known only by its name: one a table model (RecordTableModel2) computes itself, or an outside source. */
public class TitleColumn implements Column {
    private final String name;

    public TitleColumn(javax.swing.table.TableModel model, String name) {
        this.name = name;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
