/*
 * Exposes one TimeSlot as a leaf ConfigNode so that its properties can be read by key.
 * resolveValue hands the key either to the slot's own invoke method, when the slot is an
 * ActionSource, or to AttributeLookup. resolveString turns the result into text.
 */
package unnamed;

import annotations.Exposed;

public class SlotNode implements ConfigNode {

	private static final String lookupKey = unmask("", 78);

	private static String unmask(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int pos = 0;
		do {
			if (pos >= chars.length) break;
			int salt;
			switch (pos % 7) {
				case 0:
					salt = 114;
					break;
				case 1:
					salt = 79;
					break;
				case 2:
					salt = 80;
					break;
				case 3:
					salt = 70;
					break;
				case 4:
					salt = 84;
					break;
				case 5:
					salt = 45;
					break;
				default:
					salt = 36;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ salt));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}
	
	private SlotModel model;
	private TimeSlot slot;
	
	public SlotModel getModel() {
		return this.model;
	}
	
	public TimeSlot getSlot() {
		return this.slot;
	}
	
	public boolean isLeaf() { return true; }
	
	@Exposed
	public Object resolveValue(String key) {
		if (slot == null) {
			return null;
		}
		if (slot instanceof ActionSource) {
			ActionSource source = (ActionSource) slot;
			// The key is passed split on the empty pattern, which breaks it up between its
			// characters.
			Object result = source.invoke(lookupKey, key.split(""));
			return result;
		} else {
			Object result = AttributeLookup.lookup(key, slot);
			return result;
		}
	}
	
	@Exposed
	public Object resolveString(String key) {
		Object value=this.resolveValue(key);
		// A missing value becomes an empty string, so resolveString never returns null.
		if(value==null) { return new String(""); }
		String result=value.toString();
		return result;
	}
	
	/**
	 * No alternate values or formatted text are supplied; both methods answer null for any key.
	 */
	public Object getAlternate(String key) {
		return null;
	}
	
	public String formatText(String key) {
		return null;
	}

	public SlotNode(SlotModel model, TimeSlot slot) {
		super();
		this.model = model;
		this.slot = slot;
	}
	
}
