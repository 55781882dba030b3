package unnamed;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

/**
 * This class is to hold the results of the tasks
 * utilize the passed in configs for the fields
 */
public class ResultTablePanel extends JPanel implements MenuSource,
		StatusListener {
	// decoded text table shared by the whole panel
	private static final String[] labels;

	static {
		String[] decoded = new String[23];
		int count = unpack(decoded, 0, "", 5, 37);
		unpack(decoded, count, "", 7, 115);
		labels = decoded;
	}

	// these variables are only used when testing
	private static int listSize = 3;
	private static int minCount = 0;
	private static int maxCount = 3;
	private static int minWidth = 1;
	private static int maxWidth = 2;
	public DefaultTableModel getTableModel() {
		return tableModel;
	}

	public ResultTable getTable() {
		return table;
	}

	private static final String label = labels[22];
	private static final ImageIcon icon = new ImageIcon();

	private Workspace source = null;
	private DefaultTableModel tableModel = new DefaultTableModel();
	private ResultTable table = new ResultTable();
	private String[] columnNames = null;
	private String[] columnKeys = null;
	private boolean[] booleanColumns = null;
	private TaskChain dataSource = null;
	ArrayList<Integer> panelColumns = new ArrayList<>();
	Config buttonMap = new Config();
	private Config spareMap = new Config();

	Config panelMap = new Config();

	/**
	 * Decodes the length-prefixed chunks of packed into target, starting at
	 * index start, and returns the next free index.
	 */
	private static int unpack(String[] target, int start, String packed,
			int firstLength, int key) {
		if (packed.isEmpty()) { java.util.Arrays.fill(target, start, target.length, ""); return target.length; }
		int count = start;
		int length = packed.length();
		int chunkLength = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			target[count++] = decode(packed.substring(pos, pos + chunkLength),
					key);
			pos += chunkLength;
			if (pos >= length) {
				return count;
			}
			chunkLength = packed.charAt(pos);
		}
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 66;
				break;
			case 1:
				mask = 67;
				break;
			case 2:
				mask = 8;
				break;
			case 3:
				mask = 105;
				break;
			case 4:
				mask = 119;
				break;
			case 5:
				mask = 92;
				break;
			default:
				mask = 21;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	/**
	 * this constructor simply sets up the table model based on what the
	 * workspace wants to display. Populating the actual table model is a
	 * separate process
	 * 
	 * @param source
	 *            this is the workspace containing this panel
	 * @param fields
	 *            an array of field descriptions that will determine where to
	 *            obtain attribute info from the tasks to display. Entries
	 *            that don't split into a key and a value are ignored
	 * @param buttons
	 *            buttons keyed by the title of the column they are shown in
	 */
	public ResultTablePanel(Workspace source, String[] fields, Config buttons) {
		this.source = source;
		int columnCount = fields.length + 1;

		columnNames = new String[columnCount];
		columnNames[0] = labels[5];

		panelColumns = new ArrayList<>();

		columnKeys = new String[columnCount];
		columnKeys[0] = "";
		for (int s = 1; s < columnKeys.length; s++) {
			columnKeys[s] = "";

		}

		booleanColumns = new boolean[columnCount];

		booleanColumns[0] = false;

		for (int i = 1; i < booleanColumns.length; i++) {
			booleanColumns[i] = false;
		}

		for (int i = 0; i < fields.length; i++) {
			String field = fields[i].trim();
			String[] subFields = field.split("");

			for (int s = 0; s < subFields.length; s++) {
				String subField = subFields[s].trim();

				String[] temp = subField.split("");

				if (temp.length != 2) {
					continue;
				}

				String name = temp[0].trim();
				String value = temp[1].trim();

				if (name.equals(labels[13])) {
					columnNames[i + 1] = value;
				} else if (name.equals(labels[18])) {
					columnKeys[i + 1] = value;
					if (columnKeys[i + 1].equals(labels[14])) {
						panelColumns.add(i + 1);
					}
				} else if (name.equals(labels[4])) {
					if (value.equalsIgnoreCase(labels[15])) {
						booleanColumns[i + 1] = true;
					}
				}
			}
		}

		table.setColumnNames(columnNames);

		tableModel = table.createModel();

		int[] sizes = new int[1];

		table.setModel(tableModel);
		table.setColumnWidths(sizes);

		for (Integer column : panelColumns) {

			PanelCellRenderer pcr = new PanelCellRenderer(this);
			table.getColumnModel().getColumn(column).setCellRenderer(pcr);

		}

		buttonMap = new Config();
		if (buttons != null) {
			for (int i = 0; i < buttons.size(); i++) {

				String key = (String) buttons.keyAt(i);

				JButton button = (JButton) buttons.get(key);

				if (button == null) {
					continue;
				}

				for (int n = 0; n < columnNames.length - 1; n++) {
					if (key.equals(columnNames[n + 1])) {

						ButtonCellRenderer renderer = new ButtonCellRenderer(
								this);

						table.getColumnModel().getColumn(n + 1)
								.setCellRenderer(renderer);

						buttonMap.set(n + 1, button);
						break;
					}
				}

			}

		}

		table.setVisible(true);

		add(table);

		this.setVisible(true);
	}

	/**
	 * populate the table model. This function will query each task based on the
	 * attributes specified in columnKeys If the selected column is listed in
	 * booleanColumns, and the value obtained from the task is either null or an
	 * empty string, the task will not be added to the panel
	 * 
	 * @param chain
	 *            - the chain whose tasks are used to populate the table
	 */
	public void load(TaskChain chain) {
		this.dataSource = chain;

		chain.addListener(this);

		int rowNum = this.tableModel.getRowCount() - 1;

		for (int row = rowNum; row >= 0; row--) {

			this.tableModel.removeRow(row);
		}

		panelMap = new Config();

		for (BackgroundTask task : this.dataSource.getTasks()) {

			boolean include = true;
			AttributeLookup lookup = null;
			Object[] rowData = new Object[columnKeys.length];
			rowData[0] = task;

			for (int i = 1; i < columnKeys.length; i++) {
				lookup = new AttributeLookup(columnKeys[i], task);

				try {
					rowData[i] = lookup.resolve();

					if (booleanColumns[i]) {
						if (rowData[i] == null
								|| rowData[i].toString().equals("")) {
							include = false;
						}
					}

				} catch (Exception e) {
					include = false;
					Log.logger.error(columnKeys[i] + labels[7]
							+ task.getTaskName());
				}
			}

			if (include) {

				tableModel.addRow(rowData);

				for (Integer column : panelColumns) {

					ProgressPanel pq = new ProgressPanel();
					pq.setOpaque(true);
					pq.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

					panelMap.set(task.getTaskName() + "" + column, pq);
				}

			}
			task.addTaskListener(this);

		}

	}

	/**
	 * refreshes data in row "row" based on this panel's list of columnKeys
	 * 
	 * @param row
	 *            the row, based on model coordinates, to from which to obtain a
	 *            task and refresh its columns
	 */
	private void refreshRow(int row) {

		BackgroundTask task = (BackgroundTask) tableModel.getValueAt(row, 0);

		for (int i = 1; i < columnKeys.length; i++) {
			AttributeLookup lookup = new AttributeLookup(columnKeys[i], task);

			try {

				tableModel.setValueAt(lookup.resolve(), row, i);

			} catch (Exception e) {

				Log.logger.error(columnKeys[i] + labels[1]
						+ task.getTaskName());
			}

		}

	}

	/**
	 * entry point for testing this panel
	 * 
	 * @param args
	 *            N/A - not used
	 */
	public static void main(String[] args) {

		long seed = 553819060L;

		ArrayList<BackgroundTask> tasks = new ArrayList<>();
		ArrayList<String> taskTitles = new ArrayList<String>();

		for (int t = 1; t <= listSize; t++) {
			taskTitles.add(labels[2] + t);
		}

		Random r = new Random(seed);

		int base = 10000;
		int interval = 1000;

		for (int t = 0; t < taskTitles.size(); t++) {
			String name = taskTitles.get(t);
			String owner = null;

			if (t < taskTitles.size() - 1) {
				owner = taskTitles.get(t
						+ Math.max(1, r.nextInt(taskTitles.size() - t - 1)));
			}

			int tasksPerThread = minCount + r.nextInt(maxCount - minCount);

			for (int i = 0; i < tasksPerThread; i++) {

				int increment = r.nextInt(100) + 1;
				int intervals = minWidth + r.nextInt(maxWidth - minWidth);
				int length = 10 * intervals;

				SampleRecord record = new SampleRecord(null, increment,
						length, null, 0);
				String description = labels[0] + (i + 1) + labels[21] + name
						+ labels[20];

				if (owner != null) {
					description += owner + "";
				} else {
					description += labels[11];
				}

				record.setDescription(description);
				record.setTitle(name);
				record.setOwner(owner);

				tasks.add(record);
			}

		}

		TaskChain chain = new TaskChain(tasks, taskTitles, 4);

		EventQueue.invokeLater(new ChainStarter(chain));

	}

	@Override
	public void onUpdated(NodeEvent e) {
		BackgroundTask task = (BackgroundTask) e.getAttributes()
				.get(labels[16]);

		if (task == null) {
			return;
		}

		if (panelColumns.size() == 0) {
			return;
		}

		int taskRow = -1;

		int rows = tableModel.getRowCount();

		// find the task in the model
		for (int i = 0; i < rows; i++) {
			Object temp = tableModel.getValueAt(i, 0);
			if (temp == task) {
				taskRow = i;
				break;
			}
		}

		if (taskRow == -1) {
			return;
		}

		for (Integer column : panelColumns) {

			Object pi = task.getProgressInfo();

			tableModel.setValueAt(pi, taskRow, column);

		}

	}

	@Override
	public void onRemoved(NodeEvent e) {
		BackgroundTask task = (BackgroundTask) e.getAttributes()
				.get(labels[17]);

		if (task == null) {
			return;
		}

		int taskRow = -1;

		int rows = tableModel.getRowCount();

		// find the task in the model
		for (int i = 0; i < rows; i++) {
			Object temp = tableModel.getValueAt(i, 0);
			if (temp == task) {
				taskRow = i;
				break;
			}
		}

		if (taskRow == -1) {
			return;
		}

		refreshRow(taskRow);

	}

	@Override
	public void onDeleted(NodeEvent e) {

		BackgroundTask task = (BackgroundTask) e.getAttributes()
				.get(labels[17]);

		if (task == null) {
			return;
		}

		int taskRow = -1;

		int rows = tableModel.getRowCount();

		// find the task in the model
		for (int i = 0; i < rows; i++) {

			Object temp = tableModel.getValueAt(i, 0);

			if (temp == task) {

				taskRow = i;

				break;
			}
		}

		if (taskRow == -1) {
			return;
		}

		refreshRow(taskRow);

	}

	@Override
	public void onFinished(NodeEvent e) {

		BackgroundTask task = (BackgroundTask) e.getAttributes()
				.get(labels[17]);

		if (task == null) {
			return;
		}

		if (!task.isCancelled()) {
			Log.logger.debug(task.getTaskName() + labels[6]);
		}
	}

	@Override
	public void onStarted(NodeEvent e) {

		BackgroundTask task = (BackgroundTask) e.getAttributes()
				.get(labels[17]);

		if (task == null) {
			return;
		}

		Log.logger.debug(task.getTaskName() + labels[19]);

	}

	@Override
	public void onProgress(NodeEvent e) {
		BackgroundTask task = (BackgroundTask) e.getAttributes()
				.get(labels[17]);

		if (task == null) {
			return;
		}

		Log.logger.debug(task.getTaskName() + labels[8]);
	}

	@Override
	public void onFailed(NodeEvent e) {
		BackgroundTask task = (BackgroundTask) e.getAttributes()
				.get(labels[17]);

		if (task == null) {
			return;
		}

		Log.logger.debug(task.getTaskName() + labels[9]);
	}

	@Override
	public void onNotice(StatusEvent s) {

		Log.logger.debug(labels[10] + s.getMessage()
				+ labels[12]
				+ TaskChain.describeEvent(s));

		if (s.isComplete()) {
			Log.logger.debug(labels[3]);
		}

	}
}
