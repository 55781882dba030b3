package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class FontComboBox extends JComboBox<Object> implements ItemListener {
	private static final String defaultText;
	static {
		char[] substringArr = "".toCharArray();
		int special = 42;
		int i = 0;
		do {
			if (i >= substringArr.length) break;
			int key;
			switch (i % 7) {
			case 0:
				key = 108;
				break;
			case 1:
				key = 17;
				break;
			case 2:
				key = 108;
				break;
			case 3:
				key = 97;
				break;
			case 4:
				key = 47;
				break;
			case 5:
				key = 118;
				break;
			default:
				key = 15;
				break;
			}
			substringArr[i] = (char) (substringArr[i] ^ (special ^ key));
			i++;
		} while (i < substringArr.length);
		defaultText = new String(substringArr).intern();
	}

	private static final long serialVersionUID = 1L;

	String fontFamily = defaultText;

	/**
	 * Font size, initially the size of the default label font.
	 */
	int fontSize;

	/**
	 * Maximum number of recently used font's.
	 */
	private int maxRecent = 5;

	/**
	 * List of available font family names.
	 */
	List<String> fontNames;

	/**
	 * Map of items as font family names to <code>FontPreviewPanel</code>'s of the available fonts for this control.
	 */
	private HashMap<String, FontPreviewPanel> availableItems = new HashMap<String, FontPreviewPanel>();

	/**
	 * List of font family names that have been selected by a user, sorted by most recent.
	 *  Font names are limited to the maxRecent most recently selected.
	 */
	private LinkedList<String> recentFonts;

	/**
	 * Map of items as font family names to <code>FontPreviewPanel</code>'s for font's selected in this control.
	 */
	private HashMap<String, FontPreviewPanel> recentItems = new HashMap<String, FontPreviewPanel>();

	/**
	 * Guards selectFont against re-entrant calls.
	 */
	private boolean updating;

	public FontComboBox() {
		GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] names = graphicsEnvironment.getAvailableFontFamilyNames();
		Arrays.sort(names);
		fontNames = Arrays.asList(names);
		recentFonts = new LinkedList<String>();
		JLabel label = new JLabel();
		Font font = label.getFont();
		fontSize = font.getSize();
		rebuildItems(null);
		setEditable(true);
		setEditor(new FontComboEditor(this));
		setRenderer(new FontPreviewRenderer(this));
		addItemListener(this);
	}

	private boolean isFontAvailable(String name) {
		return FontLookup.find(name) != null;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		rebuildItems(getSelectedFontName());
	}

	public String getFontFamily() {
		return fontFamily;
	}

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily != null && fontFamily.length() > 0 ? fontFamily : null;
		rebuildItems(getSelectedFontName());
	}

	public int getMaxRecent() {
		return maxRecent;
	}

	public void setMaxRecent(int maxRecent) {
		this.maxRecent = maxRecent;
		Marker[] markers = FileUtil.getMarkers();
		boolean changed = false;
		// with markers one entry is removed before the size is checked
		if (markers != null) {
			recentFonts.removeLast();
			changed = true;
		}
		for(; recentFonts.size() > maxRecent; ) {
			recentFonts.removeLast();
			changed = true;
		}
		if (changed) {
			rebuildItems(getSelectedFontName());
		}
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		String fontName = getSelectedFontName();
		if (fontName != null && maxRecent > 0) {
			if ((recentFonts.size() <= 0 || !recentFonts.getFirst().equals(fontName))) {
				recentFonts.remove(fontName);
				recentFonts.addFirst(fontName);
				if (recentFonts.size() > maxRecent) {
					recentFonts.removeLast();
				}
				rebuildItems(fontName);
			}
		}
	}

	private void rebuildItems(String selectedFont) {
		Marker[] markers = FileUtil.getMarkers();
		removeAllItems();
		availableItems.clear();
		recentItems.clear();
		// with markers the first element is taken before hasNext is checked
		boolean first;
		if (recentFonts.size() > 0) {
			first = markers != null;
			for (Iterator<String> iter = recentFonts.iterator(); first || iter.hasNext(); first = false) {
				String name = iter.next();
				FontPreviewPanel item = new FontPreviewPanel(this, name);
				addItem(item);
				recentItems.put(name, item);
			}
			addItem(new FontPreviewPanel(this, null));
		}
		first = markers != null;
		for (Iterator<String> iter = fontNames.iterator(); first || iter.hasNext(); first = false) {
			String name = iter.next();
			if (isFontAvailable(name)) {
				FontPreviewPanel item = new FontPreviewPanel(this, name);
				addItem(item);
				availableItems.put(name, item);
			}
		}
		if (selectedFont != null) {
			selectFont(selectedFont);
		}
	}

	/**
	 * @return selected font's name.
	 */
	public String getSelectedFontName() {
		if(getSelectedItem() != null) {
			return ((FontPreviewPanel)getSelectedItem()).font.getFontName();
		}
		else {
			return null;
		}
	}

	/**
	 * Keeps the preferred width but uses the height of a plain combo box.
	 */
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(super.getPreferredSize().width, new JComboBox().getPreferredSize().height);
	}

	/**
	 * Selects the item of the given font, looking in the recent items first.
	 *
	 * @param fontName newly selected font name.
	 */
	public void selectFont(String fontName) {
		if(!updating) {
			updating = true;
			FontPreviewPanel item = recentItems.get(fontName);
			if(item == null) {
				item = availableItems.get(fontName);
			}
			if (item == null || !item.equals(this.getSelectedItem())) {
				if (item != null) {
					setSelectedItem(item);
				}
			}
		}
		updating = false;
	}

}
