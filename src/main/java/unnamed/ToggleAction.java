package unnamed;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Keeps a window (such as MainFrame's) above the others, or no longer. */
public class ToggleAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final transient Supplier<JFrame> window;

    public ToggleAction(Supplier<JFrame> window, String name) {
        super(name);
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JFrame frame = window.get();
        frame.setAlwaysOnTop(!frame.isAlwaysOnTop());
    }
}
