/*
 * Stores entities like its parent store, keeps a nullable target that getTarget reports, and adds
 * two behaviours. A static falloff maps distances onto 0..1023. An oversize error log is scheduled
 * whenever the store holds more than 1000 entities after an insertion. The log text joins the
 * class's decoded string table with the current entity count and target.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

public class CappedEntityStore extends EntityStore {
	private static final int FULL_THRESHOLD = 200;
	public static final int MAX_ENTITIES = 1024;
	private static final int MIN_DISTANCE = 5;

	@Nullable
	protected Entity target;

	public CappedEntityStore(final @NonNull Context3 context) {
		super(context);
	}

	@Override
	@Nullable
	public Entity getTarget() {
		return this.target;
	}

	/**
	 * Returns 0 at or beyond 200 and 1023 at or within 5, falling linearly in between; for
	 * distance 100 it computes (1 - 95/195) * 1023 ≈ 524.6, which the int cast truncates to 524.
	 */
	public static int computeFalloff(final Entity entity, final int distance, final Viewport viewport) {
		if (distance >= FULL_THRESHOLD) {
			return 0;
		}

		if (distance <= MIN_DISTANCE)
			return 1023;

		// scale progressively from the range [MIN, FULL] -> [1, 0]
		return (int) Math.min((1.0 - ((double) distance - MIN_DISTANCE) / (FULL_THRESHOLD - MIN_DISTANCE)) * 1023,
				1023);
	}

	@Override
	public void add(Element2 element) {
		super.add(element);
		// The check runs after every insertion, so each add while the size stays above 1000
		// schedules another log call.
		if (entities.size() > 1000) {
			Scheduler.schedule(this::logOversize, (long) 1e9, 1000L);
		}
	}

	private void logOversize() {
		Log.LOGGER.error(strings[0] + this.entities.size() + strings[1] + this.getTarget());
	}

	private static final String[] strings;
	// decodes the string table from the encoded data block
	static {
		String[] out = new String[2];
		int outIndex = 0;
		String data = "";
		int length = data.length(), index = -1, segLength = 55, xorColumn = 21;

		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(out, outIndex, out.length, ""); break; }
			index++;
			char[] tableArray = data.substring(index, index + segLength).toCharArray();
			int i = 0;
			do {
				int xorKey;
				switch (i % 7) {
				case 0:
					xorKey = 51;
					break;
				case 1:
					xorKey = 110;
					break;
				case 2:
					xorKey = 43;
					break;
				case 3:
					xorKey = 23;
					break;
				case 4:
					xorKey = 88;
					break;
				case 5:
					xorKey = 58;
					break;
				default:
					xorKey = 30;
					break;
				}

				tableArray[i] = (char) (tableArray[i] ^ (xorColumn ^ xorKey));
				i++;
			} while (i < tableArray.length);

			out[outIndex++] = new String(tableArray).intern();
			index += segLength;
			if (index < length) {
				segLength = data.charAt(index);
				continue;
			}
			break;
		}
		strings = out;
	}
}
