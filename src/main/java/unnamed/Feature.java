package unnamed;

import java.util.Arrays;

/**
 * The licensed features of the program. A feature is off until the licence (or a start option)
 * turns it on; the licence names each feature by its name.
 */
public enum Feature {
    AutoDetection,
    CloudSegmentation,
    CUSTOM_RULES,
    DebugMode,
    DEMOL_EDIT,
    DEMOL_VIEW,
    EVAL,
    ExportFormat_STEP,
    ImportAutoload,
    MSCREATOR,
    MSCREATOR_SCAN,
    MY4D_EXTENDED,
    ObjectConstruction,
    PLATINE_DETECTION,
    POCFeatures,
    ProtectedProjectReading,
    RFTAG,
    SafeMode,
    Sharing,
    Sharing2All,
    SMART_ONLY,
    TieToDomain,
    TOUCH_SCREEN,
    view3D,
    VolumeObjectCreation;

    private volatile boolean enabled;

    /** The feature's name, as the licence names it. */
    public String getName() {
        return name();
    }

    public String getDisplayName() {
        return name();
    }

    public String getLabel() {
        return name();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isActive() {
        return enabled;
    }

    public boolean isAvailable() {
        return enabled;
    }

    public boolean isSupported() {
        return enabled;
    }

    public boolean isGranted() {
        return enabled;
    }

    /** Features the licence grants are listed first (the edition's own features). */
    public boolean isPrimary() {
        return enabled;
    }

    /** What to tell a user about the feature: nothing when it is on, its name when it is off. */
    public String getWarning() {
        return enabled ? "" : getDisplayName();
    }

    /** Reports the feature's state to the log after its settings changed. */
    public void update() {
        Log.logger.debug(name() + '=' + enabled);
    }

    /** True if all the given features are on. */
    public static boolean test(Feature... features) {
        return Arrays.stream(features).allMatch(Feature::isEnabled);
    }

    /** True if any of the given features is on. */
    public static boolean isAnyEnabled(Feature... features) {
        return Arrays.stream(features).anyMatch(Feature::isEnabled);
    }
}
