package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CampaignListPanelTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** A campaign tree's campaigns listed: name, colour swatch, whether it is the session's, whether its folder is there. */
    @Test
    void campaignsOfTheTreeListed(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Options open = Session.getOptions();
        // Its folder is never created, so the folder column reads false for it.
        Options other = new Options("north", home.resolve("missing"), false);
        // The colour is stored under the colour column's name; column 1 shows it as a swatch.
        other.setProperty(CampaignColumn.COLOR.name(), "#FF0000");
        CampaignTree tree = new CampaignTree(CampaignType.POINT_CLOUD, List.of(open, other));

        CampaignListPanel panel = Gui.onEdt(() -> {
            CampaignListPanel p = new CampaignListPanel(new PanelContext(tree, null));
            // Filled before the frame is shown, so the table has its rows when searched.
            p.refresh();
            JFrame frame = new JFrame();
            frame.add(p);
            frame.pack();
            frame.setVisible(true);
            return p;
        });
        JTable table = Gui.find(panel, JTable.class);
        assertEquals(2, table.getRowCount());
        // Columns 0, 2 and 3 are the name, whether it is the session's and whether its folder is
        // there. The swatch in column 1 is checked below.
        assertEquals(List.of(open.getDisplayName(), true, true), List.of(table.getValueAt(0, 0), table.getValueAt(0, 2), table.getValueAt(0, 3)));
        assertEquals(List.of("north", false, false), List.of(table.getValueAt(1, 0), table.getValueAt(1, 2), table.getValueAt(1, 3)));
        // Rendered on the event thread, which gives the label as it would be painted.
        JLabel swatch = Gui.onEdt(() -> (JLabel) table.prepareRenderer(table.getCellRenderer(1, 1), 1, 1));
        assertEquals(Color.RED, swatch.getBackground());
        assertEquals("#FF0000", swatch.getToolTipText());
    }
}
