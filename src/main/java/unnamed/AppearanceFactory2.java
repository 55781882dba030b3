/*
 * Builds and caches Java 3D appearances for scene elements, and converts between AWT colours and
 * float colour vectors. Static state holds the named colours, the settings that loadSettings
 * reads, and three string-keyed override maps that the resolve methods consult. Each instance's
 * constructor fills per-name maps with cloned line, polygon, point and transparency attributes and
 * passes them to Appearance2, which builds the keys and the appearances. getAppearance and
 * getAppearanceWithAlpha fetch a cached appearance, then clone it when a per-call alpha or the
 * project's wireframe mode needs a change, so they never edit the cached object themselves.
 * loadSettings should run before an instance is constructed, because the constructor reads
 * shininess, the alpha-test settings and the default red, green and blue vectors that it sets.
 */
package unnamed;

import annotations.NonNull;

import geometry.Color3f2;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.font.TextAttribute;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransparencyAttributes;

/**
 * Static members are shared by every instance, and each constructor call adds entries to the
 * static override maps, so creating several factories writes the same entries more than once.
 */
public class AppearanceFactory2 {

    public static final java.awt.Color whiteColor;
    public static final Color3f2 whiteVector;
    public static final java.awt.Color redColor;
    public static final Color3f2 redVector;

    public static final java.awt.Color greenColor;
    public static final Color3f2 greenVector;

    public static final java.awt.Color darkGreenColor;
    public static final Color3f2 darkGreenVector;

    public static final java.awt.Color blueColor;
    public static final Color3f2 blueVector;

    public static final java.awt.Color yellowColor;
    public static final Color3f2 yellowVector;

    public static final java.awt.Color lightGrayColor;
    public static final Color3f2 lightGrayVector;

    public static final java.awt.Color darkGrayColor;
    public static final Color3f2 darkGrayVector;

    public static final java.awt.Color blackColor;
    public static final Color3f2 blackVector;

    /**
     * Built at the end of the constructor from an unselected, yellow-filled key with no
     * capturable. It goes straight through createAppearance, so it is not stored in
     * appearanceCache.
     */
    public Appearance defaultAppearance;

    /**
     * Font attributes shared by all callers: family from table entry 39, white foreground, size
     * 15.
     */
    public static final java.util.Hashtable<java.awt.font.TextAttribute, Object> textAttributes;
    public static final int DEFAULT_TEXTURE_MODE = TextureAttributes.REPLACE;
    public static final int DEFAULT_FLAGS = 0;
    /**
     * SRC_OVER composites with source alpha 0.5, 0.2 and 0.1. They are created once in the static
     * block.
     */
    public static final java.awt.Composite halfAlphaComposite;
    public static final java.awt.Composite fifthAlphaComposite;
    public static final java.awt.Composite tenthAlphaComposite;

    public static final int LARGE_COUNT = 12;
    public static final int MEDIUM_COUNT = 6;
    public static final int SMALL_COUNT = 4;
    public static final int MAX_COUNT = LARGE_COUNT;
    private static final boolean ENABLED = false;
    /**
     * Kept in step with selectedVertexVector. loadSettings sets both, deriving the colour from the
     * vector through toNamedColor.
     */
    public static java.awt.Color selectedVertexColor;
    public static Color3f2 selectedVertexVector;
    public static Color3f2 defaultVector;
    /**
     * Lighting scales, line widths, alpha-test settings and shininess have defaults from the
     * static block, and loadSettings may overwrite them. Instances built afterwards see the new
     * values.
     */
    private static float ambientScale;
    private static float diffuseScale;
    private static float specularScale;
    private static float emissiveScale;
    private static float baseWidth;
    private static float halfWidth;
    private static float fullWidth;
    private static int alphaTestFunction;
    private static float alphaTestValue;
    private static float shininess;
    public static float zoomScale;
    public static float doubleScale;
    public static float pickTolerance;
    /**
     * These maps are shared across all instances. The resolve methods treat a key mapped to null
     * the same as a missing key and fall through to the next source.
     */
    public static java.util.Map<String, Color3f2> selectedOverrides;
    public static java.util.Map<String, Color3f2> vectorOverrides;
    public static java.util.Map<String, Color3f2> maskedOverrides;

    /**
     * Returns a fresh appearance on each call, so callers may change it freely.
     */
    public static Appearance newAppearance() {
        return new Appearance();
    }

    /**
     * Named colours take priority, so a vector equal to a NamedColor2 entry comes back as that
     * entry's Color object rather than a new one.
     */
    public static Color toNamedColor(Color3f2 vector) {
        ConfigStrings.getStrings();

        // The first exact match in enum order wins. Comparison uses float equality, so a vector
        // that differs only by rounding will not match.
        for (NamedColor2 namedColor : NamedColor2.values()) {
            if (namedColor.getVector().equals(vector)) {
                return namedColor.getColor();
            }
        }

        // The cast truncates, so 0.5 gives 127.5 and then 127. A component above 1 or below 0
        // gives a value outside 0–255, and the Color constructor then throws
        // IllegalArgumentException.
        int r = (int)(255 * vector.x);
        int g = (int)(255 * vector.y);
        int b = (int)(255 * vector.z);
        return new Color(r, g, b);
    }

