/*
 * Holds the program's graphics, display and input options as static fields and moves them to and
 * from a string-keyed Config map. The constructor fills that map from the current fields.
 * loadSettings reads property files and an optional stream into the same map, parses each entry
 * back into the fields and into mirrored statics on other classes, snapshots the brightness and
 * contrast values for restoreSavedValues, and shows an error dialog if any parse throws.
 * Brightness and contrast are stored as integer percents and turned back into floats by the paired
 * conversion helpers. stepBrightness and stepContrast move those values in fixed steps within ±100
 * percent.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * All options are static, so every instance reads and writes the same values; an instance only
 * owns the Config map and the file-found flag used while loading.
 */
public class GraphicsSettings {

    /**
     * Picks the limit pair that getPrimaryLimit and getSecondaryLimit return: true selects
     * highLimit and highSecondLimit, false selects lowLimit and lowSecondLimit.
     */
    public static boolean useSecondaryRange = false;
    /** Whether the POV windows highlight what lies under the mouse. */
    public static boolean highlightEnabled = false;

    public static boolean showHints = false;

    public static boolean verticalSync = false;

    public static boolean smoothing = false;

    public static boolean antiAliasing = true;

    /**
     * This and the flags below that start from a Workspace static copy it once, when the class is
     * initialized; loadSettings later assigns both copies together so they hold the same value.
     */
    public static boolean hdrEnabled = Workspace.hdrEnabled;

    public static boolean shadowsEnabled = Workspace.shadowsEnabled;

    public static boolean reflectionsEnabled = Workspace.reflectionsEnabled;

    public static boolean waterEnabled = Workspace.waterEnabled;

    public static boolean fogEnabled = Workspace.fogEnabled;

    public static boolean motionBlur = Workspace.motionBlur;

    public static boolean lensFlare = Workspace.lensFlare;

    public static boolean depthOfField = Workspace.depthOfField;

    public static boolean particlesEnabled = Workspace.particlesEnabled;

    public static boolean ambientOcclusion = Workspace.ambientOcclusion;

    public static boolean vignette = Workspace.vignette;

    public static boolean filmGrain = Workspace.filmGrain;

    public static boolean sharpen = Workspace.sharpen;

    public static boolean chromaticAberration = Workspace.chromaticAberration;

    public static boolean colorGrading = Workspace.colorGrading;

    public static boolean godRays = Workspace.godRays;

    public static boolean softShadows = Workspace.softShadows;

    public static boolean bloomEnabled = Workspace.bloomEnabled;

    public static boolean lightShafts = Workspace.lightShafts;

    public static boolean cloudsEnabled = Workspace.cloudsEnabled;

    public static boolean rainEnabled = Workspace.rainEnabled;

    /**
     * Plain flags like this one are written to the map as "true" or "false"; on load
     * Boolean.parseBoolean turns a missing (null) entry into false, not into this default.
     */
    public static boolean autoSave = true;

    public static boolean debugOverlay = true;

    public static boolean loggingEnabled = true;

    /**
     * Never null: setQualityLevel rejects null, and the deprecated boolean setters always pass a
     * concrete tier.
     */
    @NonNull
    private static QualityTier qualityLevel = QualityTier.HIGH;

    public static boolean textureFiltering = true;

    public static boolean anisotropic = true;

    /**
     * Starts from Source.enabled; loadSettings writes the parsed value into both fields in one
     * chained assignment.
     */
    public static boolean compressTextures = Source.enabled;

    public static boolean mipmaps = true;

    public static boolean reducedMotion = false;

    public static boolean showFps = true;

    public static boolean showCoords = true;

    public static boolean showMinimap = true;

    public static boolean invertY = true;

    public static boolean fullscreen = false;

    public static boolean borderless = false;

    public static boolean capFps = true;

    /**
     * With the default pairs, getPrimaryLimit returns 50 or 100 and getSecondaryLimit returns 12
     * or 20, depending on useSecondaryRange.
     */
    public static int lowLimit = 50;

    public static int lowSecondLimit = 12;

    public static int highLimit = 100;

    public static int highSecondLimit = 20;

    public static boolean keepAspect = false;

    public static boolean useRawInput = false;

    public static boolean showHud = true;

    public static boolean pauseOnFocusLoss = true;

    public static boolean hideCursor = false;

    public static float gammaOffset = 0.0f;

    /**
     * Saved as three space-separated channel values, for example GREEN becomes "0 255 0".
     */
    public static Color accentColor = Color.GREEN;

    public static boolean muteAudio = false;

    /**
     * The brightness and tint fields below are copied into the saved* arrays at the end of a load
     * so restoreSavedValues can put them back.
     */
    public static int brightnessIndex = 0;

    public static int brightnessMax = 255;

    public static int tintIndex = 0;

    public static int tintMax = 255;

    public static float brightnessStep = 0.0f;

    /**
     * Kept as a float scale; the map holds it as an integer from scaleToInt, for example 0.25 is
     * stored as "25".
     */
    public static float brightnessLevel = 0.0f;

    public static float contrastStep = 1.0f;

    /**
     * Kept as a multiplier around 1.0; the map holds it as a percent from multiplierToPercent, for
     * example 1.25 is stored as "25".
     */
    public static float contrastLevel = 1.0f;

    public static final float baseScale = 2.0f;

    /**
     * Uses the curve scale of percentToCurve, 0.0 to 5.0 with 1.0 at the midpoint; it is stored
     * through curveToPercent.
     */
    public static float contrastValue = 1.0f;

    public static final float maxContrast = 5.0f;

    /**
     * Replaced on load only when a cameraMode entry exists; the rules for which mode is kept are
     * in loadSettings.
     */
    public static CameraMode cameraMode = CameraMode.LOOKAT;

    /**
     * Returns the limit from the pair that useSecondaryRange selects.
     */
    public static int getPrimaryLimit() {
        return useSecondaryRange ? highLimit : lowLimit;
    }

