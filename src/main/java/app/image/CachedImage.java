package app.image;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Objects;

import annotations.NonNull;
import annotations.Nullable;
import unnamed.CollectionUtil;
import unnamed.ImageFormat;
import unnamed.ImageUtil;
import unnamed.KeyProvider;
import unnamed.Log;

class CachedImage
		extends BaseImage
		implements ImageObserver<LoadedEntry> {

	/** The key of the underlying image. */
	@NonNull
	final ImageKey source;

	/** The dimensions read from the raw image data. */
	private Dimension size;

	CachedImage(
			@NonNull ImageKey key,
			@Nullable Point3Like state,
			@NonNull ImageOptions options) {
		super(state, options);
		source = Objects.requireNonNull(key, strings[8]);
	}

	/**
	 * @return the underlying key in the cache.
	 */
	Cache<?> getKey() { return source.key; }

	/** {@inheritDoc} */
	@NonNull
	@Override
	public ImageKey getSource() { return source; }

	/** {@inheritDoc} */
	@Override
	public void setDirty(boolean value) {
		getEntry().setDirty(value);
		super.setDirty(value);
	}

	/**
	 * @return the stored entry, if there is one.
	 * This calls {@link ImageOptions#findEntry(Cache)}.
	 */
	@Nullable
	protected ImageEntry getLoaded() {
		return ((ImageOptions) settings).findEntry(getKey());
	}

	/**
	 * @return the underlying entry of the key.
	 * This calls {@link ImageOptions#getEntry(Cache)}.
	 */
	@NonNull
	protected ImageEntry getEntry() {
		return ((ImageOptions) settings).getEntry(getKey());
	}

	/** {@inheritDoc} */
	@Override
	protected BufferedImage loadImage() throws IOException {
		LoadedEntry loaded = getEntry()
				.observe(this).getResult();
		KeyProvider format = loaded.getFormat();
		ImageFormat type = ImageFormat.of(format);
		// check if unloadable
		if (type == ImageFormat.UNKNOWN) {
			Log.logger.error(strings[7] +
					format.toString() + strings[13] + this);
			setDirty(false);
			return null;
		}
		try (InputStream data = loaded.openStream()) {
			BufferedImage result = ImageUtil.read(
					data, type, getImageType(), getSource().getLocation());
			if (result == null)
				Log.logger.error(strings[2] + getKey().toString());
			return result;
		} catch (OutOfMemoryError e) {
			Log.logger.error(strings[0] + this);
			setDirty(false);
			throw new IOException(strings[6], e);
		} catch (Exception e) {
			Log.logger.error(strings[10] + this);
			Log.logger.error(Log.stackTrace(e));
			setDirty(false);
			throw new IOException(strings[3], e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean isTiled() { return getKey().getDescriptor().isTiled(); }

	/** {@inheritDoc} */
	@Override
	public boolean prepare(boolean update) {
		// log a reset of the key before preparing again
		if (update && settings.wasReset(getKey()))
			Log.logger.debug(strings[11]);
		return getEntry().prepare(update);
	}

	/** {@inheritDoc} */
	@Override
	public StorageType getStorageType() { return getEntry().getType(); }

	/** {@inheritDoc} */
	@Override
	public Path getPath() {
		return getStorageType() == StorageType.FILE ?
				CollectionUtil.as(getEntry().getSource().getLocation(), Path.class) : null;
	}

	/** {@inheritDoc} */
	@Override
	public long getSizeInBytes(boolean forced) {
		if (isLoaded()) {
			// direct usage of data buffer
			DataBuffer data = getImage().getRaster().getDataBuffer();
			return (long) data.getSize() *
					DataBuffer.getDataTypeSize(data.getDataType()) / 8;
		}
		return 0L;
	}

	/** {@inheritDoc} */
	@Override
	protected <G> boolean isSameAs(TextureResult<G> other) {
		return other instanceof CachedImage &&
				getKey().equals(((CachedImage) other).getKey());
	}

	/**
	 * {@inheritDoc}
	 * Overwritten to unregister itself.
	 */
	@Override
	protected void unload() {
		ImageEntry entry = getLoaded();
		if (entry != null)
			entry.unregister(this);
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return String.format(strings[9],
				super.toString(), getSource().toString());
	}

	/**
	 * Gets the width of the image.
	 *
	 * This version does the following:
	 * - If the raw image is created and stored, returns its width.
	 * - If the raw data size is known, returns its width.
	 * - If the entry image data is available, queries the image stream.
	 * - If all fails, returns 0.
	 *
	 * @return the image width, or 0 if it is not known.
	 */
	@SuppressWarnings("resource")
	@Override
	public int getWidth() {
		if (getImage() != null)
			return getImage().getWidth();
		// here, it is attempted to get raw size
		if (size != null)
			return size.width;
		try {
			LoadedEntry image = getEntry().observe(this).getResult();
			if (image == null)
				return 0;
			ImageFormat type = ImageFormat.of(
					getEntry().getFormat());
			if ((size = ImageUtil.readSize(
					image.openRawStream(), type)).width != 0)
				return size.width;
		} catch (NullPointerException | IOException e) {
			Log.logger.debug(strings[5] + toString());
			Log.logger.debug(Log.stackTrace(e));
		}
		Log.logger.debug(strings[4] + toString());
		return 0;
	}

	/**
	 * Gets the height of the image.
	 *
	 * This version does the following:
	 * - If the raw image is stored, returns its height.
	 * - If the raw data size is known, returns its height.
	 * - If the entry image data is available, queries the image stream.
	 * - If all fails, returns 0.
	 *
	 * @return the image height in pixels, or 0 if it is not known.
	 */
	@Override
	public int getHeight() {
		if (getImage() != null)
			return getImage().getHeight();
		// here, the raw size is used
		if (size != null)
			return size.height;
		// fallback: raw data
		LoadedEntry data = getEntry()
				.observe(this).getResult();
		if (data != null)
			try (InputStream result = data.openRawStream()) {
				ImageFormat type = ImageFormat.of(
						getEntry().getFormat());
				if ((size = ImageUtil.readSize(result, type)).height != 0)
					return size.height;
			} catch (NullPointerException | IOException e) {
				Log.logger.debug(strings[12] + toString());
				Log.logger.debug(Log.stackTrace(e));
			}
		Log.logger.debug(strings[1]);
		return 0;
	}

	/** {@inheritDoc} */
	@Override
	public boolean matchesEntry(
			TextureResult<? extends LoadedEntry> result) {
		return isValid() &&
				result != null &&
				result.getSource().equals(getKey());
	}

	private static final String[] strings;

	static {
		String[] decoded = new String[14];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char partLength = '"';
		int offset = -1;
		outer: while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); strings = decoded; break; }
			int seed = 1;
			offset++;
			String part = packed.substring(offset, offset + partLength);
			int pass = -1;
			while (true) {
				int currentPass = pass;
				int passCopy = pass;
				char[] chars = part.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int mask = seed;
				int checking;
				if (charCount <= 1) {
					checking = 0;
				} else {
					checking = 1;
				}
				while (true) {
					if (checking != 0) {
						int limitCopy = limit;
						char[] bufferAlias = buffer;
						int maskAlias = mask;
						limit = limitCopy;
						if (limitCopy <= index) {
							String text = new String(buffer).intern();
							int limitAlias = limit;
							switch (currentPass) {
								case 0:
									decoded[count++] = text;
									if ((offset += partLength) < packedLength) {
										partLength = packed.charAt(offset);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = text;
									if ((offset += partLength) < packedLength) {
										partLength = packed.charAt(offset);
										continue outer;
									}
									packed = "";
									packedLength = ""
											.length();
									partLength = '\u0015';
									offset = -1;
									break;
							}
							seed = 42;
							offset++;
							part = packed.substring(offset, offset + partLength);
							pass = 0;
							break;
						}
						checking = 0;
						continue;
					}
					int maskValue = mask;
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
								salt = 43;
								break;
							case 1:
								salt = 96;
								break;
							case 2:
								salt = 77;
								break;
							case 3:
								salt = 123;
								break;
							case 4:
								salt = 108;
								break;
							case 5:
								salt = 70;
								break;
							default:
								salt = 35;
								break;
						}
						target[targetIndex] = (char) (encoded ^ (key ^ salt));
						index++;
						if (mask != 0) {
							checking = 1;
							break;
						}
						maskValue = mask;
						source = buffer;
						position = mask;
					}
				}
			}
		}
	}
}
