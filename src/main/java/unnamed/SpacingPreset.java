/*
 * Mutable preset holding a name, depth, offset and enabled flag. It defaults to depth 4, offset 0
 * and enabled, and it can also be copied from any ColorPreset. findMatchingPreset maps the current
 * values back to a built-in ColorPresetKind entry when one matches.
 */
package unnamed;

public final class SpacingPreset
implements ColorPreset
{
	private String name;
	private int depth;
	private int offset;
	private boolean enabled;
	private static final String value;
	
	// decodes the obfuscated default name
	static {
		char[] chars = "".toCharArray();
		int j = 0;
		do {
			if (j >= chars.length) break;
			int mask;
			switch (j % 7) {
				case 0:
					mask = 112;
					break;
				case 1:
					mask = 34;
					break;
				case 2:
					mask = 42;
					break;
				case 3:
					mask = 43;
					break;
				case 4:
					mask = 121;
					break;
				case 5:
					mask = 98;
					break;
				default:
					mask = 115;
					break;
			}
			chars[j] = (char) (chars[j] ^ (90 ^ mask));
			j++;
		} while (j < chars.length);
		value = new String(chars).intern();
	}
	
	public SpacingPreset() {
		this(4, 0, true);
	}
	
	public SpacingPreset(int depth, int offset, boolean enabled) {
		// Every preset built through this constructor starts with the name held in value.
		setName(value);
		setDepth(depth);
		setOffset(offset);
		setEnabled(enabled);
	}
	
	public SpacingPreset(ColorPreset other) {
		// Copies the four values field by field; the name string reference is shared, not cloned.
		setName(other.getName());
		setDepth(other.getDepth());
		setOffset(other.getOffset());
		setEnabled(other.isEnabled());
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public void setName(String newName) {
		name = newName;
	}
	
	@Override
	public int getDepth() {
		return depth;
	}
	
	@Override
	public void setDepth(int newDepth) {
		depth = newDepth;
	}
	
	@Override
	public int getOffset() {
		return offset;
	}
	
	@Override
	public void setOffset(int newOffset) {
		offset = newOffset;
	}
	
	@Override
	public boolean isEnabled() {
		return enabled;
	}
	
	@Override
	public void setEnabled(boolean newEnabled) {
		enabled = newEnabled;
	}
	
	@Override
	public String toString() {
		// The name is used as a message key, so the displayed text comes from Messages rather than
		// the raw name.
		return Messages.get(name, new Object[0]);
	}
	
	/**
	 * Returns the first ColorPresetKind value whose depth, offset and enabled flag all equal this
	 * preset's; the name is not compared. With no match it returns this preset itself, so the
	 * result is never null.
	 */
	@Override
	public ColorPreset findMatchingPreset() {
		String[] flags = PathFilter2.flags();
		ColorPreset[] presets = ColorPresetKind.values();
		int que = presets.length;
		// with a flag set the first element is read without the bound check
		boolean skipCheck = flags != null;
		for (int c = 0; skipCheck || c < que; ++c) {
			skipCheck = false;
			ColorPreset p = presets[c];
			boolean matches = true;
			if (p.getDepth() != getDepth()) {
				matches = false;
			}
			if (p.getOffset() != getOffset()) {
				matches = false;
			}
			if (p.isEnabled() != isEnabled()) {
				matches = false;
			}
			if (matches) {
				return p;
			}
		}
		return this;
	}

}
