/*
 * Builds a panel that places a filter panel, a color filter panel and a sort panel side by side
 * with MigLayout, then adds the button of a shared directory-status instance. Layout and cell
 * constraints come from a string table that the static initializer fills once per class load. The
 * context is handed to each child when it is built, and again through setContext.
 */
package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MainPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private AppContext3 context;
	private FilterPanel leftPanel;
	private ColorFilterPanel centerPanel;
	private SortPanel rightPanel;
	private static final String[] strings;

	public FilterPanel getLeftPanel() {
		return leftPanel;
	}
	
	public ColorFilterPanel getCenterPanel() {
		return centerPanel;
	}
	
	public SortPanel getRightPanel() {
		return rightPanel;
	}
	
	/**
	 * The constructor creates all three children, so these getters never return null here.
	 */
	public void setContext(AppContext3 cx) {
		context = cx;
		getLeftPanel().setContext(context);
		getCenterPanel().setContext(context);
		getRightPanel().setContext(context);
	}

	public MainPanel(AppContext3 cx) {
		super();
		context = cx;
		setLayout(new MigLayout(strings[6], strings[1], strings[5]));
		final String[] constraintStrings = ColorFilterPanel.getStrings();
		leftPanel = new FilterPanel(context);
		add(leftPanel, strings[0]);
		centerPanel = new ColorFilterPanel(context);
		add(centerPanel, strings[4]);
		rightPanel = new SortPanel(context);
		rightPanel.setBorder(null);
		add(rightPanel, strings[3]);
		// A Swing component has only one parent, so adding this shared button moves it out of any
		// container it was in before.
		final DirectoryStatusButton dsb = DirectoryStatusButton.getInstance();
		dsb.attachMouseListener(this);
		dsb.ensureDirectories(context);
		add(dsb.getButton(), strings[2]);
		if (Config3.getCurrent() == null) {
			ColorFilterPanel.setStrings(new String[3]);
		}
	}

	static {
		// Decodes the XOR-encoded string table; every chunk after the first is preceded by its length
		final String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\r';
		int offset = -1;
		int seed = 51;
		boolean lastPart = false;
		while (true) {
			// Filling the unused slots means no entry of the table is ever null.
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			offset++;
			final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
					case 0: {
						key = 118;
						break;
					}
					case 1: {
						key = 74;
						break;
					}
					case 2: {
						key = 115;
						break;
					}
					case 3: {
						key = 21;
						break;
					}
					case 4: {
						key = 118;
						break;
					}
					case 5: {
						key = 88;
						break;
					}
					default: {
						key = 62;
						break;
					}
				}
				// The mask depends on the position, for example pos 9 gives 9 % 7 = 2, key 115,
				// mask 51 ^ 115 = 64.
				chars[pos] = (char) (chars[pos] ^ (seed ^ key));
				++pos;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			// The char that follows a chunk gives the next chunk's length, and the offset++ at the
			// top of the loop steps past it.
			if ((offset += chunkLength) < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0013';
			offset = -1;
			seed = 72;
			lastPart = true;
		}
		strings = decoded;
	}
}
