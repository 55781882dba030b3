/*
 * Record describing one node of a model tree by its label, color and NodeKind, built from the
 * assembly, instance, part or representation it stands for. Names become the label and colors come
 * from ModelReader.colorOf. Representations carry no color and take their kind from NodeKind.of.
 * matches compares by name only, and appendTo writes a text form made of the kind name, the quoted
 * label, a separator and the color.
 */
package unnamed;

import cadex.ModelData_Assembly;
import cadex.ModelData_Instance;
import cadex.ModelData_Part;
import cadex.ModelData_Representation;

import java.awt.Color;

record ModelNodeInfo(String label, Color color, NodeKind kind) {
	private static final String[] strings;

	public ModelNodeInfo(ModelData_Assembly theAssembly) {
		this(theAssembly.Name().toString(), ModelReader.colorOf(theAssembly), NodeKind.ASSEMBLY);
	}

	public ModelNodeInfo(ModelData_Instance theAssembly) {
		this(theAssembly.Name().toString(), ModelReader.colorOf(theAssembly), NodeKind.INSTANCE);
	}

	public ModelNodeInfo(ModelData_Part thePart) {
		this(thePart.Name().toString(), ModelReader.colorOf(thePart), NodeKind.PART);
	}

	public ModelNodeInfo(ModelData_Representation theRep) {
		// The color is null here; appendTo then prints it as the text null through String.valueOf.
		this(theRep.Name().toString(), null, NodeKind.of(theRep));
	}

	public boolean matches(ModelData_Assembly assembly) {
		// Only the name text is compared, so two distinct assemblies sharing a name both match.
		return assembly.Name().toString().equals(this.label);
	}

	void appendTo(StringBuilder builder) {
		// Quotes around the label are appended literally and are not escaped, so a label that
		// itself contains a quote yields ambiguous text.
		builder.append("").append(this.kind.name()).append("").append('\"').append(this.label).append('\"').append(strings[1]).append(String.valueOf(this.color));
	}

	/**
	 * The compact constructor runs on every construction, including the four delegating
	 * constructors above; a label equal to the first table string calls Busy.mark, and a null
	 * label is compared safely because equals is called on the table string.
	 */
	ModelNodeInfo {
		if (strings[0].equals(label)) {
			Busy.mark();
		}
	}

	static {
		// decodes the string table; each part is prefixed by its length
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '7';
		int position = -1;
		while (true) {
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			position++;
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 69;
						break;
					case 1:
						mask = 76;
						break;
					case 2:
						mask = 15;
						break;
					case 3:
						mask = 41;
						break;
					case 4:
						mask = 85;
						break;
					case 5:
						mask = 3;
						break;
					default:
						mask = 45;
						break;
				}
				// Same length-prefixed scheme as the other tables, with 12 as the fixed key.
				chars[index] = (char) (chars[index] ^ (12 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) >= encodedLength) {
				break;
			}
			partLength = encoded.charAt(position);
		}
		strings = decoded;
	}
}
