package unnamed;

import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/** Shows a date in the program's date format. */
public class DateCellRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    @Override
    protected void setValue(Object value) {
        setText(value instanceof Date date ? AppContext.getDateFormat().format(date) : "");
    }
}
