package unnamed;

import java.awt.Window;

import javax.swing.JPanel;

/** The content panel of a dialog that handles keys: the dialog gets the application's key events while it has the focus. */
public class DialogPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    public DialogPanel(Window dialog) {
        dialog.addWindowFocusListener(new WindowFocusHandler(dialog));
    }
}
