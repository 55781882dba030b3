package unnamed;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

/** Shown while a licence is fetched: a running progress bar; the fetching worker closes it. */
public class WaitDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    public WaitDialog(Frame owner, boolean modal) {
        super(owner, modal);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        add(bar);
        pack();
        setLocationRelativeTo(owner);
    }
}
