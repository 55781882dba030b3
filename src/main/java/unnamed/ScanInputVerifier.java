package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.JTextComponent;

/**
 * Checks the scan import dialog's fields when they lose the focus: a coordinate must be a number, a
 * name not empty; the dialog's OK button then follows its inputs.
 */
public class ScanInputVerifier extends InputVerifier {

    private final ScanImportDialog dialog;

    public ScanInputVerifier(ScanImportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean verify(JComponent input) {
        boolean valid = true;
        if (input instanceof JFormattedTextField) {
            valid = IntParser.parse(((JFormattedTextField) input).getText()) != null;
        } else if (input instanceof JTextComponent && ((JTextComponent) input).isEditable()) {
            valid = !((JTextComponent) input).getText().trim().isEmpty();
        }
        if (valid) dialog.validateInputs();
        return valid;
    }
}
