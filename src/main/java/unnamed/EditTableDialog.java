/*
 * Shows a modal dialog where the user edits an Entry's elements in a sortable table, and writes
 * the edits back to the Entry only when OK is pressed. The constructor builds the layout, loads
 * the model's elements and saved table state into a TableHolder, and registers the dialog with
 * AppContext3 so that change events refresh the table. dispose removes that registration again.
 * The add and delete buttons change the TableHolder rows, a selection listener keeps the buttons
 * in step with the editability flags, and save copies the rows into the model before it sets
 * confirmed. Labels, layout constraints, fonts and icon names all come from the STRINGS table,
 * which the static initializer fills.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

/**
 * The dialog is also an AppContext3 listener while it is open. Callers read isConfirmed after the
 * modal dialog returns to learn whether save ran.
 */
public class EditTableDialog extends JDialog implements ChangeListener3, KeyHandler {

    private static final long serialVersionUID = 2627537664082565699L;
    final private JPanel mainPanel = new JPanel();
    private JPanel tablePanel;
    private JLabel headerLabel;
    private JButton addButton;
    private JButton deleteButton;
    private JLabel countLabel;
    private Entry model;
    private TableHolder tableHolder;
    /**
     * Shared by the Escape key binding and the cancel button, so both discard the edits in the
     * same way.
     */
    ActionListener cancelAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            cancel();
        }
    };
    private JButton okButton;
    private JButton cancelButton;
    private JPanel buttonPanel;
    /**
     * Stays false until save runs, and cancel sets it back to false. Closing through the window
     * frame also disposes the dialog and leaves it false.
     */
    private boolean confirmed = false;

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Launcher());
    }

    /**
     * Create the dialog.
     */
    public EditTableDialog(final @NonNull Entry model, @Nullable Window parentWindow) {
        // APPLICATION_MODAL blocks the other windows of the application, so setVisible(true)
        // returns only after dispose.
        super(parentWindow, Dialog.ModalityType.APPLICATION_MODAL);
        String[] flags = Columns.getFlags();
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(Messages2.getString(STRINGS[25]));
        try {
            this.model = model;
            KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            // WHEN_IN_FOCUSED_WINDOW makes Escape cancel whichever component inside the dialog has
            // focus.
            rootPane.registerKeyboardAction(cancelAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
            setSize(666, 418);
            getContentPane().setLayout(new MigLayout(STRINGS[23], STRINGS[14], STRINGS[11]));
            mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            getContentPane().add(mainPanel, STRINGS[28]);
            mainPanel.setLayout(new MigLayout(STRINGS[13], STRINGS[0], STRINGS[5]));
            headerLabel = new JLabel(Messages2.getString(STRINGS[7]));
            headerLabel.setFont(new Font(STRINGS[21], Font.BOLD, 12));
            mainPanel.add(headerLabel, STRINGS[1]);
            deleteButton = new JButton(Messages2.getString(STRINGS[4]));
            deleteButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // getSelectedRow gives -1 when nothing is selected. updateButtons keeps the
                    // button disabled unless the selected row resolves to an editable element.
                    int selectedRow = tableHolder.getTable().getSelectedRow();
                    if (model.getAccessMode(selectedRow) == AccessMode.ENABLED) { // only rows with enabled access are removed
                        tableHolder.getRowModel().removeRow(selectedRow);
                    }
                    // The count is refreshed even when the access-mode check left the row in
                    // place.
                    updateCountLabel();
                }
            });
            deleteButton.setIcon(IconLoader.getIcon(STRINGS[26], STRINGS[15], 24));
            mainPanel.add(deleteButton, STRINGS[12]);
            addButton = new JButton(" " + Messages2.getString(STRINGS[9]));
            addButton.setIcon(IconLoader.getIcon(STRINGS[32], STRINGS[10], 16));
            addButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The new element becomes the last row. With 4 rows, row is 3, and selectCell
                    // pre-fills the name with the prefix plus 4.
                    tableHolder.addElement(new ModelElement());
                    updateCountLabel();
                    JXTable table = tableHolder.getTable();
                    int row = table.getRowCount() - 1;
                    // The model index of the name column is converted to a view index because the
                    // user may reorder columns, and selectCell works in view coordinates.
                    int column = table.convertColumnIndexToView(Columns.nameColumn.getIndex());
                    tableHolder.getTable().setRowSelectionInterval(row, row);
                    selectCell(table, row, column);
                }
            });
            mainPanel.add(addButton, STRINGS[17]);
            tablePanel = new JPanel();
            tablePanel.setBounds(0, 115, 584, 326);
            mainPanel.add(tablePanel, STRINGS[20]);
            tablePanel.setLayout(new MigLayout(STRINGS[13], STRINGS[11], STRINGS[29]));

            JScrollPane scrollPane = new JScrollPane();
            tablePanel.add(scrollPane, STRINGS[16]);

            // Must exist before the selection listener, column locking and width settings below,
            // since each of them calls getTable.
            tableHolder = new TableHolder(this.model);
            scrollPane.setViewportView(tableHolder.getTable());

            countLabel = new JLabel(STRINGS[19]);
            mainPanel.add(countLabel, STRINGS[3]);

            tableHolder.getTable().getSelectionModel().addListSelectionListener(selectionListener());
            tableHolder.lockColumn(Columns.idColumn.getIndex());
            tableHolder.lockColumn(Columns.editModeColumn.getIndex());
            TableColumnModel columnModel = tableHolder.getTable().getColumnModel();
            columnModel.getColumn(Columns.activeColumn.getIndex()).setPreferredWidth(30);
            columnModel.getColumn(Columns.publicColumn.getIndex()).setPreferredWidth(30);
            columnModel.getColumn(Columns.idColumn.getIndex()).setPreferredWidth(20);
            columnModel.getColumn(Columns.nameColumn.getIndex()).setPreferredWidth(100);
            columnModel.getColumn(Columns.XColumn.getIndex()).setPreferredWidth(50);
            columnModel.getColumn(Columns.YColumn.getIndex()).setPreferredWidth(50);
            columnModel.getColumn(Columns.ZColumn.getIndex()).setPreferredWidth(50);
            columnModel.getColumn(Columns.inDataSysColumn.getIndex()).setPreferredWidth(30);
            columnModel.getColumn(Columns.commentColumn.getIndex()).setPreferredWidth(100);
            tableHolder.getTable().setAutoCreateRowSorter(true);

            setLocationRelativeTo(parentWindow);

            // Rows are added before restoreState so that the saved table state applies to the
            // loaded rows.
            Iterator<ModelElement> elements = this.model.getElements().iterator();
            if (flags != null)
                tableHolder.addElement(elements.next());
            while (elements.hasNext())
                tableHolder.addElement(elements.next());

            tableHolder.restoreState(this.model.getState());

            // Starts disabled and is enabled only by updateButtons, after a selection event.
            deleteButton.setEnabled(false);

            buttonPanel = new JPanel();
            mainPanel.add(buttonPanel, STRINGS[34]);
            buttonPanel.setLayout(new MigLayout(STRINGS[13], STRINGS[6], STRINGS[11]));
            cancelButton = new JButton(Messages2.getString(STRINGS[33]));
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancel();
                }
            });
            cancelButton.setIcon(IconLoader.getIcon(STRINGS[32], STRINGS[22], 16));
            buttonPanel.add(cancelButton, STRINGS[30]);
            okButton = new JButton(Messages2.getString(STRINGS[2]));
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    save();
                }
            });
            okButton.setIcon(IconLoader.getIcon(STRINGS[32], STRINGS[24], 16));
            buttonPanel.add(okButton, STRINGS[27]);

            // This registration is undone in dispose, so refresh events reach the table only while
            // the dialog is alive.
            AppContext3.getInstance().addListener(this);

        } catch (Exception ex) {
            // Any exception during construction is only logged with its message. The dialog keeps
            // whatever parts were built before the failure.
            Log.logger.error(STRINGS[8], ex.getMessage());
        }
    }

    private ListSelectionListener selectionListener() {
        ListSelectionListener selectionListener = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Adjusting events fire repeatedly during a drag. Skipping them updates the
                // buttons once per finished selection change.
                if (!e.getValueIsAdjusting()) {
                    updateButtons();
                }
            }
        };
        return selectionListener;
    }

    private void selectCell(JXTable table, int row, int column) {
        // The cell is scrolled into view, selected and put into edit mode. getEditorComponent
        // returns an editor only after editCellAt has started editing.
        table.scrollRectToVisible(new Rectangle(table.getCellRect(row, column, true)));
        table.changeSelection(row, column, false, false);
        table.editCellAt(row, column);
        Component c = table.getEditorComponent();
        // Only text editors are focused and pre-filled, and selectAll lets the user type over the
        // suggested name.
        if (c instanceof JTextField) {
            c.requestFocusInWindow();
            JTextField field = (JTextField) c;
            field.setText(STRINGS[31] + (row + 1));
            field.selectAll();
        }
    }

    protected void updateButtons() {
        int selectedRow = tableHolder.getTable().getSelectedRow();
        ModelElement element = tableHolder.getElementModel().getElementAt(selectedRow);

        // Delete needs an element for the selected row, and both the model and that element must
        // report themselves editable. Add depends only on the model.
        boolean enabled = (element != null && model.isEditable() && element.isEditable());
        addButton.setEnabled(model.isEditable());
        deleteButton.setEnabled(enabled);
    }

    public void cancel() {
        confirmed = false;
        dispose();
    }

    /**
     * Rows are matched to model elements by position. Indexes below the model's original count
     * update the existing element in place, and any further rows are appended through addData. For
     * example, with 3 model elements and 5 rows, indexes 0 to 2 are updated and indexes 3 and 4
     * are appended.
     */
    public void save() {
        List<ModelElement> dataList = tableHolder.getElements();
        int size = model.getElementCount();
        String[] flags = Columns.getFlags();
        int rowCount = dataList.size();
        int userColumns = 0;
        if (flags != null)
            Token.store(new Token[5]);
        for (int i = 0; i < rowCount || (i == 0 && flags != null); i++) {
            ModelElement element = dataList.get(i);
            if (i < size) {
                ModelElement oldElement = model.getElement(i);

                // Editable elements take every field through copyFrom. Non-editable ones take only
                // the value, so their other fields keep what the model had.
                if (oldElement.isEditable()) {
                    oldElement.copyFrom(element);
                    if (flags != null)
                        oldElement.setValue(element.getValue());
                } else {
                    oldElement.setValue(element.getValue());
                }
                model.setElement(i, oldElement);
                if (flags != null)
                    model.addData(element.getData());
            } else {
                model.addData(element.getData());
            }
            // Counts the USER_DEFINED rows among those visited, and setUserDefinedCount stores
            // that total.
            if (element.getType() == ElementType.USER_DEFINED)
                userColumns++;
        }
        model.setUserDefinedCount(userColumns);
        // The column state is saved together with the rows, so the next dialog for this Entry
        // restores the same layout.
        model.setColumnState(tableHolder.getColumnState(), true);
        // The modified flag is cleared before the workspace refresh, and confirmed is set just
        // before the dialog closes.
        model.setModified(false);
        Workspace.getInstance().refreshCurrentEntry();
        confirmed = true;
        dispose();
    }

    @Override
    public void onModelChanged(ObjectTriple obj) {
        // Runs for each AppContext3 change event, which arrives only between registration in the
        // constructor and dispose.
        tableHolder.refresh();
    }

    private void updateCountLabel() {
        // Uses the table's row count, so it matches what the table holds after an add or a delete.
        countLabel.setText(STRINGS[18] + tableHolder.getTable().getRowCount());
    }

    /**
     * Accepts every key event without inspecting it.
     */
    @Override
    public boolean handleKey(KeyEvent event) {
        // accept all keys...
        return true;
    }

    @Override
    public void dispose() {
        // Every close path, including cancel, save and the window frame, goes through dispose, so
        // the listener is always removed here.
        AppContext3.getInstance().removeListener(this);
        super.dispose();
    }

    private static final String[] STRINGS;

    // decodes the obfuscated string table
    static {
        // The text is read as consecutive parts, each written into the next slot of the 35-entry
        // table and interned. The length of each part is the char value that follows the previous
        // part. The first length comes from the initial partLength, and position starts at -1 so
        // that the increment skips the length char.
        String[] decoded = new String[35];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\n';
        int position = -1;
        int key = 64;
        boolean lastBlock = false;
        while (true) {
            // When the current text is empty, the remaining slots are filled with empty strings
            // and decoding stops.
            if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven chars, so chars at index 0, 7 and 14 share the same
                // mask.
                switch (index % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 15;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 40;
                        break;
                    default:
                        mask = 124;
                        break;
                }
                // Each char is XOR-ed with the block key combined with the positional mask.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            // While chars remain, the char after the part gives the next part's length.
            if (position < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // the second block is decoded with its own key
            encoded = "";
            // The second block restarts at position -1 with its own initial length and key, and
            // lastBlock ends the loop once it is used up.
            encodedLength = "".length();
            partLength = '(';
            position = -1;
            key = 11;
            lastBlock = true;
        }
        STRINGS = decoded;
    }
}
