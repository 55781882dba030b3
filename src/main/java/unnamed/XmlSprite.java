/*
 * Builds a sprite description from a table header and an XML element. The inherited column names
 * pick which column indices feed the frames and steps, and child elements of the XML supply scale,
 * grid size, rotation and translation. Everything is read once in the constructor, and defaults
 * fill in whatever elements are absent. The accessors then expose these values, toTransform merges
 * rotation and offset into one matrix, and createInstance passes the chosen frame columns, steps
 * and flags to a new SpriteInstance.
 */
package unnamed;

import geometry.Matrix2;
import geometry.Matrix3;
import geometry.Tuple3;
import geometry.Vector3;

import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlSprite extends Table {
	/**
	 * Kept only so getFileBaseName can reach the loader's file.
	 */
	final Archive2 loader;
	private final String assetName;
	private final String assetPath;

	/**
	 * Column indices into the inherited names list; each starts at a fixed fallback index and is
	 * replaced when its column name is found.
	 */
	public final int startFrameX;
	public final int startFrameY;
	public final int startFrameZ;
	public final int altFrameX;
	public final int altFrameY;
	public final int altFrameZ;
	public final int frameX;
	public final int frameY;
	public final int frameZ;
	public final int columnStep;
	public final int rowStep;
	public final int depthStep;
	public final int frameStep;
	public final int frameRate;
	public final int frameDelay;
	/**
	 * Each flag turns true only when its matching column name appears in the header.
	 */
	public final boolean useAltFrames;
	public final boolean flipped;
	public final boolean mirrored;
	public final boolean looping;
	public final boolean reversed;

	public float scaleX;
	public float scaleY;
	private float uniformScale;
	/**
	 * A value of -1 in lastColumn or lastRow means no grid element was present.
	 */
	private int lastColumn;
	private int lastRow;
	Matrix3 transform;
	Vector3 offset;

	private Node rootNode;
	private SampleDecoder dimensions;

	/**
	 * Lookup table for element names, column names and message suffixes, filled once by the static
	 * initializer.
	 */
	private static final String[] STRINGS;

	// Decodes the class's string table from two packed data blocks.
	static {
		String[] decoded = new String[34];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 8;
		int position = -1;
		int key = 29;
		boolean secondPart = false;
		while(true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			// The pre-increment runs before the end index is computed, so it skips the length
			// character and the substring takes exactly chunkLength characters after it.
			String chunk = data.substring(++position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven values by character position and is combined with
				// the block's key, so the same character decodes differently at different offsets.
				switch(index % 7) {
					case 0 : mask = 54; break;
					case 1 : mask = 62; break;
					case 2 : mask = 11; break;
					case 3 : mask = 83; break;
					case 4 : mask = 126; break;
					case 5 : mask = 58; break;
					default : mask = 89; break;
				}
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);
			decoded[count++] = new String(chars).intern();

			// This leaves position on the character after the chunk, which holds the length of the
			// next chunk.
			position += chunkLength;
			if(position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// After the second block ends, decoding stops; otherwise the state resets to the
			// second block with its own chunk length and key.
			if(secondPart)
				break;

			data = "";
			dataLength = "".length();
			chunkLength = 16;
			position = -1;
			key = 94;
			secondPart = true;
		}
		STRINGS = decoded;
	}

	public XmlSprite(Archive2 loader, Element spriteInfo, Element xmlElement, String assetName, String assetPath) throws IOException {
		super(loader, spriteInfo);

		this.loader = loader;

		this.assetName = assetName;
		this.assetPath = assetPath;

		int startFrameX = 12;
		int startFrameY = 13;
		int startFrameZ = 14;
		int altFrameX = 0;
		int altFrameY = 1;
		int altFrameZ = 2;
		int frameX = 9;
		int frameY = 10;
		int frameZ = 11;
		int columnStep = 3;
		int rowStep = 4;
		int depthStep = 5;
		int frameStep = 6;
		int frameRate = 7;
		int frameDelay = 8;
		boolean useAltFrames = false;
		boolean flipped = false;
		boolean mirrored = false;
		boolean looping = false;
		boolean reversed = false;

		// A later column with the same name overwrites the earlier index, so the last match wins.
		for(int i = 0; i < names.size(); ++i) {
			String name = names.get(i);
			if(name.equals("cartesianX")) { useAltFrames = true; altFrameX = i; }
			else if(name.equals("cartesianY")) altFrameY = i;
			else if(name.equals("cartesianZ")) altFrameZ = i;
			else if(name.equals(STRINGS[15])) frameY = i;
			else if(name.equals(STRINGS[21])) frameDelay = i;
			else if(name.equals(STRINGS[10])) { looping = true; rowStep = i; }
			else if(name.equals(STRINGS[26])) { mirrored = true; startFrameX = i; }
			else if(name.equals(STRINGS[28])) startFrameY = i;
			else if(name.equals(STRINGS[13])) startFrameZ = i;
			else if(name.equals(STRINGS[18])) frameRate = i;
			else if(name.equals(STRINGS[31])) frameZ = i;
			else if(name.equals(STRINGS[7])) { columnStep = i; reversed = true; }
			else if(name.equals(STRINGS[27])) { flipped = true; frameX = i; }
			else if(name.equals(STRINGS[1])) depthStep = i;
			else if(name.equals(STRINGS[5])) frameStep = i;
		}

		this.altFrameX = altFrameX;
		this.altFrameY = altFrameY;
		this.altFrameZ = altFrameZ;
		this.frameY = frameY;
		this.frameZ = frameZ;
		this.frameX = frameX;
		this.columnStep = columnStep;
		this.rowStep = rowStep;
		this.depthStep = depthStep;
		this.frameStep = frameStep;
		this.frameRate = frameRate;
		this.frameDelay = frameDelay;
		this.startFrameX = startFrameX;
		this.startFrameY = startFrameY;
		this.startFrameZ = startFrameZ;
		this.useAltFrames = useAltFrames;
		this.flipped = flipped;
		this.mirrored = mirrored;
		this.looping = looping;
		this.reversed = reversed;

		// Only the first matching element is used, and any later duplicates are ignored.
		Element spriteDims = (Element)xmlElement.getElementsByTagName(STRINGS[24]).item(0);
		if(spriteDims != null) {
			dimensions = new SampleDecoder((Element)spriteDims.getElementsByTagName(STRINGS[32]).item(0));
			// Scale is the decoder's offset and count multiplied by its factor; for example,
			// offset 4, count 2 and factor 0.5 give scaleX 2 and scaleY 1.
			scaleX = dimensions.offset;
			scaleY = dimensions.count;
			uniformScale = (float)dimensions.factor;
			scaleY *= uniformScale;
			scaleX *= uniformScale;

			// Without a usable scale from the sub-images, read the size directly.
			if(scaleX == 0f) {
				// Both size children must exist here, because getTextContent is called directly on
				// item(0).
				scaleX = Archive2.parseFloat(spriteDims.getElementsByTagName(STRINGS[25]).item(0).getTextContent(), assetName + STRINGS[2], false);
				scaleY = Archive2.parseFloat(spriteDims.getElementsByTagName(STRINGS[14]).item(0).getTextContent(), assetName + STRINGS[19], false);
			}
		}
		else {
			scaleX = 255.0f;
			scaleY = 0f;
		}

		Element spriteGrid = (Element)xmlElement.getElementsByTagName(STRINGS[33]).item(0);
		if(spriteGrid != null) {
			// parseInt throws NumberFormatException on non-integer text; the stored values are
			// last indices, so getColumns and getRows add one.
			lastColumn = Integer.parseInt(spriteGrid.getElementsByTagName(STRINGS[9]).item(0).getTextContent());
			lastRow = Integer.parseInt(spriteGrid.getElementsByTagName(STRINGS[29]).item(0).getTextContent());
		}
		else {
			lastRow = -1;
			lastColumn = -1;
		}

		Element spriteTransformInfo = null;
		Element spriteOriginInfo = null;
		// Only the first pose element is read. Rotation and translation are handled independently,
		// so either one can be present without the other.
		Element spriteTransform = (Element)xmlElement.getElementsByTagName("pose").item(0);
		if(spriteTransform != null) {
			spriteTransformInfo = (Element)spriteTransform.getElementsByTagName("rotation").item(0);
			if(spriteTransformInfo != null) {
				// The four components are passed to toMatrix in w, x, y, z order, each with its
				// own message suffix.
				transform =
						Archive2.toMatrix(
					Archive2.parseFloat(
								spriteTransformInfo.getElementsByTagName("w").item(0).getTextContent(), assetName + STRINGS[3], false),
					Archive2.parseFloat(
								spriteTransformInfo.getElementsByTagName("x").item(0).getTextContent(), assetName + STRINGS[6], false),
					Archive2.parseFloat(
								spriteTransformInfo.getElementsByTagName("y").item(0).getTextContent(), assetName + STRINGS[17], false),
					Archive2.parseFloat(
								spriteTransformInfo.getElementsByTagName("z").item(0).getTextContent(), assetName + STRINGS[12], false));
			}

			spriteOriginInfo = (Element)spriteTransform.getElementsByTagName("translation").item(0);
			if(spriteOriginInfo != null) {
				double originX = Archive2.parseDouble(spriteOriginInfo.getElementsByTagName("x").item(0).getTextContent(), assetName + STRINGS[23], false);
				double originY = Archive2.parseDouble(spriteOriginInfo.getElementsByTagName("y").item(0).getTextContent(), assetName + STRINGS[22], false);
				double originZ = Archive2.parseDouble(spriteOriginInfo.getElementsByTagName("z").item(0).getTextContent(), assetName + STRINGS[20], false);
				offset = new Vector3(originX, originY, originZ);
			}
		}

		// This also covers a pose that has no rotation child, so transform is never null once
		// construction finishes.
		if(spriteTransformInfo == null) {
			transform = new Matrix3();
			transform.setIdentity();
		}

		// Likewise, offset is always set and defaults to the zero vector.
		if(spriteOriginInfo == null)
			offset = new Vector3(0.0, 0.0, 0.0);
	}

	/**
	 * result needs room for three entries. The return value reports which set was written, true
	 * for the alternate columns.
	 */
	public boolean fillFrameIndices(int[] result) {
		if(useAltFrames) {
			result[0] = altFrameX;
			result[1] = altFrameY;
			result[2] = altFrameZ;
			return true;
		}
		else {
			result[0] = frameX;
			result[1] = frameY;
			result[2] = frameZ;
			return false;
		}
	}

	public boolean hasGrid() {
		// With no grid, both fields are -1, so this is false and getColumns and getRows return 0.
		return lastColumn >= 0 && lastRow >= 0;
	}

	public int getColumns() {
		return lastColumn + 1;
	}

	public int getRows() {
		return lastRow + 1;
	}

	public Matrix3 getTransform() {
		return transform;
	}

	public Vector3 getOffset() {
		return offset;
	}

	/**
	 * The rotation is applied before the offset, starting from a fresh matrix, so the sprite's own
	 * matrix is left unchanged.
	 */
	public Matrix2 toTransform() {
		Matrix2 matrix = Angles.newMatrix();
		Angles.applyMatrix(matrix, getTransform());
		Angles.applyTuple(matrix, (Tuple3)getOffset());
		return matrix;
	}

	public SpriteInstance createInstance(Consumer<Double> progress) {
		return createInstance(progress, Archive2.defaultFlags);
	}

	public SpriteInstance createInstance(Consumer<Double> progress, int flags) {
		// A null callback becomes a no-op and the method re-enters itself, so SpriteInstance
		// always receives a non-null consumer.
		if(progress == null)
			return createInstance(d -> {}, flags);

		// Frame columns are chosen the same way as in fillFrameIndices.
		int frameX = useAltFrames ? altFrameX : this.frameX;
		int frameY = useAltFrames ? altFrameY : this.frameY;
		int frameZ = useAltFrames ? altFrameZ : this.frameZ;

		// The steps are not passed in field order: X takes rowStep, Y takes depthStep, Z takes
		// frameStep and L takes columnStep.
		int stepX = rowStep;
		int stepY = depthStep;
		int stepZ = frameStep;
		int stepL = columnStep;

		return new SpriteInstance(this, frameX, frameY, frameZ, stepX, stepY, stepZ, stepL,
				frameRate, frameDelay, progress, flags, useAltFrames, looping, reversed);
	}

	public String getAssetName() {
		return assetName;
	}

	public String getAssetPath() {
		return assetPath;
	}

	public String getFileBaseName() {
		return FilenameUtils.getBaseName(loader.file.getName());
	}
}
