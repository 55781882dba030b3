/*
 * Holds one `Number` per column of a `Table`, sized from the header's names list at construction.
 * Values can be looked up by column name or index, and toString pairs each name with its value.
 */
package unnamed;

public class ValueRow {
	final Number[] values;
	final Table header;
	
	public ValueRow(Table header) {
		this.header = header;
		// Slots start out null; the array is final but not private, so other code in the package
		// fills it.
		values = new Number[header.names.size()];
	}
	
	public Number getValueByName(String name) {
		// indexOf returns -1 for an unknown name, which makes this throw
		// `ArrayIndexOutOfBoundsException`; with duplicate names the first match wins.
		return values[header.names.indexOf(name)];
	}
	
	public Number getValueAt(int x) {
		return values[x];
	}
	
	@Override
	public String toString() {
		// recordLength is only the initial capacity; the buffer grows as needed.
		StringBuffer result = new StringBuffer(header.recordLength);
		result.append(strings[2]);
		for(int i = 0; i < header.getColumnCount(); i++) {
			if(i > 0)
				result.append(strings[0]);
			result.append(header.names.get(i));
			result.append(strings[1]);
			result.append(values[i]);
		}
		result.append(strings[3]);
		
		return result.toString();
	}

	private static final String[] strings;
	// decodes the string table: two blocks of length-prefixed segments, each XOR-ed with its own key
	static {
		String[] s = new String[4];
		int i = 0;
		String b = "";
		int length = "".length();
		int segmentLength = 2;
		int key = 50;
		boolean secondBlock = false;
		int cp = -1;
		while(true) {
			if (b.isEmpty()) { java.util.Arrays.fill(s, i, s.length, ""); break; }
			cp++;
			char[] chars = b.substring(cp, cp + segmentLength).toCharArray();
			int n = 0;
			do {
				int x;
				switch(n % 7) {
				case 0 : x = 103; break;
				case 1 : x = 78;  break;
				case 2 : x = 43;  break;
				case 3 : x = 32;  break;
				case 4 : x = 9;   break;
				case 5 : x = 78;  break;
				default: x = 80;  break;
				}
				chars[n] = (char)(chars[n] ^ (key ^ x));
				n++;
			} while(n < chars.length);
			s[i++] = new String(chars).intern();
			cp += segmentLength;
			if(cp < length) {
				segmentLength = b.charAt(cp);
				continue;
			}
			if(secondBlock)
				break;
			b = "";
			length = "".length();
			segmentLength = 2;
			cp = -1;
			key = 15;
			secondBlock = true;
		}

		strings = s;
	}
}
