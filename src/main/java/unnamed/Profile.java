package unnamed;

/** The interface profile the program runs in (the preferences' interface mode: 16 simple, 32 mixed, 48 full). */
public enum Profile {
    SIMPLE(16),
    MIXED(32),
    FULL(48);

    private final int mode;

    Profile(int mode) {
        this.mode = mode;
    }

    /** The profile of the mode; any other mode is the mixed one, as the preferences show it. */
    public static Profile of(int mode) {
        for (Profile profile : values()) {
            if (profile.mode == mode) {
                return profile;
            }
        }
        return MIXED;
    }

    /** The profile of the running workspace's mode, or null without a workspace. */
    public static Profile getCurrent() {
        return Workspace.getCurrent() instanceof AppContext3 app ? of(app.getContext().getMode()) : null;
    }

    /** The profile's name ("" for none). */
    public static String toName(Profile profile) {
        return profile == null ? "" : profile.name();
    }
}
