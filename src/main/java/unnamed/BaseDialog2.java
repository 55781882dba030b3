package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * The base of a 4D task's dialogs, over the 4D window's document (BaseDialog's top, middle and bottom
 * panels): the task's rows listed in a table at the top, the options that add a row in the middle, OK,
 * cancel and help at the foot. A subclass names the columns, loads the rows and builds the options; the
 * start and end pickers of a row's dates begin at the task's start and end.
 *
 * Its static holder of Config3 items is obfuscator residue that dialogs read and test against null in
 * branches that do not change what the program does. Nothing fills it but those branches.
 */
public abstract class BaseDialog2 extends BaseDialog {
    private static Config3[] contextItems;

    protected final Task3 group;
    protected final JPanel nameInputPanel = new JPanel();
    protected final JPanel optionsPanel = new JPanel();
    protected DefaultTableModel tableModel;
    protected JCheckBox activeCheckBox;
    protected final TimePickerDialog startPicker;
    protected final TimePickerDialog endPicker;

    protected BaseDialog2(String title, MainFrame4 context, Task3 group) {
        super(title, context, (byte) (FLAG_TOP | FLAG_MIDDLE | FLAG_BOTTOM));
        this.group = group;
        this.startPicker = new TimePickerDialog(TimePickerDialog.DATE_AND_TIME, group.getStartCalendar().getTime(), false);
        this.endPicker = new TimePickerDialog(TimePickerDialog.DATE_AND_TIME, group.getEndCalendar().getTime(), false);
    }

    public static Config3[] getContextItems() {
        return contextItems;
    }

    public static void setContextItems(Config3[] items) {
        contextItems = items;
    }

    protected abstract Object[] getColumnNames();

    /** Puts the task's rows into the table model. */
    protected abstract void loadRows();

    /** Builds the options panel's fields and its add button. */
    protected abstract void buildOptionRow();

    /** Makes the table of the subclass's columns and rows, then lays the three panels out. */
    protected void buildUi() {
        this.tableModel = new DefaultTableModel(getColumnNames(), 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        loadRows();
        layoutComponents();
        pack();
    }

    @Override
    protected void afterTopPanel() {
        this.nameInputPanel.setLayout(new MigLayout());
        this.nameInputPanel.add(new JScrollPane(new JTable(this.tableModel)));
        this.topPanel.add(this.nameInputPanel);
    }

    @Override
    protected void afterMiddlePanel() {
        this.optionsPanel.setLayout(new MigLayout());
        buildOptionRow();
        this.middlePanel.add(this.optionsPanel);
    }
}
