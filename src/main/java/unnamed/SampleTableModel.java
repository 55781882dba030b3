package unnamed;

import javax.swing.table.AbstractTableModel;

/**
 * Table model holding a fixed set of sample rows. The first two columns are
 * read-only; edits are echoed to the console when debugging is enabled.
 */
class SampleTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
	private String[] columnNames;
	private Object[][] cells;
    final Config2 config;
    private static final String[] strings;
    
    SampleTableModel(final Config2 config) {
        super();
        
        this.config = config;
        
        // determine the column headings
		this.columnNames = new String[] {strings[15], strings[3], strings[6], strings[24],
				strings[4] };

		// create the data for the table.
		this.cells = new Object[][] {
				{ strings[18], strings[14], strings[10], new Integer(5), new Boolean(false) },
				{ strings[0], strings[12], strings[8], new Integer(3), new Boolean(true) },
				{ strings[21], strings[22], strings[16], new Integer(2), new Boolean(false) },
				{ strings[19], strings[17], strings[2], new Integer(20), new Boolean(true) },
				{ strings[23], strings[25], strings[7], new Integer(10), new Boolean(false) } };
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return cells.length;
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    public Object getValueAt(int row, int col) {
		return cells[row][col];
    }
    
    @SuppressWarnings("unchecked")
	public Class<? extends Object> getColumnClass(int col) {
        return getValueAt(0, col).getClass();
    }

    public boolean isCellEditable(int row, int col) {
		if (col < 2) {
			return false;
		} else {
			return true;
		}
    }

    public void setValueAt(Object value, int row, int col) {
        if (config.debug) {
			System.out.println(strings[5] + row + "" + col + strings[9]
					+ value + strings[20] + value.getClass()
					+ "");
        }
		cells[row][col] = value;
		
        fireTableCellUpdated(row, col);

        if (config.debug) {
			System.out.println(strings[13]);
            dump();
        }
    }

    private void dump() {
    	int numRows = getRowCount();
    	int numCols = getColumnCount();

    	for (int i=0; i < numRows; i++) {
			System.out.print(strings[1] + i + "");
            
    		for (int j=0; j < numCols; j++) {
				System.out.print(strings[26] + cells[i][j]);
                
            }
    		
        	System.out.println();
        }

		System.out.println(strings[11]);
    }

    // decodes the string table from two encoded blocks of (length, chars) entries
    static {
        String[] strings_ = new String[27];
        int b = 0;
        String s = "";
        int n2 = s.length();
        char c = '\u0004';
        int key = 112;
        boolean secondBlock = false;
        int n = -1;
        while (true) {
            if (s.isEmpty()) { java.util.Arrays.fill(strings_, b, strings_.length, ""); break; }
            n++;
            char[] cArray2 = s.substring(n, n + c).toCharArray();
            int i2 = 0;
            do {
                cArray2[i2] = (char) (cArray2[i2] ^ (key ^ (i2 % 7 == 0 ? 36 : i2 % 7 == 1 ? 29 : i2 % 7 == 2 ? 17 : i2 % 7 == 3 ? 126 : i2 % 7 == 4 ? 50 : i2 % 7 == 5 ? 29 : 16)));
                i2++;
            } while (i2 < cArray2.length);

            strings_[b++] = new String(cArray2).intern();
            if ((n += c) < n2) {
                c = s.charAt(n);
                continue;
            }
            if (secondBlock) {
                break;
            }
            s = "";
            n2 = s.length();
            c = '\u0005';
            key = 107;
            secondBlock = true;
            n = -1;
        }
        strings = strings_;
    }
}
