package benchmark;

/** The kinds of clash a model check reports; each can be switched on or off, and has a flag code. */
public enum ClashType {
    CLASHES, DEMOLITION;

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The flag code of the kind (see Camera.hasFlag). */
    public int code() {
        return 1 << ordinal();
    }
}
