package unnamed;

import javax.swing.JLabel;

/** A row of the licence counters list: the counter's name, the uses made and the uses allowed. */
public class ListItemLabel extends JLabel {
    private static final long serialVersionUID = 1L;

    public ListItemLabel(CounterInfo info) {
        super(info == null ? "" : info.getName() + " " + info.getUsed() + " / " + info.getAllowed());
    }
}
