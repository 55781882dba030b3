package unnamed;

/** How a normal map packs its directions: split in two halves (full precision), one word with weight (medium), or an index word. */
public enum RenderMode {
    FULL,
    MEDIUM,
    INT
}
