package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;

import net.miginfocom.layout.CC;

/**
 * The active box of a task dialog's options: unticked, the marker gets dates of its own, so the pane of
 * its start and end buttons shows in the row below the box; ticked, the pane goes.
 */
public class DateToggleListener implements ActionListener {
    private final BaseDialog2 dialog;
    private final JPanel datePane;
    private final int row;

    public DateToggleListener(BaseDialog2 dialog, JPanel datePane, AtomicInteger row) {
        this.dialog = dialog;
        this.datePane = datePane;
        this.row = row.get() + 1;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (dialog.activeCheckBox.isSelected()) {
            dialog.optionsPanel.remove(datePane);
        } else {
            dialog.optionsPanel.add(datePane, new CC().cell(0, row).spanX());
        }
        dialog.optionsPanel.revalidate();
        dialog.optionsPanel.repaint();
        dialog.pack();
    }
}
