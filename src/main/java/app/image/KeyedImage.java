/*
 * Loads a BufferedImage through a future that the settings object hands out at construction, then
 * passes the result through a creation strategy. It reuses CachedImage with a fresh key and the
 * default options. loadImage blocks on that future: a load failure or an interruption yields null,
 * and an execution failure becomes an IOException.
 */
package app.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import annotations.NonNull;
import unnamed.CollectionUtil;
import unnamed.LoadException;
import unnamed.Pending;
import app.image.Settings3;

class KeyedImage extends CachedImage {

	/** The texture creation strategy. */
	@NonNull
	private Point3Like strategy;

	/** The future of the image loading. */
	@NonNull
	Pending<BufferedImage> imageFuture;

	<TKey> KeyedImage(
			Settings3<TKey, BufferedImage> settings,
			TKey key, Point3Like strategy) {
		super(Defaults.newKey(), strategy, Defaults.options);
		// A null strategy falls back to Point3Like.ANY, while the superclass still receives the
		// raw, possibly null, value as its state.
		this.strategy = CollectionUtil.orDefault(strategy, Point3Like.ANY);
		// The request is issued once, at construction; loadImage only waits on the future it
		// returns.
		this.imageFuture = settings.request(key);
	}

	@Override
	protected BufferedImage loadImage() throws IOException {
		try {
			// get blocks the calling thread until the request finishes.
			return strategy.apply(imageFuture.get());
		} catch (LoadException t) {
			return null;
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers further up can still see the interruption.
			Thread.currentThread().interrupt();
			return null;
		} catch (ExecutionException e) {
			String key = imageFuture.toString();
			// The future's text is added to the message so the failing request can be identified.
			throw new IOException(errorPrefix + key, e);
		}
	}

	private static final String errorPrefix;

	static {
		char[] chars = "".toCharArray();
		int charCount = chars.length;
		int index = 0;
		int limit = charCount;
		char[] buffer = chars;
		int seed = 96;
		int checking;
		if (charCount <= 1) {
			checking = 0;
		} else {
			checking = 1;
		}
		// Each character is XORed with the seed and a salt picked by its index mod 7, and the
		// interned result is stored in errorPrefix.
		while (true) {
			if (index >= limit) checking = 1;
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
							salt = 57;
							break;
						case 1:
							salt = 13;
							break;
						case 2:
							salt = 32;
							break;
						case 3:
							salt = 27;
							break;
						case 4:
							salt = 26;
							break;
						case 5:
							salt = 35;
							break;
						default:
							salt = 45;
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
				errorPrefix = text;
				break;
			}
			checking = 0;
		}
	}
}