    /**
     * Scales each 0–255 channel into 0–1. For example, 255 gives 1.0 and 128 gives about 0.502.
     * Alpha is dropped.
     */
    public static Color3f2 toVector(Color color) {
        return new Color3f2(color.getRed() / 255f,
                color.getGreen() / 255f,
                color.getBlue() / 255f);
    }

    /**
     * The constructor builds these per-instance attributes. lineAttributes and renderingAttributes
     * are also passed to Appearance2.build for every appearance this instance creates.
     */
    private LineAttributes lineAttributes = null;
    private Material material = null;
    private ColoringAttributes coloringAttributes = null;
    private RenderingAttributes renderingAttributes = null;
    private TextureAttributes textureAttributes = null;
    /**
     * Only loadSettings sets these vectors. They stay null until it runs, and the constructor
     * stores them as masked overrides.
     */
    private static Color3f2 defaultRedVector;
    private static Color3f2 defaultGreenVector;
    private static Color3f2 defaultBlueVector;
    private Config settings = new Config();
    /**
     * Each name maps to its own deep clone, so one template object registered under several names
     * does not tie those entries together.
     */
    private java.util.Map<String, TransparencyAttributes> transparencyAttributesByName = new java.util.HashMap<>();
    private java.util.Map<String, PolygonAttributes> polygonAttributesByName = new java.util.HashMap<>();
    private java.util.Map<String, LineAttributes> lineAttributesByName = new java.util.HashMap<>();
    private java.util.Map<String, PointAttributes> pointAttributesByName = new java.util.HashMap<>();
    private java.util.Map<String, Material> materialByName = new java.util.HashMap<>();
    /**
     * Keyed by the string from buildKey. The map grows by one entry for each new key, and nothing
     * in this class removes entries.
     */
    private java.util.Map<String, Appearance> appearanceCache= new java.util.HashMap<>();

    /**
     * Looked up by fixed positions 0–105 throughout the class: as configuration keys in
     * loadSettings, as style names in the constructor, and as log text.
     */
    private static final String[] stringTable;
    static {
        // The 106 slots are filled in order as each part is decoded.
        String[] tbl = new String[106];
        int idx = 0;
        String data = "";
        int n = "".length();
        // This sets the length of the first part only. Each later length is read from the
        // character that follows the previous part.
        char partLength = '\u0010';
        int next = -1;
        int seed = 8;
        boolean lastPart = false;

        // Decode the string table from its two encoded parts
        while (true) {
            // When there is no encoded text left, every slot from idx onward is filled, so no
            // table entry is left null, and decoding stops.
            if (data.isEmpty()) { java.util.Arrays.fill(tbl, idx, tbl.length, ""); break; }
            next++;
            // next starts at -1, so the pre-increment makes the first part start at 0. For later
            // parts, next points at the length character, and the increment skips past it.
            char[] chars = data.substring(next, next + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // Each character is XORed with the part's seed combined with a mask chosen by its
                // position modulo 7.
                switch (pos % 7) {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interning makes identical entries share one String instance.
            tbl[idx++] = new String(chars).intern();
            // Moves past the part just read. If more text remains, the character there gives the
            // next part's length.
            if ((next += partLength) < n) {
                partLength = data.charAt(next);
                continue;
            }
            // After the second part runs out, the table is complete. Until then, the loop switches
            // to the second part with its own seed and first length.
            if (lastPart) {
                break;
            }
            data = "";
            n = "".length();
            partLength = '\u0017';
            next = -1;
            seed = 120;
            lastPart = true;
        }

        // Assign values to static fields
        stringTable = tbl;
        // The public colour constants come from NamedColor2, so passing any of them to
        // toNamedColor returns the matching named colour.
        whiteColor = NamedColor2.COLOR_WHITE.getColor();
        whiteVector = NamedColor2.COLOR_WHITE.getVector();
        redColor = NamedColor2.COLOR_RED.getColor();
        redVector = NamedColor2.COLOR_RED.getVector();
        greenColor = NamedColor2.COLOR_GREEN.getColor();
        greenVector = NamedColor2.COLOR_GREEN.getVector();
        darkGreenColor = NamedColor2.COLOR_DARK_GREEN.getColor();
        darkGreenVector = NamedColor2.COLOR_DARK_GREEN.getVector();
        blueColor = NamedColor2.COLOR_BLUE.getColor();
        blueVector = NamedColor2.COLOR_BLUE.getVector();
        yellowColor = NamedColor2.COLOR_YELLOW.getColor();
        yellowVector = NamedColor2.COLOR_YELLOW.getVector();
        lightGrayColor = NamedColor2.COLOR_LIGHT_GRAY.getColor();
        lightGrayVector = NamedColor2.COLOR_LIGHT_GRAY.getVector();
        darkGrayColor = NamedColor2.COLOR_DARK_GRAY.getColor();
        darkGrayVector = NamedColor2.COLOR_DARK_GRAY.getVector();
        blackColor = NamedColor2.COLOR_BLACK.getColor();
        blackVector = NamedColor2.COLOR_BLACK.getVector();
        textAttributes = new java.util.Hashtable<>();
        textAttributes.put(TextAttribute.FAMILY, stringTable[39]);
        textAttributes.put(TextAttribute.FOREGROUND, Color.WHITE);
        textAttributes.put(TextAttribute.SIZE, new Float(15.0f));
        halfAlphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
        fifthAlphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f);
        tenthAlphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f);
        // The selected vertex is white and defaultVector is blue until loadSettings or callers
        // change them. defaultVector is the last fallback in resolveMaskedVector.
        selectedVertexColor = whiteColor;
        selectedVertexVector = whiteVector;
        defaultVector = blueVector;
        ambientScale = 1.0f;
        diffuseScale = 1.0f;
        specularScale = 1.0f;
        emissiveScale = 1.0f;
        baseWidth = 1.0f;
        halfWidth = 1.0f;
        fullWidth = 1.0f;
        alphaTestFunction = 2;
        alphaTestValue = 1.0f;
        shininess = 64.0f;
        zoomScale = 1.0f;
        doubleScale = 2.0f;
        pickTolerance = 5.0f;
        // The override maps exist before any constructor runs, since constructors write into them.
        selectedOverrides = new java.util.HashMap<>();
        vectorOverrides = new java.util.HashMap<>();
        maskedOverrides = new java.util.HashMap<>();
    }

