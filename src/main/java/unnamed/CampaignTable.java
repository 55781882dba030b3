package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/** The table of a campaign list (the panel's): one campaign selected at a time, filling the list's height. */
public class CampaignTable extends JTable {

    private static final long serialVersionUID = 1L;

    public CampaignTable(CampaignListPanel panel) {
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setFillsViewportHeight(true);
    }
}
