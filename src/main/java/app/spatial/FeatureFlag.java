package app.spatial;

/** Mode of the patch feature: off, virtual colour patch, patch, high-quality flattening, augmentation. */
public enum FeatureFlag {
    DISABLED,
    VIRTUAL,
    DEMO_PATCH,
    DEMO_HQ_FLATTEN,
    AUGMENT;

    /** The name shown for this mode in titles. */
    public String getDisplayName() {
        return name();
    }
}
