package unnamed;

/** What a {@link FilterType} does with files: read them, write them, both, or neither. */
public enum FilterMode {
    NONE, READ, WRITE, READ_WRITE
}