    public static int getSecondaryLimit() {
        return useSecondaryRange ? highSecondLimit : lowSecondLimit;
    }

    /**
     * Turns an integer percent into a scale by dividing by 100: 50 gives 100/200 = 0.5, and -100
     * gives -1.0.
     */
    public static float intToScale(int i) {
        float f = i * 2.0f;
        return f / 200.0f;
    }

    /**
     * Inverse of intToScale, rounded to the nearest integer: 0.5 gives round(100/2) = 50, and
     * 0.333 gives round(33.3) = 33.
     */
    public static int scaleToInt(float f) {
        float f2 = f * 200.0f;
        return Math.round(f2 / 2.0f);
    }

    /**
     * Maps a percent to a multiplier of 1 + i/100: 25 gives 1.25 and -50 gives 0.5. A result of
     * exactly 0, from -100, is raised to 0.001 so the multiplier never becomes zero.
     */
    public static float percentToMultiplier(int i) {
        float f = 1.0f * (i / 100.0f);
        float f2 = f + 1.0f;
        if (f2 == 0.0f) {
            f2 = 0.001f;
        }
        return f2;
    }

    /**
     * Inverse of percentToMultiplier: 1.25 gives 25. Because of the 0.001 floor, the value from
     * -100 maps back to round(-99.9) = -100, so the round trip holds.
     */
    public static int multiplierToPercent(float f) {
        float f2 = 100.0f * (f - 1.0f);
        return Math.round(f2 / 1.0f);
    }

    /**
     * Two-slope curve: negative percents map linearly onto 0.0 to 1.0, and positive ones onto 1.0
     * to 5.0 at four times the slope. For example -30 gives 0.7, 50 gives 1 + 0.5 × 4 = 3.0, and
     * values at or beyond ±100 clamp to 5.0 or 0.0.
     */
    public static float percentToCurve(int i) {
        if (i >= 100) {
            return 5.0f;
        } else if (i <= -100) {
            return 0.0f;
        } else if (i == 0) {
            return 1.0f;
        } else if (i < 0) {
            float f = i / 100.0f;
            return 1.0f + f;
        } else {
            float f = i / 100.0f;
            f *= 4.0f;
            return 1.0f + f;
        }
    }

    /**
     * Inverse of percentToCurve, using the same breakpoint at 1.0: 3.0 gives round(200/4) = 50,
     * 0.7 gives round(-30) = -30, and values outside 0.0 to 5.0 clamp to ±100.
     */
    public static int curveToPercent(float f) {
        if (f >= 5.0f) {
            return 100;
        } else if (f <= 0.0f) {
            return -100;
        } else if (f < 1.0f) {
            float f2 = 100.0f * (f - 1.0f);
            return Math.round(f2);
        } else {
            float f2 = 100.0f * (f - 1.0f);
            return Math.round(f2 / 4.0f);
        }
    }

    /**
     * True only when the current tier matches NONE; the matching rule itself belongs to
     * QualityTier.
     */
    public static boolean isDisabled() {
        return getQualityLevel().matches(QualityTier.NONE);
    }

    @Deprecated
    public static void setHighQualityEnabled(boolean b) {
        setQualityLevel(b ? QualityTier.HIGH : QualityTier.NONE);
    }

    @Deprecated
    public static void setMediumQualityEnabled(boolean b) {
        setQualityLevel(b ? QualityTier.MEDIUM : QualityTier.HIGH);
    }

    @NonNull
    public static QualityTier getQualityLevel() {
        return qualityLevel;
    }

    /**
     * A null argument throws NullPointerException before the field changes; otherwise the tier is
     * stored and true is returned every time.
     */
    public static boolean setQualityLevel(@NonNull QualityTier value) {
        qualityLevel = Objects.requireNonNull(value, encodedStrings[165]);
        return true;
    }

    /**
     * Decided only by the secondary origin of the current tier.
     */
    public static boolean isOriginalMode() {
        return getQualityLevel().getSecondaryOrigin() == PatchOrigin.ORIG;
    }

    /**
     * Decided only by the primary origin of the current tier.
     */
    public static boolean isZMode() {
        return getQualityLevel().getPrimaryOrigin() == PatchOrigin.Z;
    }

    /**
     * The settingsMap initializer runs before this body, so storeSettings always has a map to
     * write into.
     */
    public GraphicsSettings(Workspace mainGame) {
        storeSettings(mainGame);
    }

