/*
 * Shows a modal dialog that lists the archive's items, each an integer pair, in a sortable table
 * and preselects the row equal to the archive's active item. OK writes the selected item back as
 * the archive's active item and refreshes the workspace, Cancel or Escape only closes, and
 * isConfirmed tells the caller which happened. While the dialog is open it is registered with
 * AppContext3, so data-change callbacks reload the table, and dispose removes that registration.
 * Titles, label text, icon names and MigLayout constraints come from the STRINGS table, which a
 * static initializer builds from packed masked text.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public class SelectItemDialog extends JDialog implements ChangeListener3, KeyHandler {

    private final static long serialVersionUID = 1L;
    private final JPanel m_contentPanel = new JPanel();
    private JPanel m_tablePanel;
    private JLabel m_headerLabel;
    private JLabel m_statusLabel;
    private Archive m_dataSource;
    private ItemTableModel m_table;
    /**
     * Registered on the root pane with WHEN_IN_FOCUSED_WINDOW, so Escape cancels whichever child
     * component has focus.
     */
    ActionListener m_escapeListener = e -> cancel();
    private JButton m_okButton;
    private JButton m_cancelButton;
    private JPanel m_buttonPanel;
    /**
     * Stays false unless confirm runs, so closing through the window frame also reads as not
     * confirmed.
     */
    private boolean m_isConfirmed;

    public boolean isConfirmed() {
        return m_isConfirmed;
    }

    public SelectItemDialog(@NonNull Archive dataSource, @Nullable Window caller) {
        // Application modality blocks input to the application's other windows until the dialog is
        // disposed.
        super(caller, Dialog.ModalityType.APPLICATION_MODAL);

        m_isConfirmed = false;

        // Closing from the title bar goes through the overridden dispose, which also unregisters
        // the listener.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle(Messages.get(STRINGS[19]));

        try {
            m_dataSource = dataSource;

            this.rootPane.registerKeyboardAction(m_escapeListener,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                    JComponent.WHEN_IN_FOCUSED_WINDOW);

            setSize(666, 418);
            getContentPane().setLayout(new MigLayout(STRINGS[11], STRINGS[23], STRINGS[24]));
            m_contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            getContentPane().add(m_contentPanel, STRINGS[0]);
            m_contentPanel.setLayout(new MigLayout(STRINGS[16], STRINGS[2], STRINGS[9]));
            m_headerLabel = new JLabel(Messages.get(STRINGS[3]));
            m_headerLabel.setFont(new Font(STRINGS[26], 1, 12));
            m_contentPanel.add(m_headerLabel, STRINGS[8]);

            m_tablePanel = new JPanel();
            m_tablePanel.setBounds(0, 115, 584, 326);
            m_contentPanel.add(m_tablePanel, STRINGS[20]);
            m_tablePanel.setLayout(new MigLayout(STRINGS[16], STRINGS[24], STRINGS[21]));

            JScrollPane scrollPane = new JScrollPane();
            m_tablePanel.add(scrollPane, STRINGS[13]);

            m_table = new ItemTableModel();
            scrollPane.setViewportView(m_table.getTable());

            m_statusLabel = new JLabel(STRINGS[6]);
            m_contentPanel.add(m_statusLabel, STRINGS[7]);

            // Add table row selection handler to row selection model
            m_table.getTable().getSelectionModel().addListSelectionListener(getSelectionListener());

            TableColumnModel columnModel = m_table.getTable().getColumnModel();
            columnModel.getColumn(ColumnId.activeColumn.getIndex()).setPreferredWidth(30);
            columnModel.getColumn(ColumnId.inDataSysColumn.getIndex()).setPreferredWidth(30);
            columnModel.getColumn(ColumnId.itemNameColumn.getIndex()).setPreferredWidth(100);
            columnModel.getColumn(ColumnId.nameColumn.getIndex()).setPreferredWidth(100);
            columnModel.getColumn(ColumnId.commentColumn.getIndex()).setPreferredWidth(100);
            m_table.getTable().setAutoCreateRowSorter(true);
            this.setLocationRelativeTo(caller);

            // Populate the table with rows
            Pair<Integer, Integer> action
                    = m_dataSource.getActiveItem();

            // Stays -1 when the list is empty, the archive has no active item, or nothing matches.
            // For items [(1,2),(3,4)] and active item (3,4), it becomes 1.
            int activeRow = -1;
            List<Pair<Integer, Integer>> itemList = dataSource.getItems();

            if (!CollectionUtil.isEmpty(itemList)) {
                for (int ii = 0; ii < itemList.size(); ++ii) {
                    Pair<Integer, Integer> item = itemList.get(ii);
                    m_table.addRow(item);

                    if (null != action) {
                        // Integer values are compared with equals rather than ==, because ==
                        // compares object identity. There is no break, so if several items match,
                        // the last match wins.
                        if (item.getKey().equals(action.getKey())
                                && item.getValue().equals(action.getValue())) {
                            activeRow = ii;
                        }
                    }
                }
            }

            // Runs after every row is added, so a found index points at an existing row.
            m_table.selectRow(activeRow);

            m_buttonPanel = new JPanel();
            m_contentPanel.add(m_buttonPanel, STRINGS[15]);
            m_buttonPanel.setLayout(new MigLayout(STRINGS[16], STRINGS[17], STRINGS[24]));
            {
                m_cancelButton = new JButton(Messages.get(STRINGS[22]));
                m_cancelButton.addActionListener(e -> cancel());
                m_cancelButton.setIcon(IconLoader.load(STRINGS[10], STRINGS[12], 16));
                m_buttonPanel.add(m_cancelButton, STRINGS[1]);
            }
            {
                m_okButton = new JButton(Messages.get(STRINGS[14]));
                m_okButton.addActionListener(e -> confirm());
                m_okButton.setIcon(IconLoader.load(STRINGS[4], STRINGS[5], 16));
                m_buttonPanel.add(m_okButton, STRINGS[18]);
            }

            // Registration comes last, so a data-change callback can't reach m_table before it
            // exists.
            AppContext3.getInstance().addListener(this);
        } catch (Exception e) {
            Log.logger.error(STRINGS[25], e.getMessage());
        }
    }

    private ListSelectionListener getSelectionListener() {
        return
            e -> {
                // Skips the intermediate events fired while a selection is still being dragged, so
                // the handler runs once per settled selection.
                if (!e.getValueIsAdjusting()) {
                    onRowSelected();
                }
            };
    }

    protected void onRowSelected() {
        m_table.getTable().getSelectedRow();
    }

    public void cancel() {
        // The archive's active item is left untouched on this path.
        m_isConfirmed = false;
        this.dispose();
    }

    public void confirm() {
        // The active item is stored before the workspace refresh, so the refresh sees the new
        // selection. The flag is set before dispose, so it is already true when the modal call
        // returns to the caller.
        m_dataSource.setActiveItem(m_table.getSelectedItem());
        Workspace.getInstance().refresh();
        m_isConfirmed = true;
        this.dispose();
    }

    @Override
    public void onDataChange(ObjectTriple newData) {
        m_table.reload();
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        return true;
    }

    @Override
    public void dispose() {
        // Cancel, confirm and window close all end here, so AppContext3 stops calling into the
        // dialog before Swing releases it.
        AppContext3.getInstance().removeListener(this);
        super.dispose();
    }

    // region String Constants
    private static final String[] STRINGS;

    static {
        // Two packed blocks of length-prefixed chunks, each chunk XOR-masked with a per-block key
        String[] decoded = new String[27];
        // The 27 slots are read by index in the constructor. count is the next slot to fill.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk's length is set here. Each later length is the character stored just
        // before its chunk.
        char chunkLength = '\u0019';
        // Starts at -1 so that the increment at the top of the loop puts the first chunk at
        // position 0. After that, each increment steps past a length character.
        int pos = -1;
        int key = 36;
        boolean lastBlock = false;
        while (true) {
            // With no packed text left, every unfilled slot gets an empty string, so no entry
            // stays null.
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the chunk and is
                // combined with the current block's key.
                switch (index % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                // XOR with the same value is its own inverse, so this reverses the masking applied
                // when the text was packed.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // If more text remains in the block, the character at pos gives the next chunk's
            // length.
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Switches to the second block with its own key and reset position. The lastBlock flag
            // stops the loop when that block ends.
            lastBlock = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '0';
            pos = -1;
            key = 124;
        }
        STRINGS = decoded;
    }
    // endregion
}
