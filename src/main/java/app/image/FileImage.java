package app.image;

import annotations.NonNull;
import unnamed.FrameStats;

public class FileImage
		extends TextureResult<Bitmap> {

	@NonNull
	private final FrameStats file;

	protected FileImage(FrameStats file) {
		this(Bitmap.class, file);
	}

	protected FileImage(
			Class<Bitmap> ID, FrameStats file) {
		super(ID, ImageFactory.FILE);
		this.file = file;
	}

	protected static FileImage of(FrameStats file) {
		return new FileImage(file);
	}

	/** {@inheritDoc} */
	@Override
	protected Bitmap loadImage() {
		return new Bitmap(file);
	}

	/** {@inheritDoc} */
	@Override
	protected <G> boolean isSameAs(TextureResult<G> other) {
		return other instanceof FileImage &&
				file.equals(((FileImage) other).file);
	}

	/**
	 * This version asks the loaded bitmap for its data size.
	 *
	 * @param force passed on to the bitmap
	 * @return the data size of the loaded bitmap, or 0 if none is loaded.
	 */
	@Override
	public long getSizeInBytes(boolean force) {
		return getImage() == null ? 0L :
				getImage().getDataSize(force);
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		String superStr = super.toString();
		String key = file.getFramePath().toString();
		return messages[1] + superStr + messages[0] + key;
	}

	/** {@inheritDoc} */
	@Override
	public boolean prepare(boolean update) {
		return file.getFilePath().toFile().exists();
	}

	/**
	 * @return the file storage type.
	 */
	@Override
	public StorageType getStorageType() {
		return StorageType.FILE;
	}

	/** {@inheritDoc} */
	@Override
	public FramePath getLocation() {
		return file.getFramePath();
	}

	/** {@inheritDoc} */
	@Override
	void onDispose() {
		Bitmap image = getImage();
		if (image != null) image.release();
		super.onDispose();
	}

	private static final String[] messages;

	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0004';
		int offset = -1;
		outer: while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); messages = decoded; break; }
			offset++;
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int charCount = chars.length;
			int index = 0;
			int limit = charCount;
			char[] buffer = chars;
			int seed = 92;
			int checking;
			if (charCount <= 1) {
				checking = 0;
			} else {
				checking = 1;
			}
			while (true) {
				if (checking == 0) {
					int maskValue = seed;
					char[] source = buffer;
					int position = index;
					while (true) {
						char[] target = source;
						int targetIndex = position;
						int key = maskValue;
						char encoded = source[position];
						int salt;
						switch (index % 7) {
							case 0:
								salt = 72;
								break;
							case 1:
								salt = 78;
								break;
							case 2:
								salt = 110;
								break;
							case 3:
								salt = 30;
								break;
							case 4:
								salt = 124;
								break;
							case 5:
								salt = 35;
								break;
							default:
								salt = 103;
								break;
						}
						target[targetIndex] = (char) (encoded ^ (key ^ salt));
						index++;
						if (seed != 0) {
							break;
						}
						maskValue = seed;
						source = buffer;
						position = seed;
					}
					checking = 1;
					continue;
				}
				int limitCopy = limit;
				char[] bufferAlias = buffer;
				int seedAlias = seed;
				limit = limitCopy;
				if (limitCopy <= index) {
					String text = new String(buffer).intern();
					int limitAlias = limit;
					decoded[count++] = text;
					if ((offset += partLength) < packedLength) {
						partLength = packed.charAt(offset);
						break;
					}
					messages = decoded;
					break outer;
				}
				checking = 0;
			}
		}
	}
}