    /**
     * Copies each field into settingsMap in a form loadSettings can parse back. Booleans and ints
     * go in as text, brightness and contrast go in as integer percents, preference doubles and
     * some counters go in through set, and the tier goes in by enum name.
     */
    public void storeSettings(Workspace mainGame) {

        Config file = settingsMap;

        file.put((Object) encodedStrings[65], "");
        file.put((Object) "showHints", String.valueOf(showHints));
        file.put((Object) "autoSave", String.valueOf(autoSave));
        file.put((Object) "textureFiltering", String.valueOf(textureFiltering));
        file.put((Object) "loggingEnabled", String.valueOf(loggingEnabled));
        file.put((Object) "hdrEnabled", String.valueOf(hdrEnabled));
        file.put((Object) "shadowsEnabled", String.valueOf(shadowsEnabled));
        file.put((Object) "reflectionsEnabled", String.valueOf(reflectionsEnabled));
        file.put((Object) "waterEnabled", String.valueOf(waterEnabled));
        file.put((Object) "fogEnabled", String.valueOf(fogEnabled));
        file.put((Object) "motionBlur", String.valueOf(motionBlur));
        file.put((Object) "lensFlare", String.valueOf(lensFlare));
        file.put((Object) "depthOfField", String.valueOf(depthOfField));
        file.put((Object) "anisotropic", String.valueOf(anisotropic));
        file.put((Object) "particlesEnabled", String.valueOf(particlesEnabled));
        file.put((Object) "ambientOcclusion", String.valueOf(ambientOcclusion));
        file.put((Object) "vignette", String.valueOf(vignette));
        file.put((Object) "filmGrain", String.valueOf(filmGrain));
        file.put((Object) "sharpen", String.valueOf(sharpen));
        file.put((Object) "chromaticAberration", String.valueOf(chromaticAberration));
        file.put((Object) "colorGrading", String.valueOf(colorGrading));
        file.put((Object) "godRays", String.valueOf(godRays));
        file.put((Object) "softShadows", String.valueOf(softShadows));
        file.put((Object) "cloudsEnabled", String.valueOf(cloudsEnabled));
        file.put((Object) "rainEnabled", String.valueOf(rainEnabled));
        file.put((Object) "bloomEnabled", String.valueOf(bloomEnabled));
        file.put((Object) "lightShafts", String.valueOf(lightShafts));
        file.put((Object) "compressTextures", String.valueOf(compressTextures));
        file.put((Object) "reducedMotion", String.valueOf(reducedMotion));
        file.put((Object) "fullscreen", String.valueOf(fullscreen));
        file.put((Object) "borderless", String.valueOf(borderless));
        file.put((Object) "capFps", String.valueOf(capFps));
        file.put((Object) "debugOverlay", String.valueOf(debugOverlay));

        // QualityTier 를 그냥 저장
        file.put((Object) "qualityLevel", getQualityLevel().name());
        file.put((Object) "showFps", String.valueOf(showFps));

        // Captured now but only checked after all entries are written.
        Config3[] uiSettings = Settings2.getContext();

        file.put((Object) "showCoords", String.valueOf(showCoords));
        file.put((Object) "showMinimap", String.valueOf(showMinimap));

        file.put((Object) "invertY", String.valueOf(invertY));

        // loadSettings parses these three without a default, so a map that lacks them makes
        // Integer.parseInt throw and ends parsing in the catch.
        file.put((Object) "Source.mode", String.valueOf(Source.mode));
        file.put((Object) "GridSource.columnSpacing", String.valueOf(GridSource.getSpacing(false)));
        file.put((Object) "GridSource.rowSpacing", String.valueOf(GridSource.getSpacing(true)));

        // limits
        file.put((Object) "lowLimit", String.valueOf(lowLimit));
        file.put((Object) "lowSecondLimit", String.valueOf(lowSecondLimit));
        file.put((Object) "highLimit", String.valueOf(highLimit));
        file.put((Object) "highSecondLimit", String.valueOf(highSecondLimit));

        file.put((Object) "brightnessIndex", String.valueOf(brightnessIndex));
        file.put((Object) "brightnessMax", String.valueOf(brightnessMax));
        // The brightness and contrast floats are saved in their integer forms, so the load side
        // must use the matching inverse conversion for each key.
        file.put((Object) "brightnessLevel", String.valueOf(scaleToInt(brightnessLevel)));
        file.put((Object) "contrastLevel", String.valueOf(multiplierToPercent(contrastLevel)));

        file.put((Object) "tintIndex", String.valueOf(tintIndex));
        file.put((Object) "tintMax", String.valueOf(tintMax));
        file.put((Object) "brightnessStep", String.valueOf(scaleToInt(brightnessStep)));
        file.put((Object) "contrastStep", String.valueOf(multiplierToPercent(contrastStep)));
        file.put((Object) "contrastValue", String.valueOf(curveToPercent(contrastValue)));

        file.put((Object) "keepAspect", String.valueOf(keepAspect));
        file.put((Object) "useRawInput", String.valueOf(useRawInput));
        file.put((Object) "DefaultText.value", DefaultText.value);

        file.put((Object) "pauseOnFocusLoss", String.valueOf(pauseOnFocusLoss));

        // These four values come from the workspace preferences with the same defaults (0.1 and
        // 10.0) that loadSettings and writeSettingsText use.
        file.set("primaryStep", mainGame.getPreferences().getDouble("primaryStep", 0.1));
        file.set("secondaryStep", mainGame.getPreferences().getDouble("secondaryStep", 0.1));
        file.set("primaryRate", mainGame.getPreferences().getDouble("primaryRate", 10.0));
        file.set("secondaryRate", mainGame.getPreferences().getDouble("secondaryRate", 10.0));

        file.set("DisplayOptions.count", DisplayOptions.count);
        file.set("OwnerInfo.ratio", OwnerInfo.ratio);
        file.set("OwnerInfo.primaryCount", OwnerInfo.primaryCount);
        file.set("OwnerInfo.secondaryCount", OwnerInfo.secondaryCount);
        file.set("LimitConfig.maxCount", LimitConfig.maxCount);
        file.set("LimitConfig.minCount", LimitConfig.minCount);
        file.set("LimitConfig.threshold", LimitConfig.threshold);

        file.set("Entry.enabled", Entry.enabled);

        file.put((Object) "showHud", String.valueOf(showHud));

        file.put((Object) "hideCursor", String.valueOf(hideCursor));
        file.put((Object) "gammaOffset", String.valueOf(gammaOffset));
        // Written as "r g b"; loadSettings accepts exactly this three-part, single-space form.
        file.put((Object) "accentColor", accentColor.getRed() + " " + accentColor.getGreen()
                + " " + accentColor.getBlue());
        file.put((Object) "muteAudio", String.valueOf(muteAudio));
        // When a Settings2 context exists, Config3 gets a fresh three-slot context once the map is
        // filled.
        if (uiSettings != null) {
            Config3.setContext(new Config3[3]);
        }
    }

    /**
     * Shared by storeSettings, loadSettingsFile and loadSettings; each file and stream read during
     * a load goes into this same map.
     */
    private Config settingsMap = new Config();

    /**
     * Reset and set by each loadSettingsFile call, so it only reflects the most recent file
     * checked.
     */
    private boolean settingsFileFound = false;

    private boolean pendingSave = false;

