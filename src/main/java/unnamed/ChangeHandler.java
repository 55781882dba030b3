package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Follows a {@link TransformPanel}'s step spinner: the panel's label shows the new step. */
public class ChangeHandler implements ChangeListener {

    private final TransformPanel panel;

    public ChangeHandler(TransformPanel panel) {
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        panel.updateLabel();
    }
}
