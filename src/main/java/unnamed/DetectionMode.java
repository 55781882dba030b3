package unnamed;

/** What a pipe or route detection step is doing, as its progress reports tell. */
public enum DetectionMode {
    DETECT
}
