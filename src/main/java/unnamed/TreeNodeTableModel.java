package unnamed;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

public class TreeNodeTableModel extends AbstractTreeTableModel {
	// Names of the columns.
	protected static String[] columnNames;

	private TreeNode2 root;

	public TreeNode2 getTreeRoot() {
		return root;
	}

	public TreeNodeTableModel(TreeNode2 root, String[] columnNames) {
		this(root);

		if (columnNames != null) {
			TreeNodeTableModel.columnNames = columnNames;
		}
	}
	
	public TreeNodeTableModel(TreeNode2 root) {
		super(root);
		this.root = root;
	}

	// TreeModel methods
	public int getChildCount(Object node) {
		TreeNode2 treeNode = (TreeNode2) node;

		if (treeNode.isLeaf()) {
			return 0;
		} else {
			return treeNode.getChildren().size();
		}
	}

	public Object getChild(Object node, int i) {
		return ((TreeNode2)node).getChildren().get(i);
	}

	public boolean isLeaf(Object node) {
		return ((TreeNode2)node).isLeaf();
	}

	// TreeTableModel methods
	public int getColumnCount() {
		return columnNames.length;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public Class getColumnClass(int column) {
		switch (column) {
		case 0:
			return String.class;
		case 1:
			return Boolean.class;
		}

		return null;
	}

	public Object getValueAt(Object node, int column) {
		String match = "";
		TreeNode2 thisNode = (TreeNode2) node;
		
		if (thisNode.getUserObject() instanceof ActionSource) {
			match = (String) ((ActionSource) thisNode.getUserObject())
					.getProperty(strings[1]);
		} else if (thisNode.getUserObject() instanceof String) {
			match = (String) thisNode.getUserObject();
		}
		
		switch (column) {
		case 0:
			return match;
		case 1:
			return thisNode.isSelected();
		}
		
		return null;
	}
	
	public int getIndexOfChild(Object parent, Object child) {
		return 0;
	}

	private static final String[] strings;

	// decodes the string table from an encoded block of (length, chars) entries
	static {
		String[] strings_ = new String[3];
		int n = 0;
		String string = "";
		int n3 = string.length();
		char c = '\u0003';
		int n4 = -1;
		while (true) {
			if (string.isEmpty()) { java.util.Arrays.fill(strings_, n, strings_.length, ""); break; }
			n4++;
			char[] cArray = string.substring(n4, n4 + c).toCharArray();
			int n5 = 0;
			do {
				cArray[n5] = (char) (cArray[n5] ^ (27 ^ (n5 % 7 == 0 ? 12 : n5 % 7 == 1 ? 36 : n5 % 7 == 2 ? 126 : n5 % 7 == 3 ? 33 : n5 % 7 == 4 ? 24 : n5 % 7 == 5 ? 87 : 23)));
				n5++;
			} while (n5 < cArray.length);

			strings_[n++] = new String(cArray).intern();
			n4 += c;
			if (n4 >= n3) {
				break;
			}
			c = string.charAt(n4);
		}
		strings = strings_;
		columnNames = new String[] { strings[0], strings[2] };
	}
}