    /**
     * Reads up to three files in order (install directory, project directory, then the user
     * directory when no stream is given) into settingsMap, or reads the stream when one is given,
     * then parses the map into the fields. Any exception during reading or parsing jumps to the
     * catch; fields already assigned keep their new values and the rest keep their old ones. The
     * key dump and the context setup after the try run in either case.
     */
    public void loadSettings(Workspace mainGame, @Nullable InputStream stream) {
        String configContent = null;
        // Read once here and used to choose several branches below; it is not fetched again during
        // the load.
        Config3[] settingsContext = Settings2.getContext();
        int configLength = 0;

        String fileName = settingsFileName;
        Path configPath1 = AppContext.getInstance().getInstallDirectory();
        Path configPath2 = configPath1.resolve(fileName);

        try {
            String configPath;

            // The install-directory file is read first, so files read later in this method go into
            // the same map after it.
            loadSettingsFile(configPath2, encodedStrings[54], encodedStrings[103]);

            configPath1 = AppContext4.getInstance().getProject().getDirectory();
            configPath2 = configPath1.resolve(fileName);
            configPath = String.valueOf(configPath2);

            Log.info(encodedStrings[186] + configPath, new Object[0]);
            loadSettingsFile(configPath2, encodedStrings[23], encodedStrings[127]);

            // With no stream, the user-directory file is the last source; with a stream, the
            // stream takes that place and the user file is not read.
            if (stream == null) {
                configPath1 = AppContext.getInstance().getUserDirectory();
                configPath2 = configPath1.resolve(fileName);
                configPath = String.valueOf(configPath2);

                Log.logger.info(encodedStrings[194] + configPath);
                loadSettingsFile(configPath2, encodedStrings[200], encodedStrings[163]);


                if (settingsContext != null) {
                    Log.info(encodedStrings[106], new Object[0]);
                    IntParser.readStream(stream, settingsMap, encodedStrings[154]);
                }
            } else {
                Log.info(encodedStrings[106], new Object[0]);
                IntParser.readStream(stream, settingsMap, encodedStrings[154]);
            }

            // A stored tier name takes priority; an unrecognized name becomes MEDIUM through the
            // fallback passed to toEnum.
            Object qualitySetting = settingsMap.get("qualityLevel");
            String qualityName = CollectionUtil.cast(qualitySetting, String.class, false); // 타입 안전 형변환
            if (qualityName != null) {
                setQualityLevel(CollectionUtil.toEnum(QualityTier.class, qualityName, QualityTier.MEDIUM));
            }
            // the legacy flags are read without a stored tier, and always while a context is set
            if (qualityName == null || settingsContext != null) {
                Log.warn(encodedStrings[20]);
                // Entries that are missing parse as false, so with neither legacy key the medium
                // call sets HIGH and the high call then sets NONE.
                setMediumQualityEnabled(Boolean.parseBoolean((String) settingsMap.get("mediumQualityEnabled")));
                setHighQualityEnabled(Boolean.parseBoolean((String) settingsMap.get("highQualityEnabled")));

                // Only a String value at this key is logged; other types or a missing entry are
                // passed over.
                Object obj = settingsMap.get(encodedStrings[118]);
                if (obj instanceof String) {
                    Log.error(encodedStrings[130] + (String) obj);
                }
            }

            showHints = Boolean.parseBoolean((String) settingsMap.get("showHints"));

            autoSave = Boolean.parseBoolean((String) settingsMap.get("autoSave"));

            textureFiltering = Boolean.parseBoolean((String) settingsMap.get("textureFiltering"));

            loggingEnabled = Boolean.parseBoolean((String) settingsMap.get("loggingEnabled"));

            anisotropic = Boolean.parseBoolean((String) settingsMap.get("anisotropic"));

            showHints = Boolean.parseBoolean((String) settingsMap.get("showHints"));

            // The chained assignment keeps this class and Workspace in step; the same pattern is
            // used for each effect flag below.
            hdrEnabled = Workspace.hdrEnabled = Boolean.parseBoolean((String) settingsMap.get("hdrEnabled"));

            shadowsEnabled = Workspace.shadowsEnabled = Boolean.parseBoolean((String) settingsMap.get("shadowsEnabled"));

            reflectionsEnabled = Workspace.reflectionsEnabled = Boolean.parseBoolean((String) settingsMap.get("reflectionsEnabled"));

            waterEnabled = Workspace.waterEnabled = Boolean.parseBoolean((String) settingsMap.get("waterEnabled"));

            fogEnabled = Workspace.fogEnabled = Boolean.parseBoolean((String) settingsMap.get("fogEnabled"));

            motionBlur = Workspace.motionBlur = Boolean.parseBoolean((String) settingsMap.get("motionBlur"));

            lensFlare = Workspace.lensFlare = Boolean.parseBoolean((String) settingsMap.get("lensFlare"));

            // Both copies are set to true whatever the map holds for this key.
            depthOfField = Workspace.depthOfField = true;

            particlesEnabled = Workspace.particlesEnabled = Boolean.parseBoolean((String) settingsMap.get("particlesEnabled"));

            ambientOcclusion = Workspace.ambientOcclusion = Boolean.parseBoolean((String) settingsMap.get("ambientOcclusion"));

            vignette = Workspace.vignette = Boolean.parseBoolean((String) settingsMap.get("vignette"));

            filmGrain = Workspace.filmGrain = Boolean.parseBoolean((String) settingsMap.get("filmGrain"));

            sharpen = Workspace.sharpen = Boolean.parseBoolean((String) settingsMap.get("sharpen"));

            chromaticAberration = Workspace.chromaticAberration = Boolean.parseBoolean((String) settingsMap.get("chromaticAberration"));

            colorGrading = Workspace.colorGrading = Boolean.parseBoolean((String) settingsMap.get("colorGrading"));

            godRays = Workspace.godRays = Boolean.parseBoolean((String) settingsMap.get("godRays"));

            softShadows = Workspace.softShadows = Boolean.parseBoolean((String) settingsMap.get("softShadows"));

            cloudsEnabled = Workspace.cloudsEnabled = Boolean.parseBoolean((String) settingsMap.get("cloudsEnabled"));

            rainEnabled = Workspace.rainEnabled = Boolean.parseBoolean((String) settingsMap.get("rainEnabled"));

            bloomEnabled = Workspace.bloomEnabled = Boolean.parseBoolean((String) settingsMap.get("bloomEnabled"));

            lightShafts = Workspace.lightShafts = Boolean.parseBoolean((String) settingsMap.get("lightShafts"));

            compressTextures = Source.enabled = Boolean.parseBoolean((String) settingsMap.get("compressTextures"));

            reducedMotion = Boolean.parseBoolean((String) settingsMap.get("reducedMotion"));

            fullscreen = Boolean.parseBoolean((String) settingsMap.get("fullscreen"));

            borderless = Boolean.parseBoolean((String) settingsMap.get("borderless"));

            capFps = Boolean.parseBoolean((String) settingsMap.get("capFps"));

            keepAspect = Boolean.parseBoolean((String) settingsMap.get("keepAspect"));

            // useRawInput changes only when the map contains the key at encodedStrings[0];
            // otherwise it keeps its current value.
            if (settingsMap.containsKey(encodedStrings[0])) {
                useRawInput = Boolean.parseBoolean((String) settingsMap.get("useRawInput"));
            }

            debugOverlay = (Boolean.parseBoolean((String) settingsMap.get("debugOverlay")));

            // For these four, a missing key makes parseBoolean read the fallback string from the
            // table instead of null.
            showFps = Boolean.parseBoolean(settingsMap.getOrDefault((Object) "showFps", encodedStrings[66]));
            showCoords = Boolean.parseBoolean(settingsMap.getOrDefault((Object) "showCoords", encodedStrings[178]));
            showMinimap = Boolean.parseBoolean(settingsMap.getOrDefault((Object) "showMinimap", encodedStrings[178]));

            invertY = Boolean.parseBoolean(settingsMap.getOrDefault((Object) "invertY", encodedStrings[208]));

            // A missing limit keeps its current value because that value is passed as the fallback
            // text; text that is present but not numeric throws NumberFormatException.
            lowLimit = Integer.parseInt(settingsMap.getOrDefault((Object) "lowLimit", String.valueOf(lowLimit)));
            lowSecondLimit = Integer.parseInt(settingsMap.getOrDefault((Object) "lowSecondLimit", String.valueOf(lowSecondLimit)));
            highLimit = Integer.parseInt(settingsMap.getOrDefault((Object) "highLimit", String.valueOf(highLimit)));
            highSecondLimit = Integer.parseInt(settingsMap.getOrDefault((Object) "highSecondLimit", String.valueOf(highSecondLimit)));

            Source.mode = Integer.parseInt((String) settingsMap.get("Source.mode"));

            GridSource.setSpacing(false, Integer.parseInt(((String) settingsMap.get("GridSource.columnSpacing"))));
            GridSource.setSpacing(true, Integer.parseInt(((String) settingsMap.get("GridSource.rowSpacing"))));

            // No cameraMode entry leaves cameraMode unchanged; a name that is not a CameraMode
            // constant makes valueOf throw IllegalArgumentException, which ends parsing in the
            // catch.
            String cameraModeName = settingsMap.getOrDefault((Object) "cameraMode", (String) null);
            if (cameraModeName != null) {
                CameraMode loadedCameraMode = CameraMode.valueOf(cameraModeName);
                Log.warnWith(encodedStrings[12], cameraModeName);
                // The loaded mode is taken only while Busy reports active and the mode is not NOP.
                boolean useLoaded = Busy.isActive() && loadedCameraMode != CameraMode.NOP;
                if (useLoaded) {
                    Log.info(encodedStrings[158], new Object[0]);
                    cameraMode = loadedCameraMode;
                }
                //nop 이면 lookat 값으로
                if (!useLoaded || settingsContext != null) {
                    Log.info(encodedStrings[40], new Object[0]);
                    cameraMode = CameraMode.LOOKAT;
                }
            }

            DefaultText.value = settingsMap.getOrDefault((Object) "DefaultText.value", DefaultText.value);

            pauseOnFocusLoss = Boolean.parseBoolean((String) settingsMap.get("pauseOnFocusLoss"));

            // These entries have no default, so a missing or non-numeric value throws here and
            // none of the snapshot or later steps run.
            brightnessIndex = Integer.parseInt((String) settingsMap.get("brightnessIndex"));
            brightnessMax = Integer.parseInt((String) settingsMap.get("brightnessMax"));
            int brightnessOffset = Integer.parseInt((String) settingsMap.get("brightnessLevel"));
            int contrastDeg = Integer.parseInt((String) settingsMap.get("contrastLevel"));
            // Converted back with the inverses of the conversions used when the map was written,
            // for example "25" becomes brightness 0.25 and contrast 1.25.
            brightnessLevel = GraphicsSettings.intToScale(brightnessOffset);
            contrastLevel = GraphicsSettings.percentToMultiplier(contrastDeg);

                tintIndex = Integer.parseInt((String) settingsMap.get("tintIndex"));
                tintMax = Integer.parseInt((String) settingsMap.get("tintMax"));
                int stepBright = Integer.parseInt((String) settingsMap.get("brightnessStep"));
                int stepCont = Integer.parseInt((String) settingsMap.get("contrastStep"));
                int contStepContrast = Integer.parseInt((String) settingsMap.get("contrastValue"));
                brightnessStep = GraphicsSettings.intToScale(stepBright);
                contrastStep = GraphicsSettings.percentToMultiplier(stepCont);
                // Uses the two-slope curve, so a stored 50 becomes 3.0, not 1.5.
                contrastValue  = GraphicsSettings.percentToCurve(contStepContrast);

                // Snapshot of the values just loaded; restoreSavedValues copies these back into
                // the fields.
                savedIntValues[0] = brightnessIndex;
                savedIntValues[1] = brightnessMax;
                savedIntValues[2] = tintIndex;
                savedIntValues[3] = tintMax;
                savedFloatValues[0] = brightnessStep;
                savedFloatValues[1] = contrastStep;
                savedFloatValues[2] = contrastValue;
                savedPairValues[0] = brightnessLevel;
                savedPairValues[1] = contrastLevel;

                mainGame.setPrimaryRate(settingsMap.getDouble("primaryRate", 10.0), false);
                mainGame.setSecondaryRate(settingsMap.getDouble("secondaryRate", 10.0), false);
                mainGame.setSecondaryStep(settingsMap.getDouble("secondaryStep", 0.1), false);
                mainGame.setPrimaryStep(settingsMap.getDouble("primaryStep", 0.1), false);

                // Each getter here gets the current value as its fallback, so a missing key leaves
                // the field as it was.
                DisplayOptions.count = settingsMap.getInt("DisplayOptions.count", DisplayOptions.count);
                OwnerInfo.ratio = settingsMap.getFloat("OwnerInfo.ratio", OwnerInfo.ratio);
                OwnerInfo.primaryCount = settingsMap.getInt("OwnerInfo.primaryCount", OwnerInfo.primaryCount);
                OwnerInfo.secondaryCount = settingsMap.getInt("OwnerInfo.secondaryCount", OwnerInfo.secondaryCount);

                LimitConfig.maxCount = settingsMap.getInt("LimitConfig.maxCount", LimitConfig.maxCount);
                LimitConfig.minCount = settingsMap.getInt("LimitConfig.minCount", LimitConfig.minCount);
                LimitConfig.threshold = settingsMap.getDouble("LimitConfig.threshold", LimitConfig.threshold);

                // Each light preset field falls back to its current value, so only keys that are
                // present change a preset.
                LightPresetKind.POWERFUL.setRadius(settingsMap.getFloat("LightPresetKind.POWERFUL.radius", LightPresetKind.POWERFUL.getRadius()));
                LightPresetKind.POWERFUL.setIntensity(settingsMap.getFloat("LightPresetKind.POWERFUL.intensity", LightPresetKind.POWERFUL.getIntensity()));
                LightPresetKind.POWERFUL.setSoftness(settingsMap.getFloat("LightPresetKind.POWERFUL.softness", LightPresetKind.POWERFUL.getSoftness()));

                LightPresetKind.MEDIUM.setRadius(settingsMap.getFloat("LightPresetKind.MEDIUM.radius", LightPresetKind.MEDIUM.getRadius()));
                LightPresetKind.MEDIUM.setIntensity(settingsMap.getFloat("LightPresetKind.MEDIUM.intensity", LightPresetKind.MEDIUM.getIntensity()));
                LightPresetKind.MEDIUM.setSoftness(settingsMap.getFloat("LightPresetKind.MEDIUM.softness", LightPresetKind.MEDIUM.getSoftness()));

                LightPresetKind.SMALL.setRadius(settingsMap.getFloat("LightPresetKind.SMALL.radius", LightPresetKind.SMALL.getRadius()));
                LightPresetKind.SMALL.setIntensity(settingsMap.getFloat("LightPresetKind.SMALL.intensity", LightPresetKind.SMALL.getIntensity()));
                LightPresetKind.SMALL.setSoftness(settingsMap.getFloat("LightPresetKind.SMALL.softness", LightPresetKind.SMALL.getSoftness()));

                Entry.enabled = settingsMap.getBoolean("Entry.enabled", Entry.enabled);

                showHud = settingsMap.getBoolean("showHud", showHud);
                hideCursor = Boolean.parseBoolean((String) settingsMap.get("hideCursor"));
                gammaOffset = IntParser.parseNumber(settingsMap.getOrDefault((Object) "gammaOffset", "")).floatValue();

                String colorStr = settingsMap.getText("accentColor");
                if (!CollectionUtil.isEmpty(colorStr)) {
                    // Split on single spaces after trimming: "0 255 0" yields three parts, while
                    // doubled spaces yield more than three and the color is kept. Each part falls
                    // back to 0 if it does not parse, and new Color throws
                    // IllegalArgumentException for a channel outside 0 to 255, which ends parsing
                    // in the catch.
                    String[] parts = colorStr.trim().split(" ");
                    if (parts.length == 3) {
                        int r = IntParser.parseInt(parts[0].trim(), 0).intValue();
                        int g = IntParser.parseInt(parts[1].trim(), 0).intValue();
                        int b = IntParser.parseInt(parts[2].trim(), 0).intValue();
                        accentColor = new Color(r, g, b);
                    }
                }

                // As above, these fall back to their current values, except invertMouse, which
                // becomes false when its key is absent.
                historyLimit = settingsMap.getInt("historyLimit", historyLimit);
                fieldOfView = settingsMap.getFloat("fieldOfView", fieldOfView);
                cameraDistance = settingsMap.getFloat("cameraDistance", cameraDistance);
                invertMouse = settingsMap.getBoolean("invertMouse", false);
                muteAudio = Boolean.parseBoolean((String) settingsMap.get("muteAudio"));
                // LayoutSettings gets 250 when no limit is stored.
                LayoutSettings.setLimit(settingsMap.getInt("LayoutSettings.limit", 250));


        } catch (Exception e) {
            // Any failure during the load ends here. The same details go into a modal error dialog
            // and into the log, followed by the stack trace.
            String errorMsg = Messages.get(encodedStrings[115],  new Object[0]) 
                    + configPath2 + encodedStrings[70] + configLength
                    + encodedStrings[167] + configContent + "";

            String errorTitle = Messages.get(encodedStrings[41], new Object[0]);
            // The dialog is owned by the current workspace frame when one exists; with a null
            // parent Swing centers it on the screen.
            JFrame parent = Workspace.getCurrent() != null ? Workspace.getCurrent().getFrame() : null;
            JOptionPane.showMessageDialog(parent, errorMsg, errorTitle, JOptionPane.ERROR_MESSAGE);

            // 로그도 병렬로 남김
            Log.error(encodedStrings[86] + configPath2 + encodedStrings[95] 
                    + configLength + encodedStrings[203] + configContent + "");
            Log.error(Log.stackTraceOf(e)); // StackTrace
        }
        Log.info(encodedStrings[136], new Object[0]);
        Log.info(encodedStrings[33], new Object[0]);

            // Logs every key and value in the map after the load, whether parsing succeeded or
            // failed.
            Object[] keys = settingsMap.keys();
            int keyIndex = 0;
            // while a context is set the first key is read before the bound is checked
            boolean checkBound = settingsContext == null;
            while (!checkBound || keyIndex < keys.length) {
                checkBound = true;
                // With no context, an empty key array never enters the loop; with a context set,
                // the first pass reads keys[0] before the bound is checked.
                Object key = keys[keyIndex];
                Object val = settingsMap.get(key);
                Log.info(String.format(encodedStrings[162], key, val), new Object[0]);

                // One key gets an extra log line when its value equals the table string at index
                // 178.
                if (key.equals(encodedStrings[192])) {
                        if (settingsMap.get(key).equals(encodedStrings[178])) {
                            Log.info(encodedStrings[87], new Object[0]);
                        }
                }
                keyIndex++;
            }

            // Sets up a five-slot Settings2 context only when Config3 has none.
            if (Config3.getContext() == null) {
                Settings2.setContext(new Config3[5]);
            }
    }

