/*
 * Shows a list of campaign option sets as a Swing table whose columns come from the panel's column
 * set. On the first call, refresh builds the table through createTable, which sets up display and
 * mouse handling and then calls setupTable; later calls only rerun setupTable on the existing
 * table. setupTable reads the option list from the context, fills one row per entry through
 * fillRow, installs a fresh model, and then sizes and labels the name, color, active and, for a
 * CampaignContext only, loaded columns. Each column is looked up by the identifier column.name(),
 * so JTable.getColumn throws IllegalArgumentException if the model has no column with that
 * identifier.
 */
package unnamed;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class CampaignListPanel extends AbstractListPanel {
    /**
     * Filled once by the static block at the end of the class; index 0 is the cell text and index
     * 1 the tooltip shown for a missing color.
     */
    private static final String[] labels;

     protected CampaignListPanel(PanelContext context) {
         super(context);
     }
    @Override
    protected JTable createTable() {
        JTable table = new CampaignTable(this);
        table.setShowGrid(false);
        table.setShowHorizontalLines(true);
        table.setRowSelectionAllowed(true);
        table.addMouseListener(new CampaignMouseListener(this));
        // Runs last so the first model is installed on a table that already has its grid settings
        // and mouse listener, which later calls to setModel leave in place.
        setupTable(table);
        return table;
    }

    private void setupTable(JTable table) {
        Context5 context = getContext();
        // Unchecked cast: the context must hold a List of Options under CAMPAIGN_LIST; if the
        // lookup returns null, the size() call below throws a NullPointerException.
        List<Options> optionsList = (List<Options>) context.get(PropertyKey.CAMPAIGN_LIST);
        List<Column> columns = getColumnSet().getColumns();
        // One row per option set and one cell per column, e.g. 3 campaigns and 4 columns give a 3
        // by 4 array; an empty list gives a table with no rows.
        Object[][] data = new Object[optionsList.size()][columns.size()];
        for (int row = 0; row < optionsList.size(); row++) {
            Options options = optionsList.get(row);
            fillRow(data, options, row);
        }
        // Each call installs a new model, so previous rows are discarded and the table recreates
        // its columns from the model; that resets widths and renderers, which is why every column
        // setup below must run again after this line.
        table.setModel(createModel(data, columns));
        setupNameColumn(table);
        setupColorColumn(table);
        setupActiveColumn(table);
        // Only a CampaignContext gets the loaded column configured; with other contexts that
        // column may not exist, and looking it up would throw.
        if (context instanceof CampaignContext) setupLoadedColumn(table);
    }

    private void setupLoadedColumn(JTable table) {
        CampaignColumn column = CampaignColumn.IS_LOADED;
        table.getColumn(column.name()).setPreferredWidth(23);
        table.getColumn(column.name()).setHeaderValue(column.getLabel().toString());
    }

    private void setupActiveColumn(JTable table) {
        CampaignColumn column = CampaignColumn.IS_ACTIVE;
        table.getColumn(column.name()).setPreferredWidth(12);
        table.getColumn(column.name()).setHeaderValue(column.getLabel().toString());
    }

    private void setupColorColumn(JTable table) {
        CampaignColumn column = CampaignColumn.COLOR;
        table.getColumn(column.name()).setPreferredWidth(12);
        table.getColumn(column.name()).setCellRenderer(createColorRenderer());
        table.getColumn(column.name()).setHeaderValue(column.getLabel().toString());
    }

    private void setupNameColumn(JTable table) {
        CampaignColumn column = CampaignColumn.DISPLAY_NAME;
        table.getColumn(column.name()).setPreferredWidth(100);
        table.getColumn(column.name()).setHeaderValue(column.getLabel().toString());
    }

    /**
     * The returned renderer builds a new label for every cell it paints and ignores the selection
     * and focus flags, so color cells never show the row highlight.
     */
    private TableCellRenderer createColorRenderer() {
        return (table, value, isSelected, hasFocus, row, column) -> {
            // The column must hold Color values or null; any other type throws ClassCastException
            // while painting.
            Color color = (Color) value;
            JLabel label = new JLabel("", SwingConstants.CENTER);
            label.setOpaque(true);
            // A present color fills the opaque label and gets a one-pixel rounded black border,
            // with its text form from NumericCheck as the tooltip; a null color shows labels[0] as
            // text and labels[1] as the tooltip instead.
            if (color != null) {
                label.setBackground(color);
                label.setVisible(true);
                label.setToolTipText(NumericCheck.toText(color));
                label.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1, true));
            } else {
                label.setText(labels[0]);
                label.setToolTipText(labels[1]);
            }
            return label;
        };
    }

    private DefaultTableModel createModel(Object[][] data, List<Column> columns) {
        return new CampaignTableModel(this, data, columns.toArray(), columns);
    }

    /**
     * Reads the column list again, so it must return the same columns in the same order as in
     * setupTable, or values land under the wrong headers.
     */
    private void fillRow(Object[][] data, Options options, int row) {
        List<Column> columns = getColumnSet().getColumns();
        for (int column = 0; column < columns.size(); column++) {
            Column col = columns.get(column);
            Object value = options.valueOf(col);
            data[row][column] = value;
        }
    }

    @Override
    protected void refresh(ListQuery ignored) {
        // createTable already runs setupTable, so the first call must not run it a second time.
        if (table == null) {
            table = createTable();
        } else {
            setupTable(table);
        }
        // Scrolls so the first cell of the selected row is visible; with no selection,
        // getSelectedRow passes -1.
        Rectangle rect = table.getCellRect(table.getSelectedRow(), 0, true);
        table.scrollRectToVisible(rect);
    }

    @Override
    protected ListQuery createFilterState() {
        // Returns null for contexts other than CampaignContext, so only those get a full-list
        // query.
        if (!(getContext() instanceof CampaignContext)) return null;
        CampaignContext campaignContext = (CampaignContext) getContext();
        return new ListQuery(ListMode.FULL_LIST, campaignContext);
    }

    static {
        // Decodes the packed labels: chunk lengths are stored inline, each char is XOR-ed with a key and a position mask.
        String[] decoded = new String[2];
        int stringIndex = 0;
        String input = "";
        int length = input.length();
        char delim = 3;
        int startPos = -1;

        // Each pass reads one chunk of delim characters, XORs each char with the key and a mask
        // chosen by its position modulo 7, and stores the result; the char right after the chunk
        // gives the next chunk's length.
        while (true) {
            if (input.isEmpty()) { java.util.Arrays.fill(decoded, stringIndex, decoded.length, ""); break; }
            startPos++;
            char[] chars = input.substring(startPos, startPos + delim).toCharArray();
            int index = 0;
            do {
                int multiplier;
                switch (index % 7) {
                    case 0:
                        multiplier = 5;
                        break;
                    case 1:
                        multiplier = 12;
                        break;
                    case 2:
                        multiplier = 104;
                        break;
                    case 3:
                        multiplier = 20;
                        break;
                    case 4:
                        multiplier = 21;
                        break;
                    case 5:
                        multiplier = 118;
                        break;
                    default:
                        multiplier = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (98 ^ multiplier));
                index++;
            } while (index < chars.length);
            decoded[stringIndex++] = new String(chars).intern();
            if ((startPos += delim) >= length) {
                break;
            }
            delim = input.charAt(startPos);
        }
        labels = decoded;
    }
}