    /**
     * Stores a deep clone, so later changes to the argument do not reach the stored copy. A second
     * put under the same name replaces the first.
     */
    private void putMaterial(Material material, String name) {
        if (name.isEmpty()) return; // a blank name names no style (see putTransparencyAttributes)
        materialByName.put(name, (Material)material.cloneNodeComponent(true));
    }

    private void putPointAttributes(PointAttributes attrs, String name) {
        if (name.isEmpty()) return; // a blank name names no style (see putTransparencyAttributes)
        pointAttributesByName.put(name, (PointAttributes)attrs.cloneNodeComponent(true));
    }

    private void putLineAttributes(LineAttributes lineAttrs, String name) {
        if (name.isEmpty()) return; // a blank name names no style (see putTransparencyAttributes)
        lineAttributesByName.put(name, (LineAttributes)lineAttrs.cloneNodeComponent(true));
    }

    private void putTransparencyAttributes(TransparencyAttributes transAttrs, String name) {
        if (name.isEmpty()) return; // a blank (blanked) name names no style: every style stood under it, the last (fully transparent) one
        transparencyAttributesByName.put(name, (TransparencyAttributes)transAttrs.cloneNodeComponent(true));
    }

    private void putPolygonAttributes(PolygonAttributes polygonAttrs, String name) {
        if (name.isEmpty()) return; // a blank name names no style (see putTransparencyAttributes)
        polygonAttributesByName.put(name, (PolygonAttributes)polygonAttrs.cloneNodeComponent(true));
    }

    /**
     * Changes every stored transparency copy in place, so appearances built from these maps
     * afterwards use the new value. Null entries are skipped.
     */
    private void setAllTransparency(float value) {
        ConfigStrings.getStrings();

        for (java.util.Map.Entry<String, TransparencyAttributes> entry : transparencyAttributesByName.entrySet()) {
            TransparencyAttributes attrs = entry.getValue();
            if (attrs != null) {
                attrs.setTransparency(value);
            }
        }
    }

    /**
     * Used by resolveSelectedVector and resolveColor. A later put for the same key replaces the
     * earlier vector for all instances.
     */
    private static void putSelectedOverride(Color3f2 vector, String key) {
        selectedOverrides.put(key, vector);
    }

    /**
     * Feeds resolveVector only.
     */
    public static void putVectorOverride(Color3f2 vector, String key) {
        vectorOverrides.put(key, vector);
    }

    /**
     * Picks the first available source in this order: the source appearance's material diffuse
     * colour, then the vector override for fallbackKey, then fallbackColor scaled to 0–1. For
     * example, Color(255,128,0) with no override gives (1.0, 0.502, 0.0). fallbackColor is
     * dereferenced only when the first two sources are absent.
     */
    public static Color3f2 resolveVector(SelectionState state, String fallbackKey, Color fallbackColor, Appearance sourceAppearance) {
        if (sourceAppearance != null) {
            Material mat = sourceAppearance.getMaterial();
            if (mat != null) {
                Color3f2 result = new Color3f2();
                // getDiffuseColor fills a new vector, so the caller can change the result without
                // touching the material.
                mat.getDiffuseColor(result);
                return result;
            }
        }

        Color3f2 vectorOverride = null;
        if (vectorOverrides.containsKey(fallbackKey)) {
            vectorOverride = vectorOverrides.get(fallbackKey);
        }
        if (vectorOverride != null) {
            return vectorOverride;
        }

        return new Color3f2(
                fallbackColor.getRed()   / 255f,
                fallbackColor.getGreen() / 255f,
                fallbackColor.getBlue()  / 255f);
    }

    /**
     * Same precedence as resolveVector, but a SELECTED_VERTEX state returns the shared
     * selectedVertexVector first, and the override comes from selectedOverrides. Callers that
     * change the returned vector change that shared field.
     */
    public static Color3f2 resolveSelectedVector(SelectionState state, String fallbackKey, Color fallbackColor, Appearance sourceAppearance) {
        if (state == SelectionState.SELECTED_VERTEX) {
            return selectedVertexVector;
        }

        if (sourceAppearance != null) {
            Material material = sourceAppearance.getMaterial();
            if (material != null) {
                Color3f2 diffuse = new Color3f2();
                material.getDiffuseColor(diffuse);
                return diffuse;
            }
        }

        Color3f2 selectedOverride = null;
        if (selectedOverrides.containsKey(fallbackKey)) {
            selectedOverride = selectedOverrides.get(fallbackKey);
        }
        if (selectedOverride != null) {
            return selectedOverride;
        }

        return new Color3f2(
                fallbackColor.getRed()   / 255f,
                fallbackColor.getGreen() / 255f,
                fallbackColor.getBlue()  / 255f
        );
    }


