/*
 * Draws each tree cell as a panel holding a row of icon labels, one per entry in strings.
 * buildIconRow creates every label hidden, then pairs each key with its label so that the
 * inherited applyIcon shows only the icons the node's values map to in config. customize fills the
 * LabelStyle with a content node's archive progress, and the inherited addInfo later reads those
 * fields to add a progress bar.
 */
package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TreeCellPanelRenderer extends IconTreeCellRenderer {
	private static final String panelConstraint;

	public TreeCellPanelRenderer(BaseTree context, Config config, List<String> strings, String key, int w) {
		super(context, config, strings, key, w);
	}

	@Override
	protected JComponent buildIconRow(NodeTransferable node) {
		String marker = BaseTree.getMarker();
		JLabel label;
		JComponent component = new JPanel(new BorderLayout());

		component.setOpaque(true);
		JPanel panel = new JPanel();

		panel.setOpaque(false);
		// Labels are kept in the same order as strings, so the second loop can pair label i with
		// key i.
		List<JLabel> list = new ArrayList<JLabel>();
		// without a marker the first pass runs before the hasNext check
		boolean unchecked = marker == null;
		for (Iterator<String> it = strings.iterator(); unchecked || it.hasNext(); unchecked = false) {
			String key = it.next();
			label = new JLabel(new ImageIcon());
			label.setVisible(false);
			list.add(label);

			panel.add(label);
		}
		component.add(panel, panelConstraint);
		panel.setBorder(panelBorder);
		// This sets the border on the renderer itself, not on the returned panel.
		setBorder(cellBorder);

		for (int i = 0; (i == 0 && marker == null) || i < strings.size(); i++) {
			String key = strings.get(i);

			// applyIcon leaves the label hidden unless the key yields a non-null value that maps
			// to an icon.
			applyIcon(node, list.get(i), key);
		}
		component.setOpaque(false);
		return component;
	}

	static {
		// decode the packed layout constraint
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			if (index >= chars.length) break;
			int mask;
			switch (index % 7) {
			case 0:
				mask = 103;
				break;
			case 1:
				mask = 97;
				break;
			case 2:
				mask = 66;
				break;
			case 3:
				mask = 90;
				break;
			case 4:
				mask = 72;
				break;
			case 5:
				mask = 17;
				break;
			default:
				mask = 27;
				break;
			}
			chars[index] = (char) (chars[index] ^ (5 ^ mask));
			index++;
		} while (index < chars.length);
		// The interned result is the BorderLayout constraint used to place the icon panel.
		panelConstraint = new String(chars).intern();
	}

	@Override
	protected void customize(LabelStyle style, NodeTransferable node) {
		if (node == null)
			return;
		ConfigNode configNode = node.getNode();
		if (configNode instanceof ContentNode contentNode && contentNode.getState() instanceof ItemState s) {
			Archive d = s == null ? null : s.getArchive();
			if (d != null) {
				style.progressValue = d.getProgress();

				// progressValue is always copied, but the bar is shown only while the archive is
				// incomplete.
				style.showProgress = !d.isComplete();
			}
		}

	}
}
