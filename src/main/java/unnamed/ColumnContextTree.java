package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

import geometry.Bounds2;

public class ColumnContextTree extends BaseTree implements DialogListener2, ChangeListener2, ActionListener {
	private static final String key;
	private SlotModel owner;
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
					  off6 = 48;
					  break;
				  case 1:
					  off6 = 20;
					  break;
				  case 2:
					  off6 = 41;
					  break;
				  case 3:
					  off6 = 54;
					  break;
				  case 4:
					  off6 = 30;
					  break;
				  case 5:
					  off6 = 34;
					  break;
				  default:
					  off6 = 103;
				}
				keyBits[offset] = (char)(keyBits[offset] ^ (68 ^ off6));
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

	public ColumnContextTree(SlotModel owner, 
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
		int t = TimeSlot.getMode();
		this.owner = null;
		dirty = false;
        nameIndex = -1;
		String[] colNames2 = model.getColumnNames();
		if(colNames2 != null) {
			int i2 = 0;
			// in mode 0 the first column is compared before any bounds check
			boolean checked = t != 0;
			while(!checked || i2 < colNames2.length) {
				if(colNames2[i2].equals(names[1])) {
					nameIndex = i2;
				}
				++i2;
				checked = true;
			}
		}
		this.owner = owner;
		if(Config3.getCurrent() == null) {
			TimeSlot.setMode(++t);
		}
	}

	@Override
	public void refreshOnInsert(DialogEvent evt) {
		refresh();
	}

	@Override
	public void repaintIfChanged(DialogEvent evt) {
		boolean d = isDirty();
		if(!d) {
		    repaint();
		}
	}

	@Override
	public void actionPerformed(ActionEvent evt) {}

	@Override
	public void refreshOnRemove(DialogEvent evt) {
		refresh();
	}

	@Override
	public void refreshOnUpdate(DialogEvent evt) {
		refresh();
	}

	@Override
	public void onEventF(DialogEvent evt) {}

	@Override
	public void onEventG(DialogEvent evt) {
		refresh();
	}

	@Override
	public void onEventH(DialogEvent evt) {
		refresh();
	}

	@Override
	public void onEventD(DialogEvent evt) {
		refresh();
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		int t, row, col;
		t = TimeSlot.getModeMarker();
		super.mousePressed(evt);
		Bounds2 offs = new Bounds2(evt.getX(), evt.getY());
		
		row = getSelectedRow();
		col = getSelectedColumn();
		int h;
		h = t;
		int button = evt.getButton();
		switch(button) {
		  case MouseEvent.BUTTON1:
			if(h != 0) {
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
		if(p == null) {
			return;
		}
		ModelRoot node = (ModelRoot)p.getLastPathComponent();
		PageItem tn;
		NodeTransferable nt = node.getTransferable();
		if(nt.getNode() instanceof SlotNode) {
			TimeSlot ts = ((SlotNode)nt.getNode()).getSlot();
			if(col == 1) {
				tn = ts.getItems().get(0).getPageItem();
				if(tn == null) {
					return;
				}
				MouseContext mc = new MouseContext(comp, tn, (int)offs.x, (int)offs.y);
				mc.invoke();
				if(h == 0) {
					return;
				}
			}
			if(col == 2) {
				tn = (PageItem)ts.getItems().get(0);
				if(tn == null) {
					return;
				}
				MouseContext mc = new MouseContext(comp, tn, (int)offs.x, (int)offs.y);
				mc.invoke();
				if(h == 0) {
					return;
				}
			}
			if(col == 3) {
				tn = ts.getItems().get(1).getPageItem();
				if(tn == null) {
					return;
				}
				MouseContext mc = new MouseContext(comp, tn, (int)offs.x, (int)offs.y);
				mc.invoke();
				if(h == 0) {
					return;
				}
			}
			if(col == 4) {
				tn = (PageItem)ts.getItems().get(1);
				if(tn != null) {
					MouseContext mc = new MouseContext(comp, tn, (int)offs.x, (int)offs.y);
					mc.invoke();
				}
			}
		}
	}

	@Override
	public void refreshOnStructure(DialogEvent evt) {
		refresh();
	}

	@Override
	public void refreshOnChildren(DialogEvent evt) {
		refresh();
	}

	@Override
	public void refreshOnLayout(DialogEvent evt) {
		refresh();
	}

	@Override
	public void refreshOnFilter(DialogEvent evt) {
		refresh();
	}

	@Override
	public void onEventM(DialogEvent evt) {}

	@Override
	public void onEventN(DialogEvent evt) {}

	@Override
	public void onEventO(DialogEvent evt) {}

	@Override
	public void refreshOnSort(DialogEvent evt) {
		refresh();
	}

	@Override
	public void onEventE(DialogEvent evt) {}

	@Override
	public void onEventP(DialogEvent evt) {}

	@Override
	public void onEventQ(DialogEvent evt) {}

	@Override
	public void onEventR(DialogEvent evt) {}

	@Override
	public void onEventS(DialogEvent evt) {}

	@Override
	public void onEventT(DialogEvent evt) {}

	@Override
	public void onEventU(DialogEvent evt) {}

	@Override
	protected TreeNode3 createRootNode() {
		return owner.buildTree();
	}

}