    /**
     * Same order as resolveSelectedVector but returns a Color. The material and override colours
     * go through toNamedColor, while the fallback is returned as given, so a null fallbackColor
     * can come back as null.
     */
    public static java.awt.Color resolveColor(SelectionState state, String fallbackKey, Color fallbackColor, Appearance sourceAppearance) {
        if (state == SelectionState.SELECTED_VERTEX) {
            return selectedVertexColor;
        }

        if (sourceAppearance != null) {
            Material material = sourceAppearance.getMaterial();
            if (material != null) {
                Color3f2 diffuse = new Color3f2();
                material.getDiffuseColor(diffuse);
                return AppearanceFactory2.toNamedColor(diffuse);
            }
        }

        Color3f2 selectedOverride = null;
        if (selectedOverrides.containsKey(fallbackKey)) {
            selectedOverride = selectedOverrides.get(fallbackKey);
        }
        if (selectedOverride != null) {
            return AppearanceFactory2.toNamedColor(selectedOverride);
        }

        return fallbackColor;
    }

    /**
     * Feeds resolveMaskedVector. The constructor calls it with the default vectors, which may
     * still be null.
     */
    private static void putMaskedOverride(Color3f2 vector, String key) {
        maskedOverrides.put(key, vector);
    }

    /**
     * Truncates like toNamedColor but skips the named-colour lookup, so it always returns a new
     * Color. For example, 0.999 gives 254.
     */
    public static java.awt.Color toColor(Color3f2 vector) {
        return new Color( (int)(255*vector.x),  (int)(255*vector.y),  (int)(255*vector.z));
    }

    /**
     * Same per-channel division by 255 as toVector.
     */
    public static Color3f2 toVectorExact(Color color) {
        return new Color3f2(
                color.getRed() / 255f,
                color.getGreen() / 255f,
                color.getBlue() / 255f
        );
    }


    /**
     * Overwrites the static settings from the workspace configuration. Only instances constructed
     * afterwards pick up shininess, the alpha-test values and the default vectors in their built
     * attributes.
     */
    public static void loadSettings(Workspace workspace) {
        // With a null workspace, a newly created Config is read instead.
        Config config = (workspace == null) ? new Config() : workspace.getConfig();

        if (config.has(stringTable[28])) {
            // Numeric settings are cast to Double. A value stored as another type throws
            // ClassCastException here.
            shininess = ((Double) config.get(stringTable[46])).floatValue();
        }
        if (config.has(stringTable[14])) {
            selectedVertexVector = (Color3f2)config.get(stringTable[58]);
            selectedVertexColor = toNamedColor(selectedVertexVector);
        }
        // The widths cascade. The base width sets all three, the full width then resets full and
        // half, and the half width sets only half.
        if (config.has(stringTable[15])) {
            baseWidth = ((Double)config.get(stringTable[63])).floatValue();
            fullWidth = baseWidth;
            halfWidth = baseWidth;
        }
        if (config.has(stringTable[12])) {
            fullWidth = ((Double)config.get(stringTable[24])).floatValue();
            halfWidth = fullWidth;
        }
        if (config.has(stringTable[55])) {
            halfWidth = ((Double)config.get(stringTable[64])).floatValue();
        }
        // This overrides the full width assigned above, so it is always twice halfWidth. For
        // example, a base of 1.5 alone gives half 1.5 and full 3.0, and with no settings full
        // becomes 2.0.
        fullWidth = 2 * halfWidth;
        // Same cascade as the widths. The ambient value sets all four scales, the specular value
        // sets specular, diffuse and emissive, and the last two settings adjust diffuse and
        // emissive individually.
        if (config.has(stringTable[79])) {
            ambientScale = ((Double)config.get(stringTable[104])).floatValue();
            specularScale = ambientScale;
            diffuseScale = ambientScale;
            emissiveScale = ambientScale;
        }
        if (config.has(stringTable[59])) {
            specularScale = ((Double)config.get(stringTable[80])).floatValue();
            diffuseScale = specularScale;
            emissiveScale = specularScale;
        }
        if (config.has(stringTable[81])) {
            diffuseScale = ((Double)config.get(stringTable[47])).floatValue();
        }
        if (config.has(stringTable[34])) {
            emissiveScale = ((Double)config.get(stringTable[85])).floatValue();
        }
        if (config.has(stringTable[74])) {
            // Unlike the float settings, this value must be stored as an Integer.
            alphaTestFunction = (Integer)config.get(stringTable[25]);
        }
        if (config.has(stringTable[26])) {
            alphaTestValue = ((Double)config.get(stringTable[19])).floatValue();
        }
        // Read without a has() check. A missing entry comes back null and is replaced by AWT's
        // pure red, green or blue.
        defaultRedVector = (Color3f2)config.get(stringTable[68]);
        defaultGreenVector = (Color3f2)config.get(stringTable[30]);
        defaultBlueVector = (Color3f2)config.get(stringTable[97]);
        if (defaultRedVector == null) defaultRedVector = new Color3f2(Color.red);
        if (defaultGreenVector == null) defaultGreenVector = new Color3f2(Color.green);
        if (defaultBlueVector == null) defaultBlueVector = new Color3f2(Color.blue);
    }