    /**
     * Reads the file into settingsMap when it exists and logs it under the given label; otherwise
     * it logs the not-found label. It returns the text from IntParser.readFile, or null when the
     * file is absent.
     */
    private String loadSettingsFile(Path path, String label, String notFoundLabel) {
        settingsFileFound = false;
        File file = path.toFile();

        if (file.exists()) {
            settingsFileFound = true;
            Log.info(label + path, new Object[0]);
            String content = IntParser.readFile(file, settingsMap);
            return content;
        } else {
            Log.error(notFoundLabel + path);
        }
        return null;
    }

    /**
     * Closes the PrintWriter when done and with it the caller's stream, so the stream cannot be
     * written to afterwards.
     */
    public static void writeSettings(Workspace mainGame, OutputStream os) {
        Config3[] settingsContext = Settings2.getContext();

            try (PrintWriter msg = new PrintWriter(os)) {
                writeSettingsText(mainGame, msg);
            }
    }

    /**
     * Writes five key=value lines taken from the workspace preferences, with the same defaults
     * storeSettings uses. It then closes msg, so the writer and anything beneath it cannot be used
     * after this call.
     */
    public static void writeSettingsText(Workspace mainGame, PrintWriter msg) {
        String scale = "=";

        double gx = mainGame.getPreferences().getDouble("primaryRate", 10.0);
        msg.println("primaryRate" + scale + gx);

        double gy = mainGame.getPreferences().getDouble("secondaryRate", 10.0);
        msg.println("secondaryRate" + scale + gy);

        double anim = mainGame.getPreferences().getDouble("primaryStep", 0.1);
        msg.println("primaryStep" + scale + anim);

        double msgSpeed = mainGame.getPreferences().getDouble("secondaryStep", 0.1);
        msg.println("secondaryStep" + scale + msgSpeed);

        boolean isPopup = mainGame.getPreferences().getBoolean("showHud", true);
        msg.println("showHud" + scale + isPopup);
        msg.close();
    }

