package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;

/**
 * The element table of {@link EditTableDialog}: copies of an entry's model elements, one a row in
 * the {@link Columns}' order, edited in place until the dialog saves them back.
 */
public class TableHolder {

    private final Entry entry;
    private final ElementModel model = new ElementModel();
    private final JXTable table = new JXTable(model);
    private final Set<Integer> locked = new HashSet<>();

    public TableHolder(Entry entry) {
        this.entry = entry;
    }

    public JXTable getTable() {
        return table;
    }

    /** The rows' model (rows are removed through it). */
    public ElementModel getRowModel() {
        return model;
    }

    /** The rows' model (the elements are read through it). */
    public ElementModel getElementModel() {
        return model;
    }

    /** Adds a row holding a copy of the element. */
    public void addElement(ModelElement element) {
        ModelElement copy = new ModelElement(element.getType(), "", 0, 0, 0, 0, false, "", true);
        copy.copyFrom(element);
        model.rows.add(copy);
        model.fireTableRowsInserted(model.rows.size() - 1, model.rows.size() - 1);
    }

    /** The rows' elements, in their order. */
    public List<ModelElement> getElements() {
        return new ArrayList<>(model.rows);
    }

    /** The column is not edited. */
    public void lockColumn(int column) {
        locked.add(column);
    }

    /** The widths of the columns, in the columns' order. */
    public Object getColumnState() {
        int[] widths = new int[model.getColumnCount()];
        for (TableColumn column : table.getColumns(true)) {
            widths[column.getModelIndex()] = column.getWidth();
        }
        return widths;
    }

    /** Puts back the widths {@link #getColumnState} gave; any other state is ignored. */
    public void restoreState(Object state) {
        if (!(state instanceof int[] widths) || widths.length != model.getColumnCount()) {
            return;
        }
        for (TableColumn column : table.getColumns(true)) {
            column.setPreferredWidth(widths[column.getModelIndex()]);
        }
    }

    /** The table shows its rows again. */
    public void refresh() {
        model.fireTableDataChanged();
    }

    /** The elements as table rows. */
    public class ElementModel extends AbstractTableModel {
        private final List<ModelElement> rows = new ArrayList<>();

        public ModelElement getElementAt(int row) {
            return row < 0 || row >= rows.size() ? null : rows.get(row);
        }

        public void removeRow(int row) {
            rows.remove(row);
            fireTableRowsDeleted(row, row);
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return Columns.values().length;
        }

        @Override
        public String getColumnName(int column) {
            return "";
        }

        @Override
        public Class<?> getColumnClass(int column) {
            switch (Columns.values()[column]) {
            case activeColumn:
            case publicColumn:
            case inDataSysColumn:
            case editModeColumn:
                return Boolean.class;
            case idColumn:
                return Integer.class;
            case XColumn:
            case YColumn:
            case ZColumn:
                return Double.class;
            default:
                return String.class;
            }
        }

        /** A locked column is never edited; of an element that is not editable only the comment is. */
        @Override
        public boolean isCellEditable(int row, int column) {
            if (locked.contains(column) || !entry.isEditable()) {
                return false;
            }
            return rows.get(row).isEditable() || column == Columns.commentColumn.getIndex();
        }

        @Override
        public Object getValueAt(int row, int column) {
            ModelElement e = rows.get(row);
            org.jogamp.vecmath.Point3d p = e.getPosition(null);
            switch (Columns.values()[column]) {
            case activeColumn:
                return !e.isHidden();
            case publicColumn:
                return e.isShared();
            case idColumn:
                return e.getIndex();
            case nameColumn:
                return e.getName();
            case XColumn:
                return p.x;
            case YColumn:
                return p.y;
            case ZColumn:
                return p.z;
            case inDataSysColumn:
                return e.isInDataSystem();
            case commentColumn:
                return e.getValue() == null ? "" : e.getValue().toString();
            default:
                return e.isEditable();
            }
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            ModelElement e = rows.get(row);
            org.jogamp.vecmath.Point3d p = e.getPosition(null);
            switch (Columns.values()[column]) {
            case activeColumn:
                e.setHidden(!Boolean.TRUE.equals(value));
                break;
            case publicColumn:
                e.setShared(Boolean.TRUE.equals(value));
                break;
            case idColumn:
                e.setIndex(((Number) value).intValue());
                break;
            case nameColumn:
                e.setName(value == null ? "" : value.toString());
                break;
            case XColumn:
                e.setPosition(((Number) value).doubleValue(), p.y, p.z);
                break;
            case YColumn:
                e.setPosition(p.x, ((Number) value).doubleValue(), p.z);
                break;
            case ZColumn:
                e.setPosition(p.x, p.y, ((Number) value).doubleValue());
                break;
            case inDataSysColumn:
                e.setInDataSystem(Boolean.TRUE.equals(value));
                break;
            case commentColumn:
                e.setValue(value);
                break;
            default:
                return;
            }
            fireTableCellUpdated(row, column);
        }
    }
}