    /**
     * The construction order matters. Every template is registered before defaultAppearance is
     * built, because createAppearance reads the per-name maps.
     */
    public AppearanceFactory2() {
        lineAttributes = new LineAttributes(1f, 0, true);
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setCapability(1);
        material = new Material();
        material.setCapability(Material.ALLOW_COMPONENT_READ);
        material.setCapability(Material.ALLOW_COMPONENT_WRITE);
        material.setLightingEnable(true);
        // Reads the static shininess as it stands now, so a later loadSettings call does not
        // change this material.
        material.setShininess(shininess);
        coloringAttributes = new ColoringAttributes();
        coloringAttributes.setShadeModel(ColoringAttributes.NICEST);
        renderingAttributes = new RenderingAttributes();
        renderingAttributes.setCapability(3);
        renderingAttributes.setCapability(11);
        renderingAttributes.setCapability(1);
        renderingAttributes.setCapability(13);
        renderingAttributes.setCapability(10);
        // The alpha test uses the static values as loadSettings last left them, or the defaults
        // from the static block.
        renderingAttributes.setAlphaTestFunction(alphaTestFunction);
        renderingAttributes.setAlphaTestValue(alphaTestValue);
        textureAttributes = new TextureAttributes();
        textureAttributes.setTextureMode(DEFAULT_TEXTURE_MODE);
        PointAttributes pointAttributes = new PointAttributes();
        pointAttributes.setPointSize(20);
        pointAttributes.setPointAntialiasingEnable(false);
        // A single point style of size 20 without antialiasing.
        putPointAttributes(pointAttributes, stringTable[6]);
        // Registers red as the selected override in the static map on every construction.
        putSelectedOverride(redVector, stringTable[94]);
        {
            // A dotted line of width 2, registered under one name.
            LineAttributes thick = new LineAttributes();
            thick.setLineAntialiasingEnable(true);
            thick.setLineWidth(2.0F);
            thick.setLinePattern(LineAttributes.PATTERN_DOT);
            putLineAttributes(thick, stringTable[66]);
        }
        // One width-1.5 template is cloned separately under three names.
        LineAttributes thin = new LineAttributes();
        thin.setLineAntialiasingEnable(true);
        thin.setLineWidth(1.5F);
        String[] __strings = ConfigStrings.getStrings();
        putLineAttributes(thin, stringTable[82]);
        putLineAttributes(thin, stringTable[20]);
        putLineAttributes(thin, stringTable[91]);
        {
            // Solid width-1 lines, cloned under four names.
            LineAttributes normalDash = new LineAttributes();
            normalDash.setLineAntialiasingEnable(true);
            normalDash.setLineWidth(1.0F);
            normalDash.setLinePattern(LineAttributes.PATTERN_SOLID);
            putLineAttributes(normalDash, stringTable[77]);
            putLineAttributes(normalDash, stringTable[100]);
            putLineAttributes(normalDash, stringTable[35]);
            putLineAttributes(normalDash, stringTable[95]);
        }
        {
            LineAttributes thickSolid = new LineAttributes();
            thickSolid.setLineAntialiasingEnable(true);
            thickSolid.setLineWidth(2.0F);
            thickSolid.setLinePattern(LineAttributes.PATTERN_SOLID);
            putLineAttributes(thickSolid, stringTable[103]);
        }
        {
            // A dotted line of width 2, like the block above, registered under two further names.
            LineAttributes dashed = new LineAttributes();
            dashed.setLineAntialiasingEnable(true);
            dashed.setLineWidth(2.0F);
            dashed.setLinePattern(LineAttributes.PATTERN_DOT);
            putLineAttributes(dashed, stringTable[18]);
            putLineAttributes(dashed, stringTable[69]);
        }
        {
            // Dotted width-1 lines for two names.
            LineAttributes sparse = new LineAttributes();
            sparse.setLineAntialiasingEnable(true);
            sparse.setLineWidth(1.0F);
            sparse.setLinePattern(LineAttributes.PATTERN_DOT);
            putLineAttributes(sparse, stringTable[7]);
            putLineAttributes(sparse, stringTable[38]);
        }
        {
            // Width-3 lines under four names, and the next block registers the same settings under
            // four more names.
            LineAttributes bold = new LineAttributes();
            bold.setLineAntialiasingEnable(true);
            bold.setLineWidth(3.0F);
            putLineAttributes(bold, stringTable[102]);
            putLineAttributes(bold, stringTable[36]);
            putLineAttributes(bold, stringTable[49]);
            putLineAttributes(bold, stringTable[22]);
        }
        {
            LineAttributes boldMuted = new LineAttributes();
            boldMuted.setLineAntialiasingEnable(true);
            boldMuted.setLineWidth(3.0F);
            putLineAttributes(boldMuted, stringTable[51]);
            putLineAttributes(boldMuted, stringTable[8]);
            putLineAttributes(boldMuted, stringTable[62]);
            putLineAttributes(boldMuted, stringTable[83]);
        }
        {
            // Width 2 with the default pattern.
            LineAttributes ultraThin = new LineAttributes();
            ultraThin.setLineAntialiasingEnable(true);
            ultraThin.setLineWidth(2.0F);
            putLineAttributes(ultraThin, stringTable[4]);
        }
        {
            // The widest line style, width 6.
            LineAttributes huge = new LineAttributes();
            huge.setLineAntialiasingEnable(true);
            huge.setLineWidth(6.0F);
            putLineAttributes(huge, stringTable[33]);
        }
        {
            LineAttributes wireframeEdges = new LineAttributes();
            wireframeEdges.setLineAntialiasingEnable(true);
            wireframeEdges.setLineWidth(2.0F);
            putLineAttributes(wireframeEdges, stringTable[56]);
            putLineAttributes(wireframeEdges, stringTable[72]);
        }
        // Filled polygons with no culling and back-face normals flipped, so back faces are lit
        // like front faces.
        PolygonAttributes line = new PolygonAttributes();
        line.setPolygonMode(PolygonAttributes.POLYGON_FILL);
        line.setCullFace(PolygonAttributes.CULL_NONE);
        line.setBackFaceNormalFlip(true);
        putPolygonAttributes(line, stringTable[2]);
        putPolygonAttributes(line, stringTable[67]);
        putPolygonAttributes(line, stringTable[40]);
        putPolygonAttributes(line, stringTable[45]);
        putPolygonAttributes(line, stringTable[11]);
        putPolygonAttributes(line, stringTable[99]);
        putPolygonAttributes(line, stringTable[70]);
        putPolygonAttributes(line, stringTable[32]);
        // Filled polygons with back faces culled.
        PolygonAttributes solid = new PolygonAttributes();
        solid.setPolygonMode(PolygonAttributes.POLYGON_FILL);
        solid.setCullFace(PolygonAttributes.CULL_BACK);
        putPolygonAttributes(solid, stringTable[93]);
        putPolygonAttributes(solid, stringTable[76]);
        putPolygonAttributes(solid, stringTable[65]);
        // Outline-only polygons with no culling.
        PolygonAttributes polygonSolid = new PolygonAttributes();
        polygonSolid.setPolygonMode(PolygonAttributes.POLYGON_LINE);
        polygonSolid.setCullFace(PolygonAttributes.CULL_NONE);
        putPolygonAttributes(polygonSolid, stringTable[105]);
        // Four transparency levels, all in FASTEST mode: 0.1 for one name, 0.3 for many names, 0.7
        // for one name, and 1.0 (fully transparent) for four names.
        TransparencyAttributes transAttr = new TransparencyAttributes();
        transAttr.setTransparencyMode(TransparencyAttributes.FASTEST);
        transAttr.setTransparency(0.1F);
        putTransparencyAttributes(transAttr, stringTable[10]);
        TransparencyAttributes transAttr2 = new TransparencyAttributes();
        transAttr2.setTransparencyMode(TransparencyAttributes.FASTEST);
        transAttr2.setTransparency(0.3F);
        putTransparencyAttributes(transAttr2, stringTable[78]);
        putTransparencyAttributes(transAttr2, stringTable[17]);
        putTransparencyAttributes(transAttr2, stringTable[27]);
        putTransparencyAttributes(transAttr2, stringTable[44]);
        putTransparencyAttributes(transAttr2, stringTable[1]);
        putTransparencyAttributes(transAttr2, stringTable[86]);
        putTransparencyAttributes(transAttr2, stringTable[50]);
        putTransparencyAttributes(transAttr2, stringTable[16]);
        // Entries 45, 11 and 99 were also registered as polygon styles above and as masked
        // overrides below, so elements with those names get all three.
        putTransparencyAttributes(transAttr2, stringTable[45]);
        putTransparencyAttributes(transAttr2, stringTable[11]);
        putTransparencyAttributes(transAttr2, stringTable[99]);
        putTransparencyAttributes(transAttr2, stringTable[84]);
        putTransparencyAttributes(transAttr2, stringTable[42]);
        putTransparencyAttributes(transAttr2, stringTable[71]);
        putTransparencyAttributes(transAttr2, stringTable[3]);
        putTransparencyAttributes(transAttr2, stringTable[98]);
        putTransparencyAttributes(transAttr2, stringTable[13]);
        putTransparencyAttributes(transAttr2, stringTable[52]);
        putTransparencyAttributes(transAttr2, stringTable[21]);
        putTransparencyAttributes(transAttr2, stringTable[48]);
        putTransparencyAttributes(transAttr2, stringTable[60]);
        putTransparencyAttributes(transAttr2, stringTable[9]);
        TransparencyAttributes filmAlpha = new TransparencyAttributes();
        filmAlpha.setTransparencyMode(TransparencyAttributes.FASTEST);
        filmAlpha.setTransparency(0.7F);
        putTransparencyAttributes(filmAlpha, stringTable[53]);
        TransparencyAttributes fastestNoBlend = new TransparencyAttributes();
        fastestNoBlend.setTransparencyMode(TransparencyAttributes.FASTEST);
        fastestNoBlend.setTransparency(1.0F);
        putTransparencyAttributes(fastestNoBlend, stringTable[5]);
        // Entry 67 also names a polygon style and a masked override.
        putTransparencyAttributes(fastestNoBlend, stringTable[67]);
        putTransparencyAttributes(fastestNoBlend, stringTable[23]);
        putTransparencyAttributes(fastestNoBlend, stringTable[0]);
        // These go into the static masked map. The default red, green and blue vectors come from
        // loadSettings. If it has not run, they are stored as null, and resolveMaskedVector then
        // skips them.
        putMaskedOverride(whiteVector, stringTable[10]);
        putMaskedOverride(whiteVector, stringTable[87]);
        putMaskedOverride(whiteVector, stringTable[90]);
        putMaskedOverride(defaultRedVector, stringTable[57]);
        putMaskedOverride(defaultGreenVector, stringTable[43]);
        putMaskedOverride(defaultBlueVector, stringTable[75]);
        putMaskedOverride(redVector, stringTable[73]);
        putMaskedOverride(blueVector, stringTable[31]);
        putMaskedOverride(greenVector, stringTable[61]);
        putMaskedOverride(redVector, stringTable[41]);
        putMaskedOverride(yellowVector, stringTable[92]);
        putMaskedOverride(yellowVector, stringTable[88]);
        putMaskedOverride(yellowVector, stringTable[67]);
        putMaskedOverride(darkGreenVector, stringTable[45]);
        putMaskedOverride(greenVector, stringTable[11]);
        putMaskedOverride(redVector, stringTable[99]);
        putMaskedOverride(whiteVector, stringTable[54]);
        putMaskedOverride(redVector, stringTable[101]);
        // Built without buildKey's capturable check in getCachedAppearance, and never cached.
        defaultAppearance = createAppearance(buildKey(
                SelectionState.UNSELECTED,
                stringTable[29],
                "",
                false,
                "",
                yellowColor,
                null,
                false
        ));

        if (__strings == null) {
            Config3.reset(new Config3[1]);
        }
    }

