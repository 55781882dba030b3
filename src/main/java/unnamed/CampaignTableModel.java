package unnamed;

import java.awt.Color;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/** The rows of a campaign list, read only: a campaign's values by column, the colour and the yes/no columns as such. */
public class CampaignTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    private final List<Column> columns;

    public CampaignTableModel(CampaignListPanel panel, Object[][] data, Object[] names, List<Column> columns) {
        super(data, names);
        this.columns = columns;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        Column c = columns.get(column);
        if (c == CampaignColumn.COLOR) {
            return Color.class;
        }
        return c == CampaignColumn.IS_ACTIVE || c == CampaignColumn.IS_LOADED ? Boolean.class : Object.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
