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
}
