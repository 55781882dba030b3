package unnamed;

/** The edition the licence in force grants. */
public final class Edition {
    private final LicenseLevel level;

    public Edition(LicenseLevel level) {
        this.level = level;
    }

    public LicenseLevel getLevel() {
        return level;
    }

    /** The name of the edition's level (UNDEFINED's when it has none). */
    public String getLevelName() {
        return (level == null ? LicenseLevel.UNDEFINED : level).getName();
    }
}
