/*
 * Builds a toolbar panel holding one button whose label and tooltip follow the item passed to
 * updateState. The constructor runs initComponents, which clears the create-mode setting and then
 * adds the button. A failure while building is logged and reported as false, not thrown. The
 * labels, the name list and the listener's command all come from the static strings table, which
 * the static initializer fills before any instance exists.
 */
package unnamed;

import java.util.List;

import javax.swing.JButton;

/**
 * A toolbar panel with a single action button that shows the current item.
 */
public class ActionButtonPanel extends AbstractToolBar implements ToolbarItem {
	private static final long serialVersionUID = 1L;
	/**
	 * Set by addButton and cleared by removeAll; updateState writes to it without a null check, so
	 * it needs a built button.
	 */
	private JButton button = null;
	CacheDirectory item = null;

	
	
	
	public ActionButtonPanel(AppContext6 c,int mode) {
		super(c,mode);
		initComponents();
	}
	@Override
	public final boolean initComponents() {
		
		getSettings().set(
			SettingKey.SET_ITEM_CREATE_MODE_CLASS, null);
		
		try {
			addButton();
			return true;
		} catch(Exception E) {
			// The full stack trace goes to debug level and only the message to error level, so the
			// constructor still completes.
			Log.logger.debug(Log.getStackTrace(E));
			Log.logger.error(E.getLocalizedMessage());
			return false;
		}
	}
	
	

	

	/**
	 * Adds the action button.
	 */
	private void addButton() {
		Messages label = new Messages(strings[1]);
		List names = ButtonFactory.asList(strings[3]); 
		button = ButtonFactory.createButton(label,names,"","",null,
				label,
				getButtonStyle());
		button.setFont(
			buttonFont);
		// The listener receives this panel, the registry's context, the command string strings[4]
		// and the button it is attached to.
		button.addActionListener(new ActionButtonListener(this,registry.getContext(),strings[4],button));
		add(button);
	}
	
	@Override
	public void removeAll() {
		super.removeAll();
		// After this, updateState would dereference null until initComponents builds the button
		// again.
		button = null;
	}
	
	@Override
	public void updateState(ItemState S) {
		int state = AbstractToolBar.getState();
		
		item = S.item;
		
		// With no item, strings[0] is used as both the label and the tooltip.
		if (item==null) {
			Messages l = new Messages(strings[0]);
			button.setText(l.toString());
			button.setToolTipText(l.toString());
			if (state == 0) {
				return;
			}
		}


		// With an item, the label is its link target's display name and the tooltip is strings[2]
		// formatted.
		LinkTarget b = item.getLinkTarget(); 	
		button.setText(b.getDisplayName(true));
		button.setToolTipText(Messages.format(strings[2]));
	}

	


	/**
	 * Filled once by the static block below; this class reads indices 0 to 4.
	 */
	private static final String[] strings;

	static {
		// decode the string table from two segments of length-prefixed chunks
		String[] decoded = new String[5];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		int chunkLength = '&';
		int pos = -1;
		int key = 23;
		boolean secondSegment = false;
		// Each pass XORs one chunk with key ^ mask, the mask cycling over seven values by
		// position; e.g. index 9 gives 9 % 7 = 2, mask 101, and 23 ^ 101 = 114.
		while (true) {
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 26;
					break;
				case 1:
					mask = 27;
					break;
				case 2:
					mask = 101;
					break;
				case 3:
					mask = 75;
					break;
				case 4:
					mask = 3;
					break;
				case 5:
					mask = 45;
					break;
				default:
					mask = 78;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// The char at the new position gives the next chunk's length, and the pre-increment at
			// the top of the loop skips it.
			if ((pos += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (secondSegment) {
				break;
			}
			// When the first segment is used up the loop switches once to the second segment, with
			// its own key and first chunk length; slots never reached are filled so no entry is
			// null.
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0013';
			pos = -1;
			key = 87;
			secondSegment = true;
		}
		strings = decoded;
	}


			
}