    /**
     * Checks sources in this order: the shared selected-vertex vector, the accent colour, the
     * masked override for key, the given colour converted to 0–1, and finally defaultVector.
     */
    public static Color3f2 resolveMaskedVector(SelectionState state, boolean hovered, String key, java.awt.Color color, unnamed.Capturable capturable) {
        if (state == SelectionState.SELECTED_VERTEX) {
            return selectedVertexVector;
        }
        boolean active = (capturable == null || capturable.isActive());
        // Whatever was computed above, active ends up true only when GraphicsSettings.muteAudio is
        // set and the state is SELECTED.
        if (active && GraphicsSettings.muteAudio && state == SelectionState.SELECTED) {
            active = true;
        } else {
            active = false;
        }
        if (active) {
            return toVector(GraphicsSettings.accentColor);
        }
        Color3f2 maskedOverride = null;
        if (maskedOverrides.containsKey(key)) {
            maskedOverride = maskedOverrides.get(key);
        }
        if (maskedOverride != null) {
            return maskedOverride;
        }
        if (color != null) {
            return toVector(color);
        }
        return defaultVector;
    }

    /**
     * All five per-name maps are passed along with the element description, so Appearance2 can
     * take the registered styles into account when forming the key.
     */
    private String buildKey(SelectionState state, String tool, String subTool, boolean useReal, String flipperListId, java.awt.Color fillColor, unnamed.Capturable capturable, boolean active) {
        return Appearance2.buildKey(state, tool, subTool, useReal, flipperListId, fillColor, capturable, active, transparencyAttributesByName, polygonAttributesByName, lineAttributesByName, pointAttributesByName, materialByName);
    }

