/*
 * Wraps one Item5 together with the TripTree that owns it, and answers attribute lookups for it.
 * Lookups go through ActionSource when the trip is one, and through AttributeLookup otherwise.
 */
package unnamed;

import annotations.Exposed;

public class TripNode implements ConfigNode {
	private TripTree tree;

	public TripTree getTree() {
		return tree;
	}
	private Item5 trip;

	public Item5 getTrip() {
		return trip;
	}
	public boolean isSelectable() {
		return true;
	}

	private static final String KEY_NAME;

	static {
		char[] chars = "".toCharArray();
		int pos = 0;
		do {
			if (pos >= chars.length) break;
			chars[pos] ^= 46 ^ mask(pos);
			pos++;
		} while (pos < chars.length);
		KEY_NAME = new String(chars).intern();
	}

	private static int mask(int i) {
		switch (i % 7) {
		case 0:
			return 125;
		case 1:
			return 98;
		case 2:
			return 66;
		case 3:
			return 28;
		case 4:
			return 10;
		case 5:
			return 121;
		default:
			return 14;
		}
	}
	
	
	/**
	 * A missing trip yields null. For an ActionSource, the key is split into single characters
	 * (for example, "ab" becomes ["a","b"]) and passed with KEY_NAME.
	 */
	@Exposed public Object lookup(String key) {
		if (trip==null) return null;
		if (trip instanceof ActionSource) {
			ActionSource action = (ActionSource)trip;
			return action.lookupValue(KEY_NAME, key.split(""));
		}
		return AttributeLookup.lookupAttribute(key, trip);		
	}

	@Exposed public Object lookupText(String key) {
		Object object=lookup(key);
		// A null lookup becomes an empty string.
		if (object==null) return  new String("");
		return object.toString();
	}

	public Object resolve(String key) {
		return null;
	}

	public String format(String format) {
		return null;
	}


	public TripNode(TripTree tree,Item5 trip) {
		this.tree=tree;
		this.trip=trip;
	}

}
