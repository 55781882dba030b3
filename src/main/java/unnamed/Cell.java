package unnamed;

import javax.swing.JButton;

/** A row of a SpreadsheetView: one text per column and the button of its last column. */
class Cell {
    final String[] texts;
    JButton button;

    Cell(SpreadsheetView view) {
        texts = new String[view.columnCount];
    }
}