    /**
     * Writes to graphics.properties in the user directory, the same file loadSettings reads from
     * there. Only the five preference lines from writeSettingsText are written, and an IOException
     * is logged with its stack trace instead of being thrown.
     */
    public static void saveSettingsToFile(Workspace mainGame) {
        Config3[] settingsContext = Settings2.getContext();
        Path configPath = AppContext.getInstance().getUserDirectory();
        Path configFile = configPath.resolve("graphics.properties");
            try (FileWriter settingsWriter = new FileWriter(configFile.toFile());
                 PrintWriter msg = new PrintWriter(settingsWriter)) {
                writeSettingsText(mainGame, msg);
            } catch (IOException e) {
                String stackTrace = Log.stackTraceOf(e);
                Log.error(encodedStrings[39] + stackTrace);
            }
    }

    /**
     * These arrays come after the fields they copy, so at class initialization they hold the field
     * defaults; loadSettings overwrites them after a successful parse of those entries.
     */
    private static final int[] savedIntValues = new int[]{brightnessIndex, brightnessMax, tintIndex, tintMax};
    private static final float[] savedFloatValues = new float[]{brightnessStep, contrastStep, contrastValue};
    private static final float[] savedPairValues = new float[]{brightnessLevel, contrastLevel};

    private static final int FLAG_ONE = 1;

