package unnamed;

/**
 * How a thing is laid out. A node file is either one flat body or an index of pages limited in
 * size (UNDEFINED until set); a menu entry is either drawn the default way or with no layout of its own.
 */
public enum Layout {
    UNDEFINED,
    FLAT,
    SIZE_LIMIT,
    NONE,
    DEFAULT
}
