package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A form row of an options panel: a label and a spinner that shows the quantity of its binding and,
 * where the row is editable, writes the typed magnitude back in the quantity's unit.
 */
public class FormField {

    private final FieldBinding binding;
    private final JSpinner spinner;
    private final JPanel view = new JPanel();

    public FormField(FieldBinding binding) {
        this.binding = binding;
        Conversion<?> quantity = getQuantity();
        spinner = new UnitSpinner(new SpinnerNumberModel(quantity == null ? 0 : quantity.doubleValue(),
            null, null, 1.0));
        AccessMode access = binding.getAccess();
        spinner.setEnabled(access == AccessMode.ENABLED);
        spinner.setVisible(access != AccessMode.HIDDEN);
        spinner.addChangeListener(e -> {
            Conversion<?> current = getQuantity();
            if (current != null)
                binding.setValue(new Conversion<>(current.getUnit(), ((Number) spinner.getValue()).doubleValue()));
        });
        if (binding.getLayout() != null)
            binding.getLayout().applyLayout(view);
        if (binding.getLabel() != null)
            view.add(new JLabel(binding.getLabel().getText()));
        view.add(spinner);
    }

    /** The quantity the row holds. */
    public Conversion<?> getQuantity() {
        return (Conversion<?>) binding.getValue();
    }

    public JSpinner getSpinner() {
        return spinner;
    }

    /** The row: its label and spinner. */
    public JComponent getView() {
        return view;
    }
}
