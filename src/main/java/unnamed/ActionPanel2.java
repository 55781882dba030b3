package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The middle panel of a camera sequence's dialog, built by its flags: 1 the sequence's settings
 * (name, position, mode), 2 the point tool (an object's properties) with its add button in the
 * settings, 4 the waypoints' table.
 */
class ActionPanel2 extends JPanel {

    private static final long serialVersionUID = 1L;

    ActionPanel2(CameraPointDialog dialog, byte flags) {
        setLayout(new MigLayout("", "", ""));
        JPanel settings = new JPanel();
        add(settings, "");
        if ((flags & 1) != 0) {
            dialog.buildSettings(settings);
        }
        if ((flags & 2) != 0) {
            dialog.buildToolbar(settings, new JPanel());
        }
        if ((flags & 4) != 0) {
            dialog.buildTable(this, new JPanel());
        }
    }
}
