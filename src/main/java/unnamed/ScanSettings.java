package unnamed;

/** The scan settings of a project: whether scanning into it is enabled. */
public class ScanSettings {

    private final boolean enabled;

    public ScanSettings(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
