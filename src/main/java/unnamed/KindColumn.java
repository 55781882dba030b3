package unnamed;

/** The column of a table model (RecordTableModel2) that shows the kind of each row. */
public class KindColumn extends TitleColumn {
    public KindColumn(javax.swing.table.TableModel model, String name) {
        super(model, name);
    }
}
