/*
 * Base for scene shapes whose shader alpha fades in over FADE_DURATION_MS. The constructor builds
 * a shader appearance from a key, an empty TransformGroup and an alpha parameter that starts at 0.
 * startFade either stamps a start time and registers the shape with its Stage, or jumps alpha
 * straight to 1. updateFade then advances alpha from the clock time it is given until alpha
 * reaches 1. Instances are ordered by a settable sortKey and are equal only to themselves, while
 * subclasses supply visibility, disposal and parameter handling.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple2i;

public abstract class FadingShape implements Comparable<FadingShape> {
	protected static final float FADE_DURATION_MS = 800f;

	@Override
	public final int compareTo(FadingShape o) {
		// Ordering uses only sortKey, so two distinct shapes can compare as 0 while equals still
		// returns false for them.
		return Double.compare(this.sortKey, o.sortKey);
	}

	@Override
	public boolean equals(Object o) {
		// Equality is identity, which matches the inherited identity-based hashCode.
		if(this == o)
			return true;
		return false;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	public final TransformGroup group;

	protected boolean disposed;
	/**
	 * The shader parameter is read as the fade factor. It starts at 0 and reaches 1 either step by
	 * step through updateFade or directly through startFade.
	 */
	protected final ShaderParam alpha;
	
	protected boolean fading = false;
	protected final ShaderAppearance appearance;
	protected AppearanceFactory attributes;
	protected final Stage stage;
	/**
	 * This is the clock reading in milliseconds at which the fade began. It is -1 until the first
	 * fade and 0 when the fade is skipped.
	 */
	protected long startTime = -1;
	/**
	 * updateFade advances alpha only while both fading and animating are set, and subclasses are
	 * the ones that toggle animating.
	 */
	protected boolean animating = false;

	protected double sortKey;

	protected FadingShape(String shaderKey, Stage stage) {
		this.stage = stage;
		attributes = AppearanceFactory.create(shaderKey);
		appearance = attributes.createAppearance(stage.template);
		group = new TransformGroup();
		alpha = attributes.createParam(
				appearance,
				strings[0],
				Float.class);
		alpha.set(0f);
	}

	public void applyValues(Float depth,
							Float shift,
							Float scaleFactor,
							Float opacityLevel,
							Tuple2i offset,
							Float radius,
							Float value) {}

	public abstract void setState(@NonNull Visibility visibility);

	public abstract void dispose();

	public abstract void setParams(float value0,
								   float value1,
								   float value2,
								   float value3,
								   float value4);

	@NonNull
	protected Visibility state = Visibility.HIDDEN;

	public final void setSortKey(double sortKey) {
		this.sortKey = sortKey;
	}

	/**
	 * When Stage.enabled is set, this records the start, resets alpha to 0 and hands the shape to
	 * the stage's tracking. It returns there only when Cache2.snapshot() gave null; otherwise
	 * execution continues to the immediate path, which zeroes startTime and shows the shape at
	 * full alpha.
	 */
	protected void startFade() {
		int[] start = Cache2.snapshot();
		if(Stage.enabled) {
			startTime = System.currentTimeMillis();
			fading = true;
			alpha.set(0f);
			stage.track(this);
			if(start == null) {
				return;
			}
		}
		startTime = 0;
		alpha.set(1f);
	}

	boolean updateFade(long now) {
		if(fading && animating) {
			// Elapsed time is divided by the duration, so 400 ms since start gives 0.5. A value
			// past 1 is clamped before it is written, but the unclamped value decides completion.
			float alpha = ((float)(now - startTime)) / FADE_DURATION_MS;
			this.alpha.set(CollectionUtil.clamp(alpha, 0f, 1f));
			if(alpha >= 1f) {
				fading = false;
				// true means the fade is finished or nothing was fading, and false means the shape
				// still needs updates.
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * A null texture is only logged. A texture that is already live is left untouched, because
	 * Java 3D restricts changes to live objects, so the filters and boundary modes are applied
	 * only before attachment.
	 */
	protected void configureTexture(@Nullable Texture texture) {
		if(texture == null) {
			Log.logger.debug(strings[1]);
		} else if(!texture.isLive()) {
			texture.setBoundaryModeS(4);
			texture.setBoundaryModeT(4);
			texture.setMagFilter(
					10);
			texture.setMinFilter(
					3);
		}
	}

	private static final String[] strings;
	static {
		// decodes the string table: XOR-masked chunks, each after the first preceded by its length
		String[] table = new String[2];
		int idx = 0;
		String s = "";
		int len = "".length();
		char chunkLength = '\r';
		int offset = -1;
		while(true) {
			if (s.isEmpty()) { java.util.Arrays.fill(table, idx, table.length, ""); strings = table; break; }
			offset++;
			char[] arr = s.substring(offset, offset + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch(j % 7) {
					case 0:
						mask = 81;
						break;
					case 1:
						mask = 68;
						break;
					case 2:
						mask = 13;
						break;
					case 3:
						mask = 93;
						break;
					case 4:
						mask = 76;
						break;
					case 5:
						mask = 11;
						break;
					default:
						mask = 96;
						break;
				}
				arr[j] = (char) (arr[j] ^ (49 ^ mask));
				j++;
			} while(j < arr.length);
			table[idx++] = new String(arr).intern();
			if((offset += chunkLength) < len) {
				chunkLength = s.charAt(offset);
				continue;
			}
			strings = table;
			break;
		}
	}
}
