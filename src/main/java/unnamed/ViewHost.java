package unnamed;

import javax.swing.JFrame;

/** The window holding a schedule tree table: it runs the edits its table's clicks make, then shows them. */
public class ViewHost extends JFrame {

    public ViewHost(String title) {
        super(title);
    }

    /** Runs the edit and repaints the window. */
    public void execute(Runnable edit) {
        edit.run();
        repaint();
    }
}
