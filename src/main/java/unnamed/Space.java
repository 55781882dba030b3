package unnamed;

import annotations.Nullable;

/** The coordinates a node's points are exchanged with the views in. */
public enum Space {
    /** The world's coordinates. */
    WORLD,
    /** The coordinates of the project the program works in (the options ServiceRegistry holds). */
    LOCAL;

    /** The options whose transform takes the space's coordinates to the world's; null for the world. */
    @Nullable
    public Options options() {
        return this == LOCAL ? (Options) ServiceRegistry.getInstance().get(Options.class.getName()) : null;
    }
}
