package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

import geometry.Bounds2;

public class PathContextTree extends BaseTree implements TreeListener, ChangeListener2, ActionListener {
	private static final String key;
	private TreeRoot owner;
	private boolean dirty;
	private int nameIndex;
	
	private static final String[] names;
	static {
		// unpacks the string table, each entry xor-decoded in place
		String[] data = new String[2];
		int count = 0;
		String str = "";
		int len = str.length();
		int index = -1;
		char keyChar = '\u000f';
		char[] keyBits;
		while(true) {
			if (str.isEmpty()) { java.util.Arrays.fill(data, count, data.length, ""); break; }
			index++;
			keyBits = str.substring(index, index + keyChar).toCharArray();
			int length = keyBits.length;
			int offset = 0;
			do {
				int off6;
				switch(offset % 7) {
				  case 0:
					  off6 = 55;
					  break;
				  case 1:
					  off6 = 124;
					  break;
				  case 2:
					  off6 = 125;
					  break;
				  case 3:
					  off6 = 93;
					  break;
				  case 4:
					  off6 = 41;
					  break;
				  case 5:
					  off6 = 87;
					  break;
				  default:
					  off6 = 8;
				}
				keyBits[offset] = (char)(keyBits[offset] ^ (109 ^ off6));
				offset++;
			}
			while(offset < length);
			data[count++] = new String(keyBits).intern();
			if((index += keyChar) >= len) {
				break;
			}
			keyChar = str.charAt(index);
		}
		names = data;
		key = names[0];
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public int getNameIndex() {
		return nameIndex;
	}

	public PathContextTree(TreeRoot owner, 
		TreeModelData model, 
		String[] colNames,
		Config colModelConfig, 
		boolean showCellRenderer, 
		int columnMargin,
		Config tableCellRendererConfig, 
		Config headerRenderer, 
		ArrayList<Config> rowHeights,
	    Config autoResizeMode) {
		super(model, colModelConfig, showCellRenderer, columnMargin, tableCellRendererConfig, headerRenderer, rowHeights, autoResizeMode);
		int[] flags =  Budget2.getFlags();
		this.owner = null;
		dirty = false;
		nameIndex = -1;
		String[] colNames2 = model.getColumnNames();
		if(colNames2 != null) {
			// without flags the first column is compared before any bounds check
			boolean checked = flags != null;
			int i2 = 0;
			while(!checked || i2 < colNames2.length) {
				if(colNames2[i2].equals(names[1])) {
					nameIndex = i2;
				}
				++i2;
				checked = true;
			}
		}
		this.owner = owner;
	}

	@Override
	public void refreshOnInsert(Event evt) {
		refresh();
	}

	@Override
	public void repaintIfChanged(Event evt) {
		boolean d = isDirty();
		if(!d) {
		    repaint();
		}
	}

	@Override
	public void actionPerformed(ActionEvent evt) {}

	@Override
	public void refreshOnRemove(Event evt) {
		refresh();
	}

	@Override
	public void refreshOnUpdate(Event evt) {
		refresh();
	}

	@Override
	public void refreshOnStructure(Event evt) {
		refresh();
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		int[] flags = Budget2.getFlags();
		super.mousePressed(evt);
		int row;
		Bounds2 offs = new Bounds2(evt.getX(), evt.getY());
		
		row = getSelectedRow();
		int f = flags != null ? 0 : 1;
		getSelectedColumn();
		int button = evt.getButton();
		switch(button) {
		  case MouseEvent.BUTTON1:
			if(f != 0) {
				break;
			}
			return;
		  case MouseEvent.BUTTON3:
			break;
		  default:
			return;
		}
		Component comp = evt.getComponent();
		TreePath p = getPathForRow(row);
		if(p != null) {
			ModelRoot node = (ModelRoot)p.getLastPathComponent();
			Budget2 tn;
			NodeTransferable nt = node.getTransferable();
			if(nt.getNode() instanceof TreeNode6) {
				tn = ((TreeNode6)nt.getNode()).getNode();
				if(tn != null) {
					MouseContext mc = new MouseContext(comp, tn, (int)offs.x, (int)offs.y);
					mc.invoke();
				}
			}
		}
	}

	@Override
	protected TreeNode3 createRootNode() {
		return owner.flatten();
	}

}
