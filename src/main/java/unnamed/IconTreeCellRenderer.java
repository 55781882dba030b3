package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.swingx.treetable.MutableTreeTableNode;

public class IconTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final String strings_[];
	BaseTree context;
	static final Font labelFont = new JLabel(" ").getFont();
	static final Color labelBackground = new JLabel(" ").getBackground();
	static final Color labelForeground = new JLabel(" ").getForeground();

	protected Border cellBorder = BorderFactory.createEmptyBorder(-1, 0, 0, 0);
	protected Border panelBorder = BorderFactory.createEmptyBorder(-1, 0, 0, 0);

	Config config;
	List<String> strings;
	String key;

	private static final Icon closedIcon;
	private static final Icon openIcon;

	static {
		// decode the packed string table, stored in two parts with different keys
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0006';
		int position = -1;
		int xorKey = 127;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 98;
					break;
				case 1:
					mask = 35;
					break;
				case 2:
					mask = 64;
					break;
				case 3:
					mask = 125;
					break;
				case 4:
					mask = 89;
					break;
				case 5:
					mask = 31;
					break;
				default:
					mask = 8;
					break;
				}
				chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
			} else if (xorKey == 127) {
				packed = "";
				packedLength = "".length();
				chunkLength = '\u001a';
				position = -1;
				xorKey = 34;
			} else {
				break;
			}
		}
		strings_ = decoded;
		closedIcon = (Icon) UIManager.get("Tree.closedIcon");
		openIcon = (Icon) UIManager.get("Tree.openIcon");
	}

	int width;

	public IconTreeCellRenderer(BaseTree context, Config config, List<String> strings, String key, int width) {
		super();
		this.config = config;
		this.strings = strings;
		this.key = key;
		this.width=width;
		this.context=context;
		setOpenIcon(openIcon);
		setClosedIcon(closedIcon);
	}

	protected JComponent buildIconRow(NodeTransferable node) {
		String marker = BaseTree.getMarker();
		Box box = Box.createHorizontalBox();
		box.setOpaque(false);
		// without a marker the first pass runs before the size check
		for (int i = 0; (i == 0 && marker == null) || i < strings.size(); i++) {
			String key = strings.get(i);
			ImageIcon icon = null;
			try {
				Object value = node.getValue(key);
				if (value != null) {
					Config c = config.getTyped(key, Config.class);
					icon = c.getTyped(value, ImageIcon.class);
					if (icon != null) {
						JLabel label = new JLabel(icon);
						try {
							if (i > 0) {
								box.add(Box.createHorizontalStrut(5));
							}
						} catch (Exception e) {
							throw e;
						}
						box.add(label);
					}
				}
			} catch (Exception e) {
			}
		}

		int h = getHeight();
		if (h == 0)
			h = 25;

		try {

			Object value = node.getValue(key);

			if (value != null) {
				JLabel label = new JLabel(value.toString());
				try {
					label.setPreferredSize(new Dimension(width, h));
					if (box.getComponentCount() > 0) {
						box.add(Box.createHorizontalStrut(5));
					}
				} catch (Exception e) {
					throw e;
				}
				box.add(label);
			}

		} catch (Exception e) {
			String s = MessageFormat.format(strings_[1], key, node.getClass().getName());
			Log.logger.error(s);
		}

		return box;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {

		super.getTreeCellRendererComponent(tree, value, leaf, expanded, leaf, row, hasFocus);

		MutableTreeTableNode mtn = (MutableTreeTableNode) value;

		NodeTransferable node = (NodeTransferable) mtn.getUserObject();
		JComponent component = buildIconRow(node);
		decorate(node, component);
		return component;

	}

	private void decorate(NodeTransferable node, JComponent component) {
		populate(node, component);
	}

	protected void applyIcon(NodeTransferable node, JLabel label, String key) {
		ImageIcon icon = null;
		Object value = null;
		boolean valid = false;
		try {
			value = node.getValue(key);
			valid = true;
			Config conf = (Config) config.get(key);

			try {
				icon = conf == null ? null : conf.getTyped(value, ImageIcon.class);
			} catch (Exception e) {
				throw e;
			}
		} catch (Exception e) {
		}
		try {
			if ( value!=null && valid && icon != null) {
				label.setIcon(icon);
				label.setVisible(true);
			} else
				label.setVisible(false);
		} catch (Exception e) {
			throw e;
		}
	}

	protected void addInfo(LabelStyle style, JComponent component) {
		String marker = BaseTree.getMarker();
		if (style.showProgress) {
			JProgressBar progress = new JProgressBar(0, 100);
			progress.setValue(style.progressValue);
			progress.setString(style.text);
			progress.setStringPainted(true);
			progress.setForeground(Color.GREEN);
			component.add(progress, strings_[4]);
			if (marker != null) {
				return;
			}
		}
		JLabel label = new JLabel(" ");
		label.setPreferredSize(new Dimension(width, 0));
		label.setBorder(cellBorder);
		label.setFont(style.font);
		label.setBackground(labelBackground);

		label.setForeground(style.foreground);
		label.setText(style.text);

		component.add(label, strings_[0]);

	}

	private void populate(NodeTransferable node, JComponent component) {

		LabelStyle style = new LabelStyle();
		try {
			if (Feature.TOUCH_SCREEN.isEnabled())
				if (node.getNode() instanceof Dataset)
					style.font = style.font.deriveFont(GraphicsSettings.cameraDistance);
			Object value = node ==null?null:(node.getValue(key));
			if (value != null) {
				style.text = value.toString();

			}
			customize(style, node);
		} catch (Exception e) {
			Log.logger.error(e);
		}
		addInfo(style, component);

	}

	protected void customize(LabelStyle style, NodeTransferable node) {
	}
}
