package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class TreeCellRowRenderer extends IconTreeCellRenderer {

	ImageIcon markIcon = null;

	public TreeCellRowRenderer(BaseTree context, Config config, List<String> strings, String key, ImageIcon markIcon, int w) {
		super(context, config, strings, key, w);
		this.markIcon = markIcon;
	}

	@Override
	protected JComponent buildIconRow(NodeTransferable node) {
		JComponent component = new JPanel(new BorderLayout());
		component.setOpaque(true);
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		List<JLabel> list = new ArrayList<JLabel>();

		StatusMarker markIconLabel = new StatusMarker(this, markIcon);

		list.add(markIconLabel);
		panel.add(markIconLabel);

		strings.iterator().forEachRemaining(p -> {
			JLabel label = new JLabel(new ImageIcon());
			label.setVisible(false);
			label.setBorder(new EmptyBorder(2, 0, 0, 0));
			list.add(label);

			panel.add(label);
		});
		component.add(panel, strings5[7]);
		panel.setBorder(new EmptyBorder(-3, 0, 0, 0));
		setBorder(cellBorder);
		updateMarker(node, markIconLabel);
		addBadge(node, component);
		fillLabels(node, list);

		component.setOpaque(false);
		return component;
	}

	private void addBadge(NodeTransferable node, JComponent component) {
		ConfigNode tfNode;
		if (node != null && ((tfNode = node.getNode()) instanceof ContentNode)
				&& ((ContentNode) tfNode).getWrapper() instanceof OwnerInfo ownerInfo) {
			Options owner = ownerInfo.getOptions();
			if (Session.getCurrentOptions() == owner) {
				JLabel badge = new JLabel(IconLoader.loadIcon(strings5[3], strings5[0], 12));
				component.add(badge, strings5[5]);
				badge.setVisible(true);
				badge.setBorder(new EmptyBorder(0, 5, 0, 5));
			}
		}
	}

	private void fillLabels(NodeTransferable node, List<JLabel> list) {
		String marker = BaseTree.getMarker();
		// without a marker the first pass runs before the size check
		for (int i = 0; (i == 0 && marker == null) || i < strings.size(); i++) {
			String key = strings.get(i);
			applyIcon(node, list.get(i + 1), key);
		}
	}

	private void updateMarker(NodeTransferable node, StatusMarker label) {
		label.setVisible(false);
		ConfigNode configNode;
		if (node != null && (configNode = node.getNode()) instanceof Directory) {
			Archive d = ((Directory) configNode).getArchive();
			if (d != null) {
				label.setTitle(d.getName());
				boolean select = (Session.getActiveArchive() == d);
				label.setSelected(select);
				label.setBadge(d.getCount());
				label.setMarked(true);
				label.setVisible(true);
			}
		}
	}

	@Override
	protected void applyIcon(NodeTransferable node, JLabel label, String key) {
		ImageIcon icon = null;
		Object value = null;
		boolean valid = false;
		Config conf=null;
		try {
			value = node.getValue(key);
			valid = true;
			conf = (Config) config.get(key);

			try {
				icon = conf == null ? null : conf.getTyped(value, ImageIcon.class);
			} catch (Exception e) {
				throw e;
			}
		} catch (Exception e2) {
		}
		try {
			if (value != null&&valid&& icon != null) {
				label.setIcon(resolveIcon(node, value, icon, conf));
				label.setVisible(true);
			} else
				label.setVisible(false);
		} catch (Exception e) {
			throw e;
		}
	}

	private ImageIcon resolveIcon(NodeTransferable node, Object value, ImageIcon icon, Config conf) {
		if (node.getNode() instanceof Entry) {
			Entry entry = (Entry) node.getNode();
			boolean pinned = entry.isPinned();
			boolean flagged = entry.isFlagged();
			boolean hidden = entry.isHidden();
			boolean locked = entry.isLocked();
			boolean restricted = entry.getItem().isLocked();

			if (pinned)
				value = value + strings5[2];
			if (flagged)
				value = value + strings5[6];
			if (hidden)
				value = value + strings5[1];
			if (locked)
				value = value + strings5[4];
			if(restricted)
				value = value + strings5[8];
			ImageIcon myIcon = conf.getTyped(value, ImageIcon.class);
			if (myIcon == null) {
				conf.set(value, IconLoader.decorateIcon(icon, value.toString()));
				myIcon = conf.getTyped(value, ImageIcon.class);
			}
			icon = myIcon;
		}

		return icon;
	}

	@Override
	protected void customize(LabelStyle style, NodeTransferable node) {
		if (node == null)
			return;
		ConfigNode configNode = node.getNode();
		boolean showProgress = false;
		Options options = Session.getCurrentOptions();
		boolean proc = applyStyle(configNode, style, showProgress, options);
		if (proc)
			style.font = labelFont.deriveFont(Font.BOLD);
		if (configNode instanceof ContentNode
				&& ((ContentNode) configNode).getWrapper() instanceof OwnerInfo ownerInfo
				&& options == ownerInfo.getOptions())
			style.font = labelFont.deriveFont(Font.BOLD, 15f);

	}

	private boolean applyStyle(ConfigNode configNode, LabelStyle style, boolean showProgress, Options options) {
		String marker = BaseTree.getMarker();
		boolean progressNeeded = showProgress;
		if (configNode instanceof Directory) {
			if (((Directory) configNode).isSpecial()) {
				style.font = labelFont.deriveFont(Font.BOLD);
				if (((Directory) configNode).getOptions() == options) {
					style.foreground = Color.RED;
					if (marker != null)
						return progressNeeded;
				}
				style.foreground = Color.ORANGE;
				if (marker != null)
					return progressNeeded;
			}
			if (((Directory) configNode).isHidden())
				progressNeeded = true;
			if (((Directory) configNode).getArchive() != null && !((Directory) configNode).getArchive().isComplete())
				progressNeeded = true;
			if (((Directory) configNode).getArchive() != null) {
				style.progressValue =  ((Directory) configNode).getArchive().getProgress();
				style.showProgress =  !((Directory) configNode).getArchive().isComplete();
			}
		}
		return progressNeeded;
	}

	static {
		// decode the packed string table, stored in two parts with different keys
		String[] decoded = new String[9];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0006';
		int position = -1;
		int xorKey = 43;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 71;
					break;
				case 1:
					mask = 12;
					break;
				case 2:
					mask = 101;
					break;
				case 3:
					mask = 61;
					break;
				case 4:
					mask = 74;
					break;
				case 5:
					mask = 24;
					break;
				default:
					mask = 58;
					break;
				}
				chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
			} else if (xorKey == 43) {
				packed = "";
				packedLength = "".length();
				chunkLength = '\u0004';
				position = -1;
				xorKey = 47;
			} else {
				break;
			}
		}
		strings5 = decoded;
	}

	private static final String[] strings5;
}