    private static final int COUNT_THREE = 3;

    /**
     * Puts back the brightness, tint and contrast values from the last load snapshot, or the class
     * defaults if no load reached that point.
     */
    public static void restoreSavedValues() {
        GraphicsSettings.brightnessIndex = savedIntValues[0];
        GraphicsSettings.brightnessMax = savedIntValues[1];
        GraphicsSettings.tintIndex = savedIntValues[2];
        GraphicsSettings.tintMax = savedIntValues[3];
        GraphicsSettings.brightnessStep = savedFloatValues[0];
        GraphicsSettings.contrastStep = savedFloatValues[1];
        GraphicsSettings.contrastValue = savedFloatValues[2];
        GraphicsSettings.brightnessLevel = savedPairValues[0];
        GraphicsSettings.contrastLevel = savedPairValues[1];
    }

    /**
     * Moves brightness by one percent, chosen by precise: the step value when precise, otherwise
     * the level. It clamps to ±100 and shifts the matching contrast percent by the same delta. For
     * example, level 0.30 (30) going up becomes 0.31; if contrast was 0.99 (-1), adding 1 gives 0,
     * which is replaced by the delta, so contrast becomes 1.01.
     */
    public static void stepBrightness(boolean up, boolean precise) {
        Config3[] settingsContext = Settings2.getContext();
        int previousValue = precise ? scaleToInt(GraphicsSettings.brightnessStep)
                : scaleToInt(GraphicsSettings.brightnessLevel);
        // while a context is set the level is used and the step is undone
        if (precise && settingsContext != null) {
            previousValue = scaleToInt(GraphicsSettings.brightnessLevel);
        }
        int currentValue = previousValue;
        // When a context is set, going up ends with no net change, so only the down direction
        // moves the value.
        currentValue = up ? currentValue + 1 : currentValue - 1;
        if (up && settingsContext != null) {
            currentValue--;
        }
        if (currentValue < -100) {
            currentValue = -100;
        }
        if (currentValue > 100) {
            currentValue = 100;
        }
        if (precise) {
            GraphicsSettings.brightnessStep = GraphicsSettings.intToScale(currentValue);
            if (settingsContext != null) {
                GraphicsSettings.brightnessLevel = GraphicsSettings.intToScale(currentValue);
            }
        } else {
            GraphicsSettings.brightnessLevel = GraphicsSettings.intToScale(currentValue);
        }
        // A delta of zero, for example when stepping up from 100, leaves contrast as it was.
        int delta = currentValue - previousValue;
        if (delta != 0) {
            int contrastValue = precise ? multiplierToPercent(GraphicsSettings.contrastStep)
                    : GraphicsSettings.multiplierToPercent(GraphicsSettings.contrastLevel);
            contrastValue += delta;
            if (contrastValue < -100) {
                contrastValue = -100;
            }
            if (contrastValue > 100) {
                contrastValue = 100;
            }
            // A shifted contrast of exactly zero percent is replaced by the delta, so the result
            // is ±1 percent rather than the neutral multiplier.
            if (contrastValue == 0.0f) {
                contrastValue = delta;
            }
            // In precise mode without a context only contrastStep changes; otherwise contrastLevel
            // is updated as well.
            if (precise) {
                GraphicsSettings.contrastStep = percentToMultiplier(contrastValue);
                if (settingsContext == null) {
                    return;
                }
            }
            GraphicsSettings.contrastLevel = GraphicsSettings.percentToMultiplier(contrastValue);
        }
    }

