package app.spatial;

import java.awt.Color;

/**
 * The settings of a patch feature mode (ColorDialog edits them): the mode (0 off, 1 virtual, 2 patch,
 * 3 high-quality flattening), the two patch colours, the patch width (0-100) and height (0-1), the
 * range (-1 to 1), alpha and threshold, speed (1-2) and strength (1-128), and the image scale the
 * feature renders at.
 */
public class PatchSettings {

    private byte mode;
    private Color primaryColor = Color.WHITE;
    private Color secondaryColor = Color.BLACK;
    private float width = 1.0F;
    private float height = 0.5F;
    private float range;
    private float alpha = 1.0F;
    private float threshold = 1.0F;
    private byte speed = 1;
    private byte strength = 64;
    private float scale = 1.0F;

    /** The default settings of the feature mode. */
    public PatchSettings(FeatureFlag flag) {
        this.mode = (byte) Math.min(3, flag == null ? 0 : flag.ordinal());
    }

    /** A copy of the settings (the defaults of the disabled mode when null). */
    public PatchSettings(PatchSettings other) {
        this(FeatureFlag.DISABLED);
        if (other != null) {
            mode = other.mode;
            primaryColor = other.primaryColor;
            secondaryColor = other.secondaryColor;
            width = other.width;
            height = other.height;
            range = other.range;
            alpha = other.alpha;
            threshold = other.threshold;
            speed = other.speed;
            strength = other.strength;
            scale = other.scale;
        }
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public Color getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(Color primaryColor) {
        this.primaryColor = primaryColor;
    }

    public Color getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(Color secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getRange() {
        return range;
    }

    public void setRange(float range) {
        this.range = range;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public byte getSpeed() {
        return speed;
    }

    public void setSpeed(byte speed) {
        this.speed = speed;
    }

    public byte getStrength() {
        return strength;
    }

    public void setStrength(byte strength) {
        this.strength = strength;
    }

    /** The scale of the feature's image against the camera's (1: the same). */
    public float getScale() {
        return scale;
    }
}
