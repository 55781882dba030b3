package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.table.AbstractTableModel;

public class RecordTableModel2 extends AbstractTableModel {
	private List<Column> columns;
	private final List<Event2> rows;
	private final String title;
	private final String kind;
	private static boolean enabled;
	public List<Event2> getRows() {
		return rows;
	}

	public RecordTableModel2(List<Event2> records, Stream<Column> columnStream) {
		this.title = "title";
		this.kind = "kind";

		rows = new ArrayList<>();

		var enabledFlag = isEnabled() ? true : false;

		TitleColumn titleColumn = new TitleColumn(this, title);
		KindColumn kindColumn = new KindColumn(this, kind);

		columns = new ArrayList<>(Stream.concat(List.of(titleColumn, kindColumn).stream(), columnStream).toList());

		if (!CollectionUtil.isEmpty(records)) {
			rows.addAll(records);
		}

		if (enabledFlag)
			Config3.apply(new Config3[4]);
	}

	public Event2 getRow(int rowIndex) {
		return rows.size() <= rowIndex ? null : rows.get(rowIndex);
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return columns.size();
	}

	public String getColumnName(int index) {
		return columns.get(index).toString();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		var disabled = isDisabled() ? true : false;
		
		if (rows.isEmpty()) {
			return null;
		}

		Column column = columns.get(columnIndex);
		Event2 event = rows.get(rowIndex);

		if (column.matches("title")) {
			String nodeLabel = "";

			if (event instanceof Entry entry && entry.getNode() != null) {
				nodeLabel = entry.getNodeLabel(true);
				if (disabled)
					return nodeLabel;
			}

			if (event instanceof Archive archive) {
				return archive.getLabel();
			}

			return nodeLabel;
		}

		if (column.matches(kind)) {
			return event.getType();
		}

		return event.getValue(column);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		throw new UnsupportedOperationException(strings[1]);
	}

	public void addRows(List<Event2> newRows) {
		int lastRow = rows.size();

		if (newRows.size() > 0) {
			rows.addAll(newRows);
			fireTableRowsInserted(lastRow, rows.size() - 1);
		}
	}

	public void addColumns(List<Column> newColumns) {
		if (newColumns.size() > 0) {
			if (columns.addAll(newColumns)) {
				fireTableStructureChanged();
			}
		}
	}

	public void removeColumns(List<Column> removeColumns) {
		if (removeColumns.size() > 0) {
			columns.removeAll(removeColumns);
			fireTableStructureChanged();
		}
	}

	public void addRow(Event2 entry) {
		int lastRow = rows.size();

		if (rows.add(entry)) {
			fireTableRowsInserted(lastRow, rows.size() - 1);
		}
	}

	public void removeRow(int rowIndex) {
		rows.remove(rowIndex);
		fireTableRowsDeleted(rowIndex, rowIndex);
	}

	public Object getCellValue(int rowIndex, Column column) {
		var disabled = isDisabled() ? true : false;

		Event2 event = rows.get(rowIndex);

		if (column.matches("title")) {
			String nodeLabel = "";

			if (event instanceof Entry entry) {
				nodeLabel = entry.getNodeLabel(true);
				if (disabled)
					return nodeLabel;
			}

			if (event instanceof Archive archive) {
				return archive.getLabel();
			}

			return nodeLabel;
		}

		if (column.matches("kind")) {
			return event.getType();
		}

		if (rows.isEmpty()) {
			return null;
		}

		return event.getValue(column);
	}

	public void clearRows() {
		if (rows.size() > 0) {
			rows.clear();
		}

		fireTableDataChanged();
	}

	public void setColumns(List<Column> newColumns) {
		columns = new ArrayList<>(newColumns);
		fireTableStructureChanged();
	}

	public static void setEnabled(boolean enabled) {
		RecordTableModel2.enabled = enabled;
	}

	public static boolean isEnabled() {
		return enabled;
	}
	
	public static boolean isDisabled() {
		if(!isEnabled())
			return true;
		
		return false;
	}
	
	private static final String[] strings;

	// decodes the string table from two encoded blocks of (length, chars) entries
	static {
		String[] strings_ = new String[5];
		int n = 0;
		String string = "";
		setEnabled(false);
		int n3 = string.length();
		char c = '\u0004';
		int key = 101;
		boolean secondBlock = false;
		int n4 = -1;
		while (true) {
			if (string.isEmpty()) { java.util.Arrays.fill(strings_, n, strings_.length, ""); break; }
			n4++;
			char[] cArray = string.substring(n4, n4 + c).toCharArray();
			int n6 = 0;
			do {
				cArray[n6] = (char) (cArray[n6] ^ (key ^ (n6 % 7 == 0 ? 55 : n6 % 7 == 1 ? 5 : n6 % 7 == 2 ? 61 : n6 % 7 == 3 ? 114 : n6 % 7 == 4 ? 99 : n6 % 7 == 5 ? 65 : 29)));
				n6++;
			} while (n6 < cArray.length);

			strings_[n++] = new String(cArray).intern();
			n4 += c;
			if (n4 < n3) {
				c = string.charAt(n4);
				continue;
			}
			if (secondBlock) {
				break;
			}
			string = "";
			n3 = string.length();
			c = '\u0004';
			key = 44;
			secondBlock = true;
			n4 = -1;
		}
		strings = strings_;
	}
}
