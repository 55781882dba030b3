package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.jdesktop.swingx.JXTreeTable;

import geometry.Bounds2;

class TreeTableMouseListener implements MouseListener {
	private final JXTreeTable treeTable;
	private final PageNode context;
	private final Document3 model;
	private final Task2 selectable;
	private final ViewHost host;
	private static final String[] strings;

	// decodes the string table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u000b';
		int offset = -1;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			boolean pending = chars.length <= 1;
			while (true) {
				if (pending) {
					int key;
					switch (index % 7) {
					case 0:
						key = 63;
						break;
					case 1:
						key = 82;
						break;
					case 2:
						key = 73;
						break;
					case 3:
						key = 123;
						break;
					case 4:
						key = 45;
						break;
					case 5:
						key = 6;
						break;
					default:
						key = 112;
						break;
					}
					chars[index] = (char) (chars[index] ^ (92 ^ key));
					index++;
				}
				if (chars.length <= index) {
					break;
				}
				pending = true;
			}
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) >= dataLength) {
				break;
			}
			chunkLength = data.charAt(offset);
		}
		strings = decoded;
	}

	TreeTableMouseListener(JXTreeTable treeTable, PageNode context, Document3 model, Task2 selectable, ViewHost host) {
		this.treeTable = treeTable;
		this.context = context;
		this.model = model;
		this.selectable = selectable;
		this.host = host;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
	}

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {
	}

	@Override
	public void mousePressed(MouseEvent event) {
		Bounds2 position = new Bounds2(event.getX(), event.getY());
		String[] flags = PageItem.getStrings();
		int selRow = treeTable.getSelectedRow();
		int selCol = treeTable.getSelectedColumn();
		// with flags set, the first row is visited before the bound check
		for (int i = 0; i < treeTable.getRowCount() || (i == 0 && flags != null); i++) {
			if (i != selRow) {
				TreeNode2 node = (TreeNode2) treeTable.getPathForRow(i).getLastPathComponent();
				node.setSelected(false);
			}
		}

		TreeNode2 node2 = (TreeNode2) treeTable.getPathForRow(selRow).getLastPathComponent();

		CurveSelection z = (CurveSelection) node2.getUserObject();
		if (z == null) {
			return;
		}

		switch (event.getButton()) {
		case MouseEvent.BUTTON1:
			ArrayList<CurveSelection> itemsToMove = new ArrayList<CurveSelection>();

			if (selCol == 1) {
				if (z instanceof Task2) {
					boolean position2 = (boolean) treeTable.getValueAt(selRow, selCol);
					node2.setSelected(!position2);

					PageNode context = this.context;
					Document3 model = this.model;
					Task2 selectable = this.selectable;
					Runnable task = () -> {
						String[] innerFlags = PageItem.getStrings();
						if (!position2) {
							context.setEntry((PageEntry) z);
							z.addPage(context);
							if (innerFlags != null) {
								context.clearEntry();
								z.removePage(context);
							}
						} else {
							context.clearEntry();
							z.removePage(context);
						}

						model.updatePage(context);
						if (selectable != null) {
							selectable.removePage(context);
							model.notifyChanged(selectable);
						}

						model.notifyChanged((Task2) z);
					};

					host.execute(task);
					if (flags == null) {
						return;
					}
				}
				if (z instanceof TimelineItem) {
					JOptionPane pane = new JOptionPane();
					JOptionPane.showMessageDialog(host, strings[1], strings[0], JOptionPane.INFORMATION_MESSAGE);
					if (flags != null) {
						break;
					}
					return;
				}
			}

			return;
		case MouseEvent.BUTTON3:
			break;
		default:
			return;
		}

		MouseContext ctx = new MouseContext(event.getComponent(), z, (int) position.x, (int) position.y);
		ctx.invoke();
	}

	@Override
	public void mouseReleased(MouseEvent event) {
	}

}