    /**
     * Passes the current static widths and shininess, so appearances built after loadSettings
     * reflect the new values.
     */
    private Appearance createAppearance(String key) {
        return Appearance2.build(key, transparencyAttributesByName, polygonAttributesByName, lineAttributesByName, pointAttributesByName, materialByName, lineAttributes, renderingAttributes, baseWidth, halfWidth, fullWidth, shininess);
    }

    /**
     * Converts 0–255 channels to 0–1. For example, (255,128,0) gives (1.0, 0.502, 0.0). Values
     * outside 0–255 are passed through unclamped.
     */
    public static Material createMaterial(int r, int g, int b, float shininess) {
        return createMaterial(new Color3f2(r / 255f, g / 255f, b / 255f), shininess);
    }

    /**
     * Uses the static shininess, which is 64 unless loadSettings changed it.
     */
    public static Material createMaterialRgb(int r, int g, int b) {
        return createMaterial(new Color3f2(r / 255f, g / 255f, b / 255f), shininess);
    }

    /**
     * Each call creates a new material with component read and write capabilities, so its colours
     * can still be changed after it is used in a live scene.
     */
    public static Material createMaterial(@NonNull Color3f2 diffuse, float shininess) {
        Material mat = new Material();
        mat.setCapability(Material.ALLOW_COMPONENT_READ);
        mat.setCapability(Material.ALLOW_COMPONENT_WRITE);
        mat.setLightingEnable(true);
        mat.setShininess(shininess);
        applyMaterialColors(mat, diffuse);
        return mat;
    }

    public static Material createDefaultMaterial(@NonNull Color3f2 diffuse) {
        return createMaterial(diffuse, shininess);
    }

