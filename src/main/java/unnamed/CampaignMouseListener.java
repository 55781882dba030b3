package unnamed;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JTable;

/**
 * A double click on a campaign's colour in the campaign list picks its colour: kept in the campaign's
 * properties under the column's name, then the list is shown anew.
 */
public class CampaignMouseListener extends MouseAdapter {

    private final CampaignListPanel panel;

    public CampaignMouseListener(CampaignListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        JTable table = (JTable) e.getSource();
        int row = table.rowAtPoint(e.getPoint());
        int column = table.columnAtPoint(e.getPoint());
        if (e.getClickCount() != 2 || row < 0 || column < 0
                || panel.getColumnSet().getColumns().get(table.convertColumnIndexToModel(column)) != CampaignColumn.COLOR) {
            return;
        }
        Context5 context = panel.getContext();
        @SuppressWarnings("unchecked")
        List<Options> campaigns = (List<Options>) context.get(PropertyKey.CAMPAIGN_LIST);
        Options campaign = campaigns.get(table.convertRowIndexToModel(row));
        Color color = JColorChooser.showDialog(table, "", (Color) campaign.valueOf(CampaignColumn.COLOR));
        if (color != null) {
            campaign.setProperty(CampaignColumn.COLOR.name(), NumericCheck.toText(color));
            panel.refresh();
        }
    }
}