    /**
     * Moves contrastValue by three percent on the curve scale and clamps to ±100. For example 1.0
     * (0%) going up gives 3%, which is 1 + 0.03 × 4 = 1.12. When a context is set, going up has no
     * net effect.
     */
    public static void stepContrast(boolean up) {
        Config3[] settingsContext = Settings2.getContext();
        int percent = GraphicsSettings.curveToPercent(contrastValue);
        percent = up ? percent + 3 : percent - 3;
        // while a context is set the step up is undone
        if (up && settingsContext != null) {
            percent -= 3;
        }
        if (percent > 100) {
            percent = 100;
        }
        if (percent < -100) {
            percent = -100;
        }
        GraphicsSettings.contrastValue = percentToCurve(percent);
    }

    public static final boolean DEBUG_ENABLED = false;

    public static boolean rememberLast = false;

    /**
     * This and the three fields below are read in loadSettings with their current values as
     * fallbacks; storeSettings does not write them.
     */
    public static int historyLimit = 500;

    public static float fieldOfView = 1.6f;

    public static float cameraDistance = 25;

    public static boolean invertMouse = false;

    /**
     * Lookup table of 209 strings that log messages, labels and several map keys in this class
     * refer to by index.
     */
    private static final String[] encodedStrings;
    static {
        // Builds the table from length-prefixed segments. Each segment's characters are XORed with
        // the block value combined with a seven-entry key cycled by position, then interned. The
        // character after each segment gives the next segment's length. There are two blocks, each
        // with its own starting length and block value.
        String[] strings = new String[209];
        int stringIndex = 0;
        String encodedData = "";
        int currentPosition = -1;
        int dataLength = encodedData.length();
        int grammar = 108;
        // The first segment's length comes from this char, which is 32 as an int.
        int keyPosition = ' ';
        int stage = -1;
        do {
            // When the source text holds nothing, the remaining slots are filled and decoding
            // stops.
            if (encodedData.isEmpty()) { java.util.Arrays.fill(strings, stringIndex, strings.length, ""); break; }
            currentPosition++;
            char[] chars = encodedData.substring(currentPosition, currentPosition + keyPosition).toCharArray();
            int i = 0;
            do {
                chars[i] ^= grammar ^ (new int[]{29, 33, 80, 11, 32, 69, 53}[i % 7]);
                i++;
            } while (i < chars.length);
            String decoded = new String(chars).intern();
            // Stage -1 decodes the first block; when it runs out, the default branch switches to
            // the second block and stage 0, and the loop ends after that block's last segment.
            switch (stage) {
                case 0: {
                    strings[stringIndex++] = decoded;
                    currentPosition += keyPosition;
                    if (currentPosition < dataLength) {
                        keyPosition = encodedData.charAt(currentPosition);
                        continue;
                    }
                    break;
                }
                default: {
                    strings[stringIndex++] = decoded;
                    currentPosition += keyPosition;
                    if (currentPosition < dataLength) {
                        keyPosition = encodedData.charAt(currentPosition);
                    } else {
                        // the second block has its own key and first length
                        encodedData = "";
                        dataLength = encodedData.length();
                        keyPosition = 28;
                        currentPosition = -1;
                        grammar = 118;
                        stage = 0;
                    }
                    continue;
                }
            }
            break;
        } while (true);
        // Assigned once at class initialization, before any method that reads from the table can
        // run.
        encodedStrings = strings;
    }

    /**
     * Same file name that saveSettingsToFile writes, so the user-directory file it saves is among
     * those loadSettings reads.
     */
    public static final String settingsFileName = "graphics.properties";
}
