package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.DefaultComboBoxModel;

/** When the recording dialog gets the focus, its list of views is brought up to date (views opened or closed meanwhile). */
class RecordDialogFocusListener implements WindowFocusListener {

    private final RecordDialog dialog;

    RecordDialogFocusListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        if (!dialog.sourceCombo.isEnabled()) {
            return; // recording: the view stays chosen
        }
        Object selected = dialog.sourceCombo.getSelectedItem();
        dialog.sourcesByName.clear();
        for (CaptureSource source : SourceRegistry.getInstance().getSources()) {
            dialog.sourcesByName.put(source.getName(), source);
        }
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>(dialog.sourcesByName.keySet().toArray(new String[0]));
        if (selected != null && dialog.sourcesByName.containsKey(selected)) {
            model.setSelectedItem(selected);
        }
        dialog.sourceCombo.setModel(model);
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
    }
}
