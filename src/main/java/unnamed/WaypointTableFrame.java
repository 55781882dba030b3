package unnamed;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The waypoint table window: a camera path's waypoints of a schedule document, one a row (number, offset, turn angle
 * in degrees, axis label, time and notes, as the path's editor lists them), to look at. Its static key and
 * configured name are the holders its callers test (set, as PlacementFrame sets the name, so their live branches run).
 */
public class WaypointTableFrame extends JFrame {
    private static final String KEY = "";
    private static String configuredName = "";

    final JTable table;

    public WaypointTableFrame(Document3 document, Budget2 path) {
        setTitle(path.getName());
        DefaultTableModel model = new DefaultTableModel(new Object[] { "", "", "", "", "", "", "", "" }, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        for (Item2 item : path.getItems()) {
            model.addRow(new Object[] { item.getId(), item.getPosition().x, item.getPosition().y, item.getPosition().z,
                    item.getAngle() * 180 / Math.PI, item.getLabel(), TimeFormat.formatDuration(item.getTime()),
                    item.getNotes() });
        }
        table = new JTable(model);
        setContentPane(new JScrollPane(table));
    }

    public static String getKey() {
        return KEY;
    }

    public static String getConfiguredName() {
        return configuredName;
    }

    public static void setConfiguredName(String name) {
        configuredName = name;
    }
}
