package unnamed;

import java.util.Iterator;

class OwnerLabelSource implements LabelSource {
	final Owner owner;

	OwnerLabelSource(Owner owner) {
		this.owner = owner;
	}

	@Override
	public String describe() {
		Config[] configs = Document3.getConfigs();
		StringBuffer buffer = new StringBuffer();
		buffer.append(strings[1]);
		buffer.append(strings[2]);
		Iterator<?> iterator = owner.schedule.getTrips().iterator();
		// with configs set, the first entry is taken before hasNext is checked
		boolean skipCheck = configs != null;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			Item5 transit = (Item5) iterator.next();
			buffer.append(transit.describe());
			buffer.append(strings[0]);
		}

		return buffer.toString();
	}

	private static final String[] strings;

	// decodes the string table
	static {
		String[] decoded = new String[3];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0007';
		int offset = -1;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			boolean pending = chars.length <= 1;
			while (true) {
				if (pending) {
					int key;
					switch (index % 7) {
					case 0:
						key = 59;
						break;
					case 1:
						key = 8;
						break;
					case 2:
						key = 49;
						break;
					case 3:
						key = 81;
						break;
					case 4:
						key = 20;
						break;
					case 5:
						key = 12;
						break;
					default:
						key = 54;
						break;
					}
					chars[index] = (char) (chars[index] ^ (77 ^ key));
					index++;
				}
				if (chars.length <= index) {
					break;
				}
				pending = true;
			}
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) >= dataLength) {
				break;
			}
			chunkLength = data.charAt(offset);
		}
		strings = decoded;
	}
}
