package spatial;

/** How a clip volume acts on the scene: not at all, hiding what lies inside, or showing only that. */
public enum ClType {
    NONE,
    EXCLUDE,
    ISOLATE;

    /** The mode with the given name (any case), NONE for an unknown or empty name. */
    public static ClType parse(String name) {
        if (name != null) {
            for (ClType t : values()) {
                if (t.name().equalsIgnoreCase(name.trim())) {
                    return t;
                }
            }
        }
        return NONE;
    }

    /** The names of the modes, in order. */
    public static String[] getNames() {
        ClType[] all = values();
        String[] names = new String[all.length];
        for (int i = 0; i < all.length; i++) {
            names[i] = all[i].name();
        }
        return names;
    }
}
