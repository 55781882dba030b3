package unnamed;

/** How a property, field or button may be used: editable, greyed out, shown read-only, or not shown. */
public enum AccessMode {
    /**
     * Declaration order fixes the ordinals, so reordering changes any stored or compared ordinal.
     */
    ENABLED,
    DISABLED,
    READ_ONLY,
    HIDDEN
}
