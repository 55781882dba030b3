package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeSelectionModel;

public class TableTreePanel extends BaseTree
        implements DataListener, ChangeListener2, ActionListener {

    private boolean editing = false;

    private int statsColumn = -1;

    @Override
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    @Override
    public boolean isEditing() {
        return editing;
    }

    public int getColumn2() {
        return statsColumn;
    }

    public TableTreePanel(DataModel treeTableModel,
                          Config mfQueuePanelConfig,
                          Config extraConfig,
                          String title) {
        super(treeTableModel, mfQueuePanelConfig, extraConfig, title);
        int rendererColumn = getColumn2();
        if (rendererColumn != -1) {
            NameCellRenderer substringRenderer = new NameCellRenderer(this);
            try {
                final TableColumn column = getColumnModel().getColumn(rendererColumn);
                column.setCellRenderer(substringRenderer);
            } catch (Exception e2) {
                Log.logger.error(Log.describe(e2));
            }
        }
    }

    public void refresh() {
        if (isEditing()) {
            return;
        }
        reload(rootNode(), true, true, () -> {
            final TreeSelectionModel tsm = getTreeSelectionModel();
            tsm.removeSelectionPaths(tsm.getSelectionPaths());
        });
    }

    @Override
    public void onDataAdded(final DataEvent e) {
        onDataChanged(e);
    }

    @Override
    public void onMouseEvent(final MouseEventWrapper e) {
        refresh();
    }

    @Override
    public void onDataChanged(final DataEvent e) {
        if (isEditing()) {
            return;
        }
        if (e != null) {
            ChangeKind method = (ChangeKind)e.get(labels[2]);
            if (method != null &&
                    method != ChangeKind.MODIFY) {
                refresh();
                return;
            }
        }
        repaint();
    }

    @Override
    public void keyPressed(final KeyEvent e) {
    }

    @Override
    public void keyReleased(final KeyEvent e) {
    }

    @Override
    public void keyTyped(final KeyEvent e) {
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
    }

    public static JPanel createPanel(final DataModel model,
                                      Config mfQueuePanelConfig,
                                      TableTreePanel tTable,
                                      MigLayoutSpec tableAndFilterLayout,
                                      String[] columnNames) {
        String title = model.getTitle();
        model.attach(tTable);
        tTable.applySettings(model.getSource().getSettings());
        tTable.setAutoCreateRowSorter(true);
        tTable.setHorizontalScrollEnabled(true);
        tTable.setLinkedTables(null);
        String filterExpr = FilterStore.getFilter(mfQueuePanelConfig, title);
        if (filterExpr != null)
            columnNames = filterExpr.split("");
        final FilterPanel2 filter = new FilterPanel2(model.getSource(), columnNames);
        filter.addChangeListener(tTable);
        tTable.setFilterPanel(filter);
        final JPanel tableAndFilter = new JPanel(tableAndFilterLayout.createLayout());
        tableAndFilter.add(filter, labels[0]);
        final JScrollPane scrollPane = new JScrollPane(tTable);
        scrollPane.setVisible(true);
        tableAndFilter.add(scrollPane, labels[1]);

        return tableAndFilter;
    }

    /**
     * Labels
     */
    private static final String labelK;
    private static final String[] labels;

    // Decodes the label table.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char itemLength = '\u0005';
        int position = -1;
        int key = 55;
        boolean lastBlock = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = data.substring(position, position + itemLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += itemLength;
            if (position < dataLength) {
                itemLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            itemLength = '\u0002';
            position = -1;
            key = 59;
            lastBlock = true;
        }
        labels = decoded;
        labelK = labels[ 3 ];
    }

    @Override
    protected TreeNode3 rootNode() {
        return defaultRootNode();
    }
}