    /**
     * Ambient is set to black and specular to mid-grey, which overwrites any earlier values on
     * mat. Only the diffuse colour varies.
     */
    public static void applyMaterialColors(@NonNull Material mat, Color3f2 diffuse) {
        mat.setDiffuseColor(diffuse);
        mat.setAmbientColor(0f, 0f, 0f);
        mat.setSpecularColor(0.5f, 0.5f, 0.5f);
    }

    /**
     * A null capturable skips the cache and returns a new empty appearance after logging. Any
     * other request goes through the key cache.
     */
    public Appearance getCachedAppearance(SelectionState state, String tool, String subTool, boolean useReal, String flipperListId, java.awt.Color fillColor, Capturable capturable, boolean active) {
        if (capturable == null) {
            Log.logger.debug(stringTable[37]);
            return emptyAppearance();
        }
        String key = buildKey(state, tool, subTool, useReal, flipperListId, fillColor, capturable, active);
        Appearance cached = appearanceCache.get(key);
        // On a miss, the appearance is built once and stored. Equal keys then return the same
        // shared object, so callers must clone it before changing it.
        if (cached == null) {
            cached = createAppearance(key);
            appearanceCache.put(key, cached);
            // Logs the cache size each time it reaches a multiple of 10.
            if (appearanceCache.size() % 10 == 0) {
                Log.logger.debug(stringTable[96] + appearanceCache.size());
            }
        }
        return cached;
    }

    public static Appearance emptyAppearance() {
        return newAppearance();
    }

    /**
     * Maps the request to a selection state, fetches the cached appearance, then applies the
     * optional alpha and wireframe changes, each on a fresh clone.
     */
    public Appearance getAppearance(@NonNull AppearanceRequest request) {
        String[] __strings = ConfigStrings.getStrings();
        SelectionState state = SelectionState.UNSELECTED;
        if (request.selected) {
            state = SelectionState.SELECTED;
        }
        // Hovered replaces the unselected state. A selected request keeps SELECTED unless the
        // strings lookup returned null.
        if ((!request.selected || __strings == null) && request.hovered) {
            state = SelectionState.HOVERED;
        }

        // The flipperListId argument is always null here, and request.flipped is passed as the
        // active flag.
        Appearance base = getCachedAppearance(
                state, request.key, request.variant, request.filled,
                null, request.color, request.capturable, request.flipped);

        // An alpha of -1.0 keeps the cached transparency, and so does a selected or hovered
        // request or the variant in table entry 89. For example, an unselected request with alpha
        // 0.4 gets a clone with FASTEST transparency 0.4.
        if (!stringTable[89].equals(request.variant)
                && !request.selected
                && !request.hovered
                && request.alpha != -1.0f) {
            // A deep clone, so the shared cached appearance keeps its own transparency.
            Appearance copy = (Appearance)base.cloneNodeComponent(true);
            TransparencyAttributes ta = new TransparencyAttributes();
            ta.setTransparencyMode(TransparencyAttributes.FASTEST);
            ta.setTransparency(request.alpha);
            copy.setTransparencyAttributes(ta);
            base = copy;
        }

        // Wireframe is applied after alpha, so the wire copy keeps any per-call transparency. The
        // new PolygonAttributes replaces the style's whole set, so cull and normal-flip settings
        // return to the defaults.
        if (Workspace.getCurrentProject() != null) {
            if (Workspace.getCurrentProject().isWireframe()) {
                Appearance wire = (Appearance)base.cloneNodeComponent(true);
                PolygonAttributes poly = new PolygonAttributes();
                poly.setPolygonMode(PolygonAttributes.POLYGON_LINE);
                wire.setPolygonAttributes(poly);
                return wire;
            }
        }

        return base;
    }

    /**
     * Works like getAppearance but takes the state and alpha directly. The exempt sub-tool here is
     * table entry 98, and only the SELECTED and HOVERED states keep the cached transparency.
     */
    public Appearance getAppearanceWithAlpha(String tool, SelectionState state, boolean useReal, float alpha, String subTool, String flipperListId, java.awt.Color fillColor, Capturable capturable, boolean active) {
        Appearance base = getCachedAppearance(state, tool, subTool, useReal, null, fillColor, capturable, active);
        if
        (!stringTable[98].equals(subTool)
                &&
                state != SelectionState.SELECTED
                &&
                state != SelectionState.HOVERED
                &&
                alpha != -1.0f) {
            Appearance copy = (Appearance)base.cloneNodeComponent(true);
            TransparencyAttributes ta = new TransparencyAttributes();
            ta.setTransparencyMode(TransparencyAttributes.FASTEST);
            ta.setTransparency(alpha);
            copy.setTransparencyAttributes(ta);
            base = copy;
        }

        // As in getAppearance, the wireframe clone is made last, so it carries any alpha set
        // above.
        if (Workspace.getCurrentProject() != null) {
            if (Workspace.getCurrentProject().isWireframe()) {
                Appearance wire = (Appearance)base.cloneNodeComponent(true);
                PolygonAttributes poly = new PolygonAttributes();
                poly.setPolygonMode(PolygonAttributes.POLYGON_LINE);
                wire.setPolygonAttributes(poly);
                return wire;
            }
        }

        return base;
    }
}
