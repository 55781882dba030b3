package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The Help button of the tool bars (MainFrame4, ToolBarController): opens the help page in the program's language. */
public class HelpAction implements ActionListener {

    public HelpAction(Object owner, String topic) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        WebViewPane.loadLocalizedPage();
    }
}
