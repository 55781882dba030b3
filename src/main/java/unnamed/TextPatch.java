/*
 * Renders one patch of a sphere seen from inside, textured with an image chosen by level and
 * index, and fades it in once that image is ready. create builds or reuses a cached triangle-strip
 * geometry for the patch and constructs the shape with six zeroed shader parameters and a rotated,
 * scaled transform. setState drives the texture: SHOWN fetches it lazily through getTexture and
 * binds it via setTexture, which starts the inherited fade, while HIDDEN clears the front texture
 * slot. applyTextLayers and setLayerEnabled fill and switch the other texture slots. dispose marks
 * the patch so that later state and texture calls are ignored.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Point33;
import geometry.Vector2;

import app.image.CachedTextureProperty;
import app.image.ImageFactory;
import app.image.ImageKey;
import app.image.ImageObserver;
import app.image.TextureResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TriangleStripArray;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple2i;

public class TextPatch extends FadingShape implements ImageObserver<Texture> {
	/**
	 * dispose binds this texture into the front slot.
	 */
	private static final TextureCache defaultTexture;
	private static final TextureMode transparentMode;

	private static final double TAU = 2 * Math.PI;
	private static final int ARC_STEPS = 50;
	private static final int MIN_SEGMENTS = 3;
	private static final boolean ENABLED_FLAG = true;
	private static final boolean DISABLED_FLAG = false;

	protected final ShaderParam innerRadius;
	protected final ShaderParam depthValue;
	protected final ShaderParam verticalShift;
	protected final ShaderParam textureOffset;
	protected final ShaderParam opacity;
	protected final ShaderParam scaleValue;

	static final int LAYER_BACK = 0;
	static final int LAYER_MID = 1;
	static final int LAYER_FRONT = 2;
	static final int LAYER_MASK = 3;
	static final int LAYER_PATCH = 4;
	static final int LAYER_OVERLAY = 5;

	private int index;
	private int level;
	@NonNull
	private final PatchSource source;

	/**
	 * The cache is shared by all patches. buildGeometry stores each new strip array under its key,
	 * so later create calls with an equal key reuse it. It is a plain HashMap.
	 */
	private static final HashMap<GeometryKey, Geometry> geometryCache;
	/**
	 * The texture is created on the first getTexture call and then kept.
	 */
	private CachedTextureProperty texture;
	private final float scale;
	private final Shape3D shape;
	private MediaSpec layout;

	private TextPatch(
			PatchType type,
			int idx,
			int lvl,
			Geometry geometry,
			boolean frontFacing,
			float scale,
			MediaSpec layout,
			@NonNull PatchSource source) {
		// All six shader parameters are created and then zeroed before the shape is attached. A
		// new patch therefore starts with every parameter at zero until applyValues or
		// applyTextLayers update them.
		super(strings[13], type);
		this.scale = scale;
		this.layout = layout;
		innerRadius = attributes.createParam(
				appearance,
				strings[5],
				Float.class);
		depthValue = attributes.createParam(
				appearance,
				strings[10],
				Float.class);
		verticalShift = attributes.createParam(
				appearance,
				strings[17],
				Float.class);
		textureOffset = attributes.createParam(
				appearance,
				strings[11],
				Point2i.class);
		opacity = attributes.createParam(
				appearance,
				strings[16],
				Float.class);
		scaleValue = attributes.createParam(
				appearance,
				strings[15],
				Float.class);

		innerRadius.set(0f);
		depthValue.set(0f);
		verticalShift.set(0f);
		textureOffset.set(new Point2i(0, 0));
		opacity.set(0f);
		scaleValue.set(0f);

		this.source = Objects.requireNonNull(source);
		this.shape = new Shape3D(geometry);
		shape.setAppearance(appearance);
		group.addChild(shape);
		this.index = idx;
		this.level = lvl;

		// rotY sets a quarter turn about Y, and setScale then replaces only the scale component.
		// The patch ends up rotated and uniformly scaled by scale.
		Transform3D localTransform = new Transform3D();
		localTransform.rotY(Math.PI / 2);
		localTransform.setScale(scale);
		group.setTransform(localTransform);
	}

	public CachedTextureProperty getTexture() {
		if(texture != null) {
			return texture;
		}
		// A flat configuration uses MediaSpec.FLAT instead of this patch's layout to pick the
		// image for (level, index). The resulting texture registers this patch as an observer, so
		// onChanged is called for it.
		if(source != null) {
			ImageRef imageRef = source.imageFor(
					(source.getConfig().isFlat() ?
							MediaSpec.FLAT : layout)
							.select(level,
									index));
			texture = ImageFactory.instance.create(ImageFactory.instance.create(imageRef.createKey(imageRef.getVariant().getPoint()))).observe(this);
		}
		return texture;
	}

	/**
	 * Each value except the last goes to its own shader parameter via update. value has no field
	 * and is written by name instead.
	 */
	@Override
	public void applyValues(Float depth, Float shift, Float scaleFactor, Float opacityLevel, Tuple2i offset, Float radius, Float value) {
		super.applyValues(depth, shift, scaleFactor, opacityLevel, offset, radius, value);
		innerRadius.update(radius);
		depthValue.update(depth);
		verticalShift.update(shift);
		textureOffset.update(offset);
		opacity.update(opacityLevel);
		scaleValue.update(scaleFactor);
		attributes.setValue(appearance, strings[8], value);
	}

	public void applyTextLayers(Map<TextLayer, @NonNull TextureSlot<TextureCache>> patches, Map<TextLayer, CachedTextureProperty> textures) {
		// Color and depth come from the loaded-texture map, with the shared empty instance
		// standing in for any missing or unloaded entry. The three patch layers come from slots
		// and default to the transparent texture. LAYER_FRONT is not set here and is left to
		// setTexture.
		CachedTextureProperty fallback = resolveLayer(textures, TextLayer.TEXT_DEPTH);
		attributes.setTexture(appearance, LAYER_BACK, resolveLayer(textures, TextLayer.TEXT_COLOR));
		attributes.setTexture(appearance, LAYER_MID, fallback);
		attributes.setTexture(appearance, LAYER_MASK, resolveTexture(patches, TextLayer.TEXT_MASK_Z));
		attributes.setTexture(appearance, LAYER_PATCH, resolveTexture(patches, TextLayer.TEXT_PATCH_COLOR_Z));
		attributes.setTexture(appearance, LAYER_OVERLAY, resolveTexture(patches, TextLayer.TEXT_PATCH_DEPTH_Z));
		// The shader learns from this whether a depth texture is present: the value is 1 only when
		// the resolved depth property reports loaded.
		depthValue.update(fallback.isLoaded() ?
				1.0f : 0.0f);
	}

	private CachedTextureProperty resolveLayer(Map<TextLayer, CachedTextureProperty> textures, TextLayer textLayer) {
		CachedTextureProperty property = textures.get(textLayer);
		return property != null && property.isLoaded() ?
				property : CachedTextureProperty.getInstance();
	}

	private TextureCache resolveTexture(Map<TextLayer, TextureSlot<TextureCache>> patches, TextLayer textLayer) {
		// Slot values are checked with instanceof, so a slot holding anything other than a
		// TextureCache also falls back to the transparent texture.
		Object result = patches.get(textLayer);
		if(result != null) {
			Object cache = ((TextureSlot)result).getValue();
			if(cache instanceof TextureCache) {
				return (TextureCache) cache;
			}
		}
		return transparentMode.texture;
	}

	@Override
	public void setState(@NonNull Visibility state) {
		// The marker is read before the early returns. When it is non-null, an already loaded
		// texture is bound without also registering a load callback.
		String marker = RuntimeFlags.marker();
		Objects.requireNonNull(state);
		if(appearance == null || disposed) return;
		// Repeating the current state does nothing, so the texture is not rebound and the fade
		// does not restart.
		if(state == this.state) return;
		this.state = state;
		switch (state) {
			case SHOWN: {
				animating = false;
				CachedTextureProperty textureProperty = getTexture();
				if(textureProperty.isLoaded()) {
					setTexture(textureProperty);
					if(marker != null) {
						return;
					}
				}
				// This line is reached when the texture is not loaded yet, or when the marker is
				// null. onTextureLoaded rebinds only if the state is still SHOWN by then.
				textureProperty.whenLoaded().thenAccept(this::onTextureLoaded);
				break;
			}
			case HIDDEN: {
				// Passing null leaves the decision to setTexture. If TextureResult.isReady rejects
				// it, animation stops, alpha goes to 0 and the front slot gets the empty instance.
				setTexture((CachedTextureProperty) null);
				break;
			}
			case DEBUG: {
				setVisible(PatchType.debugVisible);
				break;
			}
		}
	}

	@Override
	public synchronized void dispose() {
		// The flag is set first so that later setState and setTexture calls return early. The
		// observer is then removed so onChanged stops being called for this patch's texture, and
		// the front slot is reset to the default texture.
		disposed = true;
		attributes.release(appearance);
		if(texture != null)
			texture.removeObserver(this);
		attributes.setTexture(appearance, LAYER_FRONT, defaultTexture);
	}

	public static TextPatch create(PatchType type, int idx, int lvl, int steps, float scale, MediaSpec layout, @NonNull PatchSource source) {
		// ARC_STEPS / steps is integer division. For example, steps 4 gives ceil(12) = 12, and
		// steps 20 gives 2, which is raised to the minimum of 3.
		int patchSteps = Math.max(3, (int)Math.ceil(ARC_STEPS / steps));
		GeometryKey geoKey = new GeometryKey(idx, lvl, steps, patchSteps);
		// A cache hit reuses the shared Geometry. On a miss the geometry is built, and
		// buildGeometry stores it in the cache itself.
		Geometry geometry = geometryCache.containsKey(geoKey) ? geometryCache.get(geoKey) : buildGeometry(geoKey);
		// The constructor's idx slot receives lvl, and its lvl slot receives 2 * steps - 1 - idx.
		// For example, steps 4 and idx 1 give a stored level of 6.
		return new TextPatch(type, lvl, 2 * steps - 1 - idx,
				geometry,
				idx >= steps,
				scale,
				layout,
				source);
	}

	private static Geometry buildGeometry(GeometryKey geoKey) {
		// Each of the level strips has two vertices for each of its level + 1 columns. For
		// example, slices 3 gives 3 strips of 8 vertices, 24 in all, which is exactly how many the
		// nested loops write.
		int level = geoKey.slices;
		int quadsPerLevel = 2 + level * 2;
		int[] stripCounts = new int[level];
		Arrays.fill(stripCounts, quadsPerLevel);
		// coordinates, normals, RGB colours and 2D texture coordinates
		int vertexFormat = 39;
		int vertexCount = quadsPerLevel * level;
		// Texture units 0 and 1 read coordinate set 0, which holds sphere-wide u and v. Unit 2
		// reads set 1, which runs 0..1 within the patch.
		int[] texMap = new int[]{0, 0, 1};
		int texCoords = 2;
		// Patch bounds are fractions. Horizontally the patch starts at column / (2 * steps) of a
		// full turn and spans half a step; vertically it runs down one step from 1 - index /
		// steps. For example, steps 4, column 1 and index 0 give u from 0.125 to 0.25 of a turn
		// and yFrac from 1 down to 0.75.
		double startAngle = geoKey.column / (2.0 * geoKey.steps);
		double topYFrac = 1.0 - (double)geoKey.index / geoKey.steps;
		double stepSize = 1.0 / geoKey.steps;
		Point33 vertexA = new Point33();
		Vector2 normalA = new Vector2();
		TexCoord2f texCoord2A = new TexCoord2f();
		TexCoord2f texCoord2B = new TexCoord2f();
		TriangleStripArray strips = new TriangleStripArray(vertexCount, vertexFormat, texCoords, texMap, stripCounts);
		double yFrac = topYFrac;
		// yFrac 1 maps to phi = -PI/2 (bottom, y = -1) and yFrac 0 maps to PI/2 (top), so vertices
		// lie on the unit sphere with y = sin(phi).
		double phi = Math.PI / 2.0 - yFrac * Math.PI;
		double sinPhi = Math.sin(phi);
		double cosPhi = Math.cos(phi);
		Color3f[] ergebnis = new Color3f[] {
				new Color3f(1f, 0f, 0.5f),
				new Color3f(0f, 1f, 0.5f),
				new Color3f(0f, 0.5f, 1f),
				new Color3f(0.5f, 1f, 0f)};
		int ergebnisCounter = 0;
		float[] prevU = new float[level + 1];
		float[] prevV = new float[level + 1];
		for(int i = 1; i <= level; i++) {
			double lastYFrac = yFrac;
			double lastPhi = phi;
			double lastSinPhi = sinPhi;
			double lastCosPhi = cosPhi;

			// Each row moves down by stepSize / level, which is 0.25 / 3, about 0.083 per strip,
			// in the example above.
			yFrac = topYFrac - i * stepSize / level;
			phi = Math.PI / 2.0 - yFrac * Math.PI;
			sinPhi = Math.sin(phi);
			cosPhi = Math.cos(phi);

			for(int j = 0; j <= level; j++) {
				double u = startAngle + j * 0.5 * stepSize / level;
				double theta = TAU * u;

				double sinTheta = Math.sin(theta);
				double cosTheta = Math.cos(theta);
				vertexA.set(
						sinTheta * Math.abs(cosPhi),
						sinPhi,
						-cosTheta * Math.abs(cosPhi));
				// Normals are the negated positions, so they point toward the sphere's centre.
				normalA.set(
						(float) -vertexA.x,
						(float) -vertexA.y,
						(float) -vertexA.z);
				texCoord2A.x = (float) u;
				texCoord2A.y = 1f - (float) yFrac;

				if(i == 1) {
					prevV[j] = texCoord2A.x;
				}
				if(i == level) {
					prevU[j] = texCoord2A.x;
				}

				// The second coordinate set spans 0..1 across and down the patch, independent of
				// the patch's place on the sphere.
				texCoord2B.x = j / (float) level;
				texCoord2B.y = i / (float) level;
				// Colours cycle per vertex through the four entries, so a vertex's colour depends
				// only on its running index.
				int colorIndex = ergebnisCounter % ergebnis.length;
				Color3f colorA = ergebnis[colorIndex];
				try {
					strips.setNormal(ergebnisCounter, normalA);
					strips.setCoordinate(ergebnisCounter, vertexA);
					strips.setTextureCoordinate(
							0,
							ergebnisCounter,
							texCoord2A);
					strips.setTextureCoordinate(
							1,
							ergebnisCounter,
							texCoord2B);
					strips.setColor(ergebnisCounter, colorA);
				} catch (Exception e) {
					Log.logger.debug(Log.format(e));
				}
				ergebnisCounter++;
				// The second vertex of each pair is the same column on the previous row, so each
				// strip zigzags between row i and row i - 1.
				vertexA.set(
						sinTheta * Math.abs(lastCosPhi),
						lastSinPhi,
						-cosTheta * Math.abs(lastCosPhi));
				normalA.set(
						(float) -vertexA.x,
						(float) -vertexA.y,
						(float) -vertexA.z);
				texCoord2A.y = 1f - (float) lastYFrac;
				texCoord2B.y = (i - 1) / (float) level;
				int colorIndexB = ergebnisCounter % ergebnis.length;
				Color3f colorB = ergebnis[colorIndexB];
				try {
					strips.setNormal(ergebnisCounter, normalA);
					strips.setCoordinate(ergebnisCounter, vertexA);
					strips.setTextureCoordinate(
							0,
							ergebnisCounter,
							texCoord2A);
					strips.setTextureCoordinate(
							1,
							ergebnisCounter,
							texCoord2B);
					strips.setColor(ergebnisCounter, colorB);
				} catch (Exception e) {
					Log.logger.debug(Log.format(e));
				}
				ergebnisCounter++;
			}
		}

		geometryCache.put(geoKey, strips);
		return strips;
	}

	@Override
	public  void setParams(float value0, float value1, float value2, float value3, float value4) {
		AppearanceFactory attributes = this.attributes;
		ShaderAppearance ap = this.appearance;
		String name0 = strings[4];
		attributes.setValue(ap, name0, value0, false);
		ap = this.appearance;
		name0 = strings[3];
		attributes.setValue(ap, name0, value1, false);
		ap = this.appearance;
		name0 = strings[9];
		attributes.setValue(ap, name0, value2, false);
		ap = this.appearance;
		name0 = strings[6];
		attributes.setValue(ap, name0, value3, false);
		ap = this.appearance;
		name0 = strings[7];
		attributes.setValue(ap, name0, value4, false);
	}

	public void setTexture(@Nullable CachedTextureProperty texture) {
		if(appearance == null || disposed) return;
		// When the texture is not ready, animation stops, startTime is zeroed, alpha goes to 0 and
		// the front slot shows the shared empty instance.
		if(!TextureResult.isReady(texture)) {
			this.animating = DISABLED_FLAG;
			this.startTime = 0;
			alpha.set(0f);
			attributes.setTexture(appearance, LAYER_FRONT, CachedTextureProperty.getInstance());
			return;
		}
		// animating is set before startFade so that updateFade advances alpha for the tracked
		// fade.
		this.animating = ENABLED_FLAG;
		configureTexture(texture.getTextureObject());
		attributes.setTexture(appearance, LAYER_FRONT, texture);
		startFade();
	}

	@Override
	public boolean onChanged(TextureResult<? extends Texture> result) {
		// This returns true only for the texture the patch currently holds, and only while the
		// patch is not hidden and its group is attached to a live scene graph.
		if(state != Visibility.HIDDEN && group.isLive() && result != null && result.equals(texture)) {
			return ENABLED_FLAG;
		}	return DISABLED_FLAG;
	}

	void setLayerEnabled(@NonNull TextLayer layer, boolean enabled) {
		String marker = RuntimeFlags.marker();
		// Layer switch values are 1 or 0. When the marker is null the cases fall through, so
		// TEXT_MASK_Z also sets the two later layers, and every path ends in the error log. When a
		// marker is set, each listed layer sets only its own value and returns.
		float value = enabled ? 1f : 0f;
		switch (layer) {
			case TEXT_MASK_Z:
				attributes.setValue(appearance, strings[12], value, false);
				if(marker != null) {
					return;
				}
			case TEXT_PATCH_COLOR_Z:
				attributes.setValue(appearance, strings[14], value, false);
				if(marker != null) {
					return;
				}
			case TEXT_PATCH_DEPTH_Z:
				attributes.setValue(appearance, strings[2], value, false);
				if(marker != null) {
					return;
				}
			default: {
				Log.logger.error(strings[0]);
			}
		}
	}

	public void setVisible(boolean visible) {
		float visibility = visible ?
				1.0f : 0.0f;
		// The value is written by name because it has no dedicated parameter. setState uses it for
		// DEBUG.
		attributes.setValue(appearance, strings[1], visibility, false);
	}

	private void onTextureLoaded(Texture loadedTexture) {
		// The loaded texture argument is ignored. The property is fetched again and rebound only
		// if the patch is still SHOWN, so a load that finishes after hiding changes nothing.
		if(state == Visibility.SHOWN) {
			CachedTextureProperty textureProperty = getTexture();
			setTexture(textureProperty);
		}
	}

	private static final String[] strings;
	static {
		// decodes the string table from two XOR-masked blocks, each chunk after the first preceded by its length
		String[] table = new String[18];
		int idx = 0;
		String s = "";
		int len = "".length();
		char chunkLength = '\u0016';
		int offset = -1;
		int key = 56;
		boolean secondBlock = false;
		while(true) {
			if (s.isEmpty()) { java.util.Arrays.fill(table, idx, table.length, ""); break; }
			offset++;
			char[] arr = s.substring(offset, offset + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch(j % 7) {
					case 0:
						mask = 114;
						break;
					case 1:
						mask = 44;
						break;
					case 2:
						mask = 17;
						break;
					case 3:
						mask = 16;
						break;
					case 4:
						mask = 54;
						break;
					case 5:
						mask = 96;
						break;
					default:
						mask = 43;
						break;
				}
				arr[j] = (char) (arr[j] ^ (key ^ mask));
				j++;
			} while(j < arr.length);
			table[idx++] = new String(arr).intern();
			if((offset += chunkLength) < len) {
				chunkLength = s.charAt(offset);
				continue;
			}
			// When the first block ends, the loop is rearmed with the second block's chunk length,
			// start offset and key. Reaching the end of the second block leaves the loop.
			if(secondBlock) {
				break;
			}
			s = "";
			len = "".length();
			chunkLength = '\13';
			offset = -1;
			key = 28;
			secondBlock = true;
		}
		strings = table;
		// The texture defaults and the geometry cache are set in the same initializer, after the
		// string table.
		defaultTexture = TextureCache.EMPTY;
		transparentMode = TextureMode.TRANSP;
		geometryCache = new HashMap<>();
	}
}
