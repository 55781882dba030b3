package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Window events of LanguageDialog: opening selects the initial language, closing cancels. */
public class WindowCloseListener2 extends WindowAdapter {
    private final LanguageDialog dialog;

    public WindowCloseListener2(LanguageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowOpened(WindowEvent e) {
        dialog.selectLanguage();
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancel();
    }
}
