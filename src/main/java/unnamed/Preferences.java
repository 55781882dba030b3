package unnamed;

/**
 * Colour settings of the point display (SettingsDialog's colour tab), for the tinted and the grey
 * display: the colour band (index and maximum, 0-255), brightness, contrast and the gamma curve,
 * with the slider conversions (percent -100..100 to the values), and the zoom slider limits.
 */
public final class Preferences {
    private static final int PRIMARY_LIMIT = 100;
    private static final int SECONDARY_LIMIT = 1000;

    public static int brightnessIndex = 0;
    public static int brightnessMax = 255;
    public static int tintIndex = 0;
    public static int tintMax = 255;
    /** Brightness (-1..1), contrast factor (0..2) and gamma of the tinted display. */
    public static float brightnessStep = 0F;
    public static float contrastStep = 1F;
    public static float contrastValue = 1F;
    /** Brightness and contrast factor of the grey display. */
    public static float brightnessLevel = 0F;
    public static float contrastLevel = 1F;

    private Preferences() {
    }

    /** Largest value of the first zoom slider, in metres. */
    public static int getPrimaryLimit() {
        return PRIMARY_LIMIT;
    }

    /** Largest value of the second zoom slider, in metres. */
    public static int getSecondaryLimit() {
        return SECONDARY_LIMIT;
    }

    public static int scaleToInt(float brightness) {
        return Math.round(brightness * 100F);
    }

    public static float percentToScale(int percent) {
        return percent / 100F;
    }

    public static int multiplierToPercent(float factor) {
        return Math.round((factor - 1F) * 100F);
    }

    public static float percentToMultiplier(int percent) {
        return 1F + percent / 100F;
    }

    /** Gamma 2^(percent/100): -100..100 gives 0.5..2. */
    public static int curveToPercent(float gamma) {
        return (int) Math.round(Math.log(gamma) / Math.log(2) * 100);
    }

    public static float percentToCurve(int percent) {
        return (float) Math.pow(2, percent / 100.0);
    }

    /** Back to the initial colours. */
    public static void restoreSavedValues() {
        brightnessIndex = tintIndex = 0;
        brightnessMax = tintMax = 255;
        brightnessStep = brightnessLevel = 0F;
        contrastStep = contrastLevel = contrastValue = 1F;
    }
}
