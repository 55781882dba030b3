package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** SettingsDialog's info tab: the program's name and version, the Java runtime and the system, as text to copy. */
class InfoPanel2 extends JPanel {
    private static final long serialVersionUID = 1L;

    InfoPanel2(AppInfo info) {
        super(new BorderLayout());
        JTextArea text = new JTextArea(AppInfo.getInfo());
        text.setEditable(false);
        text.setLineWrap(true);
        add(new JScrollPane(text), BorderLayout.CENTER);
    }
}
