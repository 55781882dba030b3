package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/**
 * A progress dialog: a message above a progress bar. The bar may run indeterminate until the first
 * progress arrives; progress is a fraction from 0 to 1.
 */
public class ProgressDialog2 extends JDialog {
    private final JLabel messageLabel = new JLabel();
    private final JProgressBar progressBar = new JProgressBar(0, 100);

    /**
     * @param indeterminate whether the bar runs indeterminate until the first progress
     * @param messageVisible whether the message line is shown
     * @param message the first message, or null for none
     */
    public ProgressDialog2(Window owner, ModalityType modality, String title, boolean indeterminate,
            boolean messageVisible, String message) {
        super(owner, title, modality);
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        messageLabel.setText(message);
        messageLabel.setVisible(messageVisible);
        progressBar.setIndeterminate(indeterminate);
        progressBar.setStringPainted(!indeterminate);
        getContentPane().add(messageLabel, BorderLayout.NORTH);
        getContentPane().add(progressBar, BorderLayout.CENTER);
        ((JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setSize(400, 110);
        setLocationRelativeTo(owner);
    }

    /** Shows the progress, a fraction from 0 to 1 (clamped); the bar stops running indeterminate. */
    public void setProgress(float fraction) {
        progressBar.setIndeterminate(false);
        progressBar.setStringPainted(true);
        progressBar.setValue(Math.round(Math.max(0f, Math.min(1f, fraction)) * 100));
    }

    public JLabel getMessageLabel() {
        return messageLabel;
    }
}
