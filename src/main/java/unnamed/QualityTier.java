package unnamed;

/**
 * Quality tier of the panorama display, lowest first (the order is the settings slider's): the
 * size of the image patches the views load, for the first (depth and colour) and the second
 * (detail) layer. NONE turns the high-quality display off.
 */
public enum QualityTier {
    NONE(PatchOrigin.ADJUSTED, PatchOrigin.ADJUSTED),
    MEDIUM(PatchOrigin.Z, PatchOrigin.ADJUSTED),
    HIGH(PatchOrigin.Z, PatchOrigin.ORIG);

    private final PatchOrigin primaryOrigin;
    private final PatchOrigin secondaryOrigin;

    QualityTier(PatchOrigin primaryOrigin, PatchOrigin secondaryOrigin) {
        this.primaryOrigin = primaryOrigin;
        this.secondaryOrigin = secondaryOrigin;
    }

    /** The tier at the given slider index, clamped to the known tiers; null for a null index. */
    public static QualityTier fromIndex(Integer index) {
        if (index == null) {
            return null;
        }
        QualityTier[] tiers = values();
        return tiers[Math.max(0, Math.min(tiers.length - 1, index.intValue()))];
    }

    /** The scale of a panorama's thumbnail to its full image. */
    public double getThumbnailScale() {
        return 1.0 / 16;
    }

    /** The scale of a panorama's preview to its full image: a quarter, an eighth with the display off. */
    public double getPreviewScale() {
        return this == NONE ? 1.0 / 8 : 1.0 / 4;
    }

    public boolean matches(QualityTier tier) {
        return this == tier;
    }

    /** The patch size of the first layer (depth and colour). */
    public PatchOrigin getPrimaryOrigin() {
        return primaryOrigin;
    }

    /** The patch size of the second layer (detail). */
    public PatchOrigin getSecondaryOrigin() {
        return secondaryOrigin;
    }

    /** The tier's name as the settings show it. */
    public String getLabel() {
        return name();
    }
}
