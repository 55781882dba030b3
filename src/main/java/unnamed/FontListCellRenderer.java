package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.Border;

/**
 * Renders list entries in bold with padding, showing unavailable filters
 * in grey italics.
 */
class FontListCellRenderer extends DefaultListCellRenderer {
	
	private static final long serialVersionUID = 1L;

	final AppContext owner;

	FontListCellRenderer(final AppContext context) {
		this.owner = context;
	}

	@Override
	public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index,
			final boolean isSelected, final boolean cellHasFocus) {
		final JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		final Border paddingBorder = BorderFactory.createEmptyBorder(1, 10, 2, 2);
		label.setBorder(paddingBorder);
		label.setFont(new Font(strings[1], Font.BOLD, 11));
		if (value instanceof FilterType && !((FilterType) value).isAvailable()) {
			// Special format for unsupported filters
			label.setFont(new Font(strings[0], Font.ITALIC, 11));
			label.setForeground(Color.LIGHT_GRAY);
		}
		return label;
	}
	
	private static final String[] strings;

	// Decodes the packed string constants
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0006';
		int offset = -1;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 24;
					break;
				case 1:
					key = 53;
					break;
				case 2:
					key = 46;
					break;
				case 3:
					key = 42;
					break;
				case 4:
					key = 84;
					break;
				case 5:
					key = 59;
					break;
				default:
					key = 63;
					break;
				}
				chars[index] = (char) (chars[index] ^ (101 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		strings = decoded;
	}
}
