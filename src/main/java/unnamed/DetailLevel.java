package unnamed;

/** Level of detail of the 3D display, from the lightest to the richest (the order is the slider's). */
public enum DetailLevel {
    VERY_LOW,
    LOW,
    MEDIUM;

    /** The level at the given slider index, clamped to the known levels; null for a null index. */
    public static DetailLevel fromIndex(Integer index) {
        if (index == null) {
            return null;
        }
        DetailLevel[] levels = values();
        return levels[Math.max(0, Math.min(levels.length - 1, index.intValue()))];
    }

    /** Whether the given level is at most this one, i.e. this one or lighter (false for null). */
    public boolean isAtMost(DetailLevel level) {
        return level != null && level.compareTo(this) <= 0;
    }
}
