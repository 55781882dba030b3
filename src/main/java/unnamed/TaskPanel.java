package unnamed;

import javax.swing.JButton;
import javax.swing.JPanel;

/** A row of buttons over a task chain: apply, run and reset all of its tasks. */
class TaskPanel extends JPanel {

    TaskPanel(TaskChain chain) {
        add(new JButton(new ApplyAllAction(this, "", chain)));
        add(new JButton(new ClearAllAction(this, "", chain)));
        add(new JButton(new ResetAllAction(this, "", chain)));
    }
}
