package unnamed;

import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/** An option entry of a target's column that takes one of the values: a list that shows and sets it. */
public class EnumOption<T> extends ColumnEntry {

    private final Supplier<T[]> values;
    private final Function<T, String> namer;

    public EnumOption(Messages label, Column column, Context5 target, Supplier<T[]> values, Function<T, String> namer,
            Object hint) {
        super(target, column, label);
        this.values = values;
        this.namer = namer;
    }

    @Override
    public JComponent createEditor() {
        JComboBox<T> box = new JComboBox<>(values.get());
        box.setSelectedItem(target.getValue(column));
        box.setRenderer(new javax.swing.DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @SuppressWarnings("unchecked")
            @Override
            public java.awt.Component getListCellRendererComponent(javax.swing.JList<?> list, Object value, int index,
                    boolean selected, boolean focus) {
                return super.getListCellRendererComponent(list, value == null ? "" : namer.apply((T) value), index,
                        selected, focus);
            }
        });
        box.addActionListener(e -> target.update(column, box.getSelectedItem(), false));
        return box;
    }
}
