package model;

/** Where a tiled picture's source comes from; UNDEFINED when not told. */
public enum SourceType {
    UNDEFINED
}
