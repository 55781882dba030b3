/*
 * Reads a named configuration once, in the constructor, and turns its string options into offsets,
 * a position vector and a mode byte, each with a flag telling whether the option appeared. Option
 * keys are matched case-insensitively against the decoded string table, while mode values must
 * match exactly. A null or empty name, or a null config from the parser, leaves every default in
 * place and counts as valid; any unrecognised key makes isValid false. Malformed numbers are not
 * caught, so a NumberFormatException from Float.parseFloat escapes the constructor.
 */
package unnamed;

import geometry.Vector3;

import java.util.Map;

public class ConfigParser2 {
	private byte mode = DoubleReading.DEFAULT;
	private double offsetX = 0;
	private double offsetY = 0;
	private Vector3 position;
	private boolean transformSet = false;
	private boolean offsetXSet = false;
	private boolean offsetYSet = false;
	private boolean positionSet = false;

	private boolean valid;

	public ConfigParser2(String name) {
		valid = parse(name);
	}

	private boolean parse(String name) {
		FeatureFlags.get();
		if (name == null || "".equals(name))
			return true;

		Config config = ConfigParser.parse(name);
		if (config == null) {
			return true;
		}

		// an unknown option marks the result invalid, but the remaining options are still read
		boolean result = true;
		// Keys that differ only in case lower-case to the same option, so whichever the map yields
		// last overwrites the earlier value.
		for (Map.Entry<String, String> option : config.stringMap().entrySet()) {
			String k = option.getKey();
			String v = option.getValue();

			String lowerKey = k.toLowerCase();
			if (lowerKey.equals(strings[4])) {
				// The value is parsed as a float and then widened, so the double field only ever
				// holds float precision.
				offsetX = Float.parseFloat(v);
				offsetXSet = true;
			} else if (lowerKey.equals(strings[5])) {
				offsetY = Float.parseFloat(v);
				offsetYSet = true;
			} else if (lowerKey.equals(strings[1])) {
				// the first value is negated, the second and third are swapped
				String[] parts = v.split(" ");
				// For "1 2 3" this builds (-1, 3, 2); fewer than three parts throws
				// ArrayIndexOutOfBoundsException, and doubled spaces give empty parts that
				// Float.parseFloat rejects.
				float x = -Float.parseFloat(parts[0].trim());
				float y = Float.parseFloat(parts[2].trim());
				float z = Float.parseFloat(parts[1].trim());
				position = new Vector3(x, y, z);
				positionSet = true;
			} else if (lowerKey.equals(strings[7])) {
				transformSet = true;
				if (v.equals(strings[2])) {
					mode = DoubleReading.FIRST;
				} else if (v.equals(strings[0])) {
					mode = DoubleReading.SECOND;
				} else if (v.equals(strings[6])) {
					mode = DoubleReading.THIRD;
				} else {
					// An unrecognised value still leaves transformSet true, but the mode falls
					// back to DEFAULT.
					mode = DoubleReading.DEFAULT;
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	public byte getMode() {
		return mode;
	}

	public double getOffsetX() {
		return offsetX;
	}

	public double getOffsetY() {
		return offsetY;
	}

	public Vector3 getPosition() {
		return position;
	}

	public boolean isTransformSet() {
		return transformSet;
	}

	public boolean isOffsetXSet() {
		return offsetXSet;
	}

	public boolean isOffsetYSet() {
		return offsetYSet;
	}

	public boolean isPositionSet() {
		return positionSet;
	}

	/**
	 * False for DEFAULT, which is the mode both before any transform option is read and after an
	 * unrecognised one.
	 */
	public boolean hasRenderableMode() {
		return mode == DoubleReading.FIRST
		|| mode == DoubleReading.SECOND
		|| mode == DoubleReading.THIRD;
	}

	public boolean isValid() {
		return valid;
	}

	private static final String[] strings;
	// decodes the string table from two encoded data blocks
	static {
		String[] out = new String[8];
		int outIndex = 0;
		String data = "";
		int length = data.length(), index = -1, tableIndex = -1, segLength = 13, xorColumn = 58;

		segDecode:
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(out, outIndex, out.length, ""); break; }
			index++;
			char[] tableArray = data.substring(index, index + segLength).toCharArray();
			int i = 0;
			do {
				int xorKey;
				switch (i % 7) {
				case 0:
					xorKey = 109;
					break;
				case 1:
					xorKey = 61;
					break;
				case 2:
					xorKey = 70;
					break;
				case 3:
					xorKey = 46;
					break;
				case 4:
					xorKey = 46;
					break;
				case 5:
					xorKey = 60;
					break;
				default:
					xorKey = 104;
					break;
				}

				tableArray[i] = (char) (tableArray[i] ^ (xorColumn ^ xorKey));
				i++;
			} while (i < tableArray.length);

			String decoded = new String(tableArray).intern();
			// The first pass runs with tableIndex -1 and takes the default branch, which reloads
			// data, length, segLength and index for a second block once the first is used up. The
			// lines after the switch then set tableIndex to 0 and a new column key, so the second
			// block ends the loop when it runs out.
			switch (tableIndex) {
			case 0:
				out[outIndex++] = decoded;
				index += segLength;
				if (index < length) {
					segLength = data.charAt(index);
					continue segDecode;
				}
				break segDecode;
			default:
				out[outIndex++] = decoded;
				index += segLength;
				if (index < length) {
					segLength = data.charAt(index);
					continue segDecode;
				}
				data = "";
				length = data.length();
				segLength = 21;
				index = -1;
			}
			tableIndex = 0;
			xorColumn = 45;
		}
		strings = out;
	}
}
