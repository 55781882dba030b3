/*
 * Wraps a SourceData as a tree item. getInfo reads the source value as an ActionType and
 * getEntries returns its argument list. The item never matches, unsupported always throws, create
 * returns null unless both arguments are given, and copy returns an item with no parent and no
 * source.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.List;

public class ItemEventBase extends Item {
	@Nullable
	private SourceData source;
	private static final String[] messages;
	
	@Override
	public SyncResult unsupported(@NonNull Item source1, int panelHoverPadding) {
		// Any call throws UnsupportedOperationException.
		throw new UnsupportedOperationException(messages[1]);
	}
	
	@NonNull
	public ActionType getInfo() {
		// Needs a non-null source whose value is an ActionType; any other value throws
		// ClassCastException.
		return (ActionType) source.getValue();
	}
	
	@Nullable
	public SourceData getSource() {
		return this.source;
	}
	
	@Nullable
	public List<RuleArg> getEntries() {
		try {
			if (this.source == null) {
				return null;
			}
		} catch (UnsupportedOperationException e) {
			throw e;
		}
		
		return this.source.getArgs();
	}
	
	protected ItemEventBase(Item p, @Nullable SourceData source1) {
		super(p);
		this.source = source1;
	}
	
	@Override
	protected boolean matches(ColumnFactory2 pt) {
		return false;
	}
	
	/**
	 * Despite the annotation, a null parent, like a null source, returns null instead of an item.
	 */
	public static Item create(@NonNull Item p, @Nullable SourceData source1) {
		try {
			try {
				if (p != null && source1 != null) {
					return new ItemEventBase(p, source1);
				}
			} catch (UnsupportedOperationException e) {
				throw e;
			}
		} catch (UnsupportedOperationException e) {
			throw e;
		}
		
		return null;
	}
	
	@Override
	public String toString() {
		// Needs a source, because getInfo reads it for the id.
		return String.format(messages[0], this.source, this.getInfo().getId());
	}
	
	@Override
	public ItemEventBase copy() {
		// The copy has no parent and no source, so calling getInfo or toString on it fails.
		return empty();
	}
	
	public static ItemEventBase empty() {
		return new ItemEventBase((Item)null, (SourceData)null);
	}
	
	static {
		// Decode the packed message strings chunk by chunk.
		String[] decoded = new String[2];
		// Decodes up to two messages: each chunk's chars are XORed with 4 ^ key, where the key
		// cycles by index mod 7, and the char after each chunk gives the next chunk's length.
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0011';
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
						key = 48;
						break;
					case 1:
						key = 75;
						break;
					case 2:
						key = 39;
						break;
					case 3:
						key = 50;
						break;
					case 4:
						key = 81;
						break;
					case 5:
						key = 117;
						break;
					default:
						key = 6;
						break;
				}
				chars[index] = (char) (chars[index] ^ (4 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
			} else {
				break;
			}
		}
		messages = decoded;
	}
}
